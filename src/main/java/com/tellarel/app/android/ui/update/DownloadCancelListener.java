package com.tellarel.app.android.ui.update;

import android.content.DialogInterface;
import android.os.Handler;

class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final UpdateManager manager;
	final Handler handler;

	DownloadCancelListener(UpdateManager updatemanager, Handler handler1) {
		super();
		manager = updatemanager;
		handler = handler1;
	}

	////取消下载
	public void onCancel(DialogInterface dialoginterface) {
		handler.sendEmptyMessage(0);
	}
}
