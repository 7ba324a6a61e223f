/*
 * Cancel button of the progress dialog: cancelling fires its cancel listener, and the flag stops
 * DownloadRunnable's loop after the current chunk.
 */
package com.tellarel.app.android.ui.update;

import android.content.DialogInterface;

class CancelDownloadClickListener implements android.content.DialogInterface.OnClickListener {
	final UpdateManager manager;

	CancelDownloadClickListener(UpdateManager manager) {
		this.manager = manager;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		manager.cancelled = true;
	}
}
