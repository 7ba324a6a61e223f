/*
 * Reads and writes single values in the private "share_data" preferences file. The runtime class
 * of the value, or of the default, picks the typed Editor method or getter. Writes go through
 * ApplyCompat, so they use apply where it exists.
 */
package com.tellarel.app.android.ui.update;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	public static void remove(Context context, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"share_data", Context.MODE_PRIVATE).edit();
		editor.remove(key);
		ApplyCompat.applyEditor(editor);
	}

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"share_data", Context.MODE_PRIVATE).edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type is stored as its toString text, so object must not be null; a Double,
			// for example, is saved as a string.
			editor.putString(key, object.toString());
		}

		ApplyCompat.applyEditor(editor);
	}

	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences("share_data",
				Context.MODE_PRIVATE);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else {
			// A default of any other type, or null, returns null without reading; get(ctx, k, 0)
			// calls getInt, while a Double default gives null.
			return null;
		}
	}

}
