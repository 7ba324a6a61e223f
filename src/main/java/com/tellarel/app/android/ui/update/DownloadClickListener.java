package com.tellarel.app.android.ui.update;

import android.content.DialogInterface;
import android.os.Handler;

class DownloadClickListener implements android.content.DialogInterface.OnClickListener {
	final UpdateManager manager;
	final Handler handler;

	DownloadClickListener(UpdateManager updatemanager, Handler handler1) {
		super();
		manager = updatemanager;
		handler = handler1;
	}

	////下载
	public void onClick(DialogInterface dialoginterface, int i) {

		manager.showProgressDialog(handler);
		dialoginterface.dismiss();
	}
}
