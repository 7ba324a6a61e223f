/*
 * Positive button of the update prompt: opens the progress dialog, which starts the download, then
 * dismisses the prompt; dismissing does not fire DialogCancelListener, so no message 0 is sent.
 */
package com.tellarel.app.android.ui.update;

import android.content.DialogInterface;
import android.os.Handler;

class DownloadClickListener implements android.content.DialogInterface.OnClickListener {
	final UpdateManager manager;
	final Handler handler;

	DownloadClickListener(UpdateManager manager, Handler handler) {
		this.manager = manager;
		this.handler = handler;
	}

	////下载
	public void onClick(DialogInterface dialog, int which) {

		manager.showProgressDialog(handler);
		dialog.dismiss();
	}
}
