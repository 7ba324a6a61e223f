/*
 * Downloads the update APK on a background thread and reports to UpdateManager's handler: message
 * 1 after each read, 2 at end of stream, and 3 on any exception. It streams the body of a signed
 * URL into manager.apkPath in 1 KB chunks and stops early once manager.cancelled is true.
 */
package com.tellarel.app.android.ui.update;

import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.url.UrlHostChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadRunnable implements Runnable {
	final UpdateManager manager;

	DownloadRunnable(UpdateManager manager) {
		this.manager = manager;
	}

	/**
	 * 下载线程
	 */
	public void run() {
		FileOutputStream fOut = null;
		InputStream ins;

		try {
			// 请求服务器端文件
			String timestamp = RequestSigner.currentTimestamp();
			StringBuilder downloadUrl = new StringBuilder();
			// A path the checker does not accept gets the service's base prefix placed in front of
			// it.
			if (!UrlHostChecker.isTrustedUrl(Constants.downloadApkPath)) {
				downloadUrl.append("https://www.sampleapp.example/mdp/");
			}
			// The timestamp sent in the query is the same one fed into the sign, so the two always
			// match.
			downloadUrl.append(Constants.downloadApkPath).append("?").
				append("sign").append("=").append(RequestSigner.buildSign(null,
				Constants.downloadApkKey, timestamp)).
				append("&").append("key").append("=").append("ANDROID").
				append("&").append("timestamp").append("=").append(timestamp);
			URL url = new URL(downloadUrl.toString());
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.connect();
			int fileSize = con.getContentLength();
			ins = null;
			try {
				ins = con.getInputStream();
				// 写到本地
				File file = new File(manager.downloadDir);
				if (!file.exists()) {
					file.mkdir();
				}
				File apkFile = new File(manager.apkPath);
				if (apkFile.exists()) {
					apkFile.delete();
				}
				fOut = new FileOutputStream(apkFile);
				byte buf[] = new byte[1024];
				int downLoadFileSize = 0;
				do {
					int numread = ins.read(buf);
					downLoadFileSize += numread;// 累计下载大小
					// Percent of the Content-Length; for example, 512000 of 1024000 bytes gives
					// 50.
					manager.progress = (int) (((float) (downLoadFileSize) / (float) (fileSize)) * 100);
					manager.handler.sendEmptyMessage(1); // 更新进度
					// read returns -1 at the end of the stream, and message 2 then asks
					// UpdateHandler to install.
					if (numread <= 0) {
						// 下载完成 - 通知安装
						manager.handler.sendEmptyMessage(2);
						break;
					} // read完毕，写入到文件
					fOut.write(buf, 0, numread);
				} while (!manager.cancelled);
				// 点击取消时退出循环
			} finally {
				// Each stream is closed in its own try, so a failure closing one still lets the
				// other close.
				try {
					if (fOut != null) {
						fOut.close();
					}
				} catch (Exception e) {
					Logger.error(" updateManager mdownApkRunnable close outStream failed "
							+ e.getMessage());
				}
				try {
					if (ins != null) {
						ins.close();
					}
				} catch (Exception e) {
					Logger.error(" updateManager mdownApkRunnable close ins failed "
							+ e.getMessage());
				}

			}
		} catch (Exception ex) {
			Logger.error(" updateManager mdownApkRunnable failed "
					+ ex.getMessage());
			// Also reached when the connection or file cannot be opened; UpdateHandler then shows
			// a toast and cancels the progress dialog.
			manager.handler.sendEmptyMessage(3); // 通知下载失败
		}
	}
}
