/*
 * When the update prompt is cancelled, sends message 0 to the caller's handler, which is the same
 * signal checkUpdate sends when no update is needed.
 */
package com.tellarel.app.android.ui.update;

import android.content.DialogInterface;
import android.os.Handler;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final UpdateManager manager;
	final Handler handler;

	DialogCancelListener(UpdateManager manager, Handler handler) {
		this.manager = manager;
		this.handler = handler;
	}
	
	public void onCancel(DialogInterface dialog) {
		handler.sendEmptyMessage(0);
	}
}
