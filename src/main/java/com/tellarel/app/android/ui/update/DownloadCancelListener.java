/*
 * When the progress dialog is cancelled (by its button, by back, or by UpdateHandler after a
 * failure), sends message 0 to the caller's handler.
 */
package com.tellarel.app.android.ui.update;

import android.content.DialogInterface;
import android.os.Handler;

class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final UpdateManager manager;
	final Handler handler;

	DownloadCancelListener(UpdateManager manager, Handler handler) {
		this.manager = manager;
		this.handler = handler;
	}

	////取消下载
	public void onCancel(DialogInterface dialog) {
		handler.sendEmptyMessage(0);
	}
}
