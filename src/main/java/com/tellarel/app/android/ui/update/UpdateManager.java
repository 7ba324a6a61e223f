/*
 * Decides whether the installed app is below the server's minimum version and, if it is, leads the
 * user through downloading and installing a new APK. checkUpdate either shows the prompt or sends
 * message 0 to the caller's handler. The prompt's download button opens the progress dialog, which
 * starts DownloadRunnable on a new thread. That runnable reports through the handler field and
 * checks the cancelled flag; the package-private fields are shared with these helper classes.
 * Installation goes ahead only when the downloaded file's package name and signatures match the
 * running app.
 */
package com.tellarel.app.android.ui.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.tellarel.app.android.R;
import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.model.http.GetVersionResult;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager {
	int progress;// 下载进度
	/**
	 * An UpdateHandler that receives download messages 1 to 3; it is separate from the handler
	 * callers pass in for message 0.
	 */
	Handler handler;
	/**
	 * Set by CancelDownloadClickListener and checked by the download loop after each chunk.
	 */
	boolean cancelled; // 取消标记
	private String localVersionName;
	private String minVersionName;
	private String minVersionCode;
	private String updateMsg; // 更新提示
	private Context context;
	private int localVersionCode; // 本地版本号
	private Thread downloadThread;
	String downloadDir;
	String apkPath; // 下载目标文件路径
	Dialog progressDialog;
	private Dialog updateDialog;
	ProgressBar progressBar;
	private Runnable downloadRunnable;

	/**
	 * 构造器
	 * @param context 上下文
	 */
	public UpdateManager(Context context,GetVersionResult result) {
		cancelled = false; // 默认设为false
		handler = new UpdateHandler(this);
		downloadRunnable = new DownloadRunnable(this);
		this.context = context;
		StringBuilder target = new StringBuilder();
		target.append(new ImageUtils().getRootPath()).append(
				"/sampleapp/");
		// Read before the file name is appended, because the same builder then grows into apkPath.
		this.downloadDir = target.toString();
		this.apkPath = target.append("sampleapp.apk").toString();
		
		this.localVersionCode = VersionUtils.getVersionCode(context);
		this.localVersionName = VersionUtils.getVersionName(context);
		this.minVersionName = result.getMinVersion();
		this.minVersionCode = result.getMinVersionCode();
		this.updateMsg = result.getUpdateMsg();
		this.updateMsg = (updateMsg == null) ? "" : updateMsg;
		// A URL with a host is used as given, while a bare path gets the service prefix; the
		// result goes into the static Constants field that DownloadRunnable reads.
		Uri uri = Uri.parse(result.getUrl());
		if (uri.getHost() != null) {
			Constants.downloadApkPath = result.getUrl();
		} else {
			StringBuilder url = new StringBuilder("https://www.sampleapp.example/mdp/");
			url.append(result.getUrl());
			Constants.downloadApkPath = url.toString();
		}
		
		
	}

	/**
	 * 开始下载
	 */
	private void startDownload() {
		downloadThread = new Thread(downloadRunnable);
		downloadThread.start();
	}

	/**
	 * 提示更新的对话框
	 * 
	 * @param handler
	 */
	private void showUpdateDialog(Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.update_prompt));
		builder.setMessage(String.format(context
				.getString(R.string.update_msg), localVersionName,
				minVersionName, updateMsg));
		builder.setPositiveButton(context.getString(R.string.update_down),
				new DownloadClickListener(this, handler));
		builder.setNegativeButton(context.getString(R.string.update_delay),
				new DismissClickListener(this));
		builder.setOnCancelListener(new DialogCancelListener(this, handler));

		updateDialog = builder.create();
		updateDialog.show();
	}

	/**
	 * 安装APK
	 */
	protected void installApk() {
		File apkFile = new File(apkPath);
		if (!apkFile.exists()) {
			return;
		}
		// A file that fails the package and signature check is deleted before returning.
		if (!hasMatchingSignature(apkFile)) {
			apkFile.delete();
			return;
		}
		String URL = "file://" + apkFile.toString();
		Uri uri = Uri.parse(URL);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setAction(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.setType("application/vnd.android.package-archive");
		i.setData(uri);
		i.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is required to start an activity from a context that need not be an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		// Kills this process right after handing the file to the installer.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 检查下载的APK与当前应用的包名和签名是否一致
	 */
	private boolean hasMatchingSignature(File apkFile) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Archives that cannot be parsed, that carry no signatures, or that belong to another
		// package all fail.
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null) {
				return false;
			}
			// Compared as sets, so order does not matter and every signer of one must also sign
			// the other.
			return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 检查版本，需要更新时弹出提示框，否则发送消息0
	 */
	public void checkUpdate(Handler handler) {
		// For example, minimum 2.1 against installed 2.0.5 compares 2 with 2, then 1 with 0, and
		// shows the prompt; minVersionCode must be numeric when present, and both version names
		// must be non-null.
		if ((minVersionCode != null && Integer.parseInt(minVersionCode) > localVersionCode)
				|| (VersionUtils.compareVersion(minVersionName, localVersionName) > 0)) {
			showUpdateDialog(handler);
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 显示下载的进度
	 * 
	 * @param handler
	 */
	protected void showProgressDialog(Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.update_prompt));

		LayoutInflater inflater = LayoutInflater.from(context);
		// progressBar is kept so that UpdateHandler can set it on message 1.
		View v = inflater.inflate(R.layout.progress, null);
		this.progressBar = (ProgressBar) v.findViewById(R.id.update_progress);

		builder.setView(v);
		builder.setNegativeButton("取消", new CancelDownloadClickListener(this));
		builder.setOnCancelListener(new DownloadCancelListener(this, handler));
		progressDialog = builder.create();
		progressDialog.show();
		// The download starts only after the dialog and progressBar exist, because the first
		// progress message uses them.
		startDownload();
	}

}
