package com.tellarel.app.android.ui.update;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
	final UpdateManager manager;

	DismissClickListener(UpdateManager updatemanager) {
		super();
		manager = updatemanager;
	}

	////取消更新
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
	}
}
