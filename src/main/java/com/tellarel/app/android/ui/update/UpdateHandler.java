/*
 * Runs on the thread that created UpdateManager and turns DownloadRunnable's messages into UI
 * work: 1 updates the progress bar, 2 installs the APK, and 3 shows a failure toast and cancels
 * the progress dialog.
 */
package com.tellarel.app.android.ui.update;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tellarel.app.android.R;

class UpdateHandler extends Handler {
	final UpdateManager manager;

	UpdateHandler(UpdateManager manager) {
		this.manager = manager;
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
		case 3: // 下载失败, 关闭进度框并继续
			Toast.makeText(manager.progressDialog.getContext(), R.string.update_failed,
					Toast.LENGTH_SHORT).show();
			// Cancelling fires DownloadCancelListener, so the caller still receives message 0 and
			// can go on.
			manager.progressDialog.cancel();
			break;
		}
		super.handleMessage(message);
	}
}
