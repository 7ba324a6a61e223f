/*
 * Negative button of the update prompt; cancel is used rather than dismiss so that
 * DialogCancelListener runs and the caller gets message 0.
 */
package com.tellarel.app.android.ui.update;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
	final UpdateManager manager;

	DismissClickListener(UpdateManager manager) {
		this.manager = manager;
	}

	////取消更新
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
