/*
 * Saves a SharedPreferences.Editor with apply when that method can be found and invoked, and falls
 * back to the synchronous commit otherwise.
 */
package com.tellarel.app.android.ui.update;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ApplyCompat {
	
	/**
	 * Looked up once at class load; null means Editor has no apply method and commit is used.
	 */
	private static final Method applyMethod = findApplyMethod();
	private static Method findApplyMethod() {
		try {
			return SharedPreferences.Editor.class.getMethod("apply");
		} catch (NoSuchMethodException e) {
			// fall through
		}
		return null;
	}
	
	public static void applyEditor(SharedPreferences.Editor editor) {
		try {
			if (applyMethod != null) {
				applyMethod.invoke(editor);
				// Returning here means commit is skipped, so each call performs only one of the
				// two writes.
				return;
			}
		} catch (IllegalArgumentException e) {
			// fall through
		} catch (IllegalAccessException e) {
			// fall through
		} catch (InvocationTargetException e) {
			// fall through
		}
		editor.commit();
	}

}
