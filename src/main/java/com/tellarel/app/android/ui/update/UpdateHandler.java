package com.tellarel.app.android.ui.update;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final UpdateManager manager;

	UpdateHandler(UpdateManager updatemanager) {
		super();
		manager = updatemanager;
	}

	@SuppressLint({ "HandlerLeak" })
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1: // 更新进度条
			manager.progressBar.setProgress(manager.progress);
			break;
		case 2: // 安装apk
			manager.installApk();
			break;
		}
		super.handleMessage(message);
	}
}
