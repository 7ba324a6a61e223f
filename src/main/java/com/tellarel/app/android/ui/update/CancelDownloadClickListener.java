package com.tellarel.app.android.ui.update;

import android.content.DialogInterface;

class CancelDownloadClickListener implements android.content.DialogInterface.OnClickListener {
	final UpdateManager manager;

	CancelDownloadClickListener(UpdateManager updatemanager) {
		super();
		manager = updatemanager;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
		manager.cancelled = true;
	}
}
