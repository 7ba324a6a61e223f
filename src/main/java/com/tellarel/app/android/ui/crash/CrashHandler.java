/*
 * Installs itself as the process-wide handler for uncaught exceptions and turns a crash into a
 * logged shutdown. init stores the context and the handler that was in place before. On a crash,
 * uncaughtException calls handleException, which starts a toast thread, fills infoMap with package
 * and Build data, and writes that map plus the stack traces to a log file on external storage. The
 * crashed thread then waits three seconds so the toast can show, and kills the process. The
 * earlier handler is called only when handleException returns false, which happens only for a null
 * throwable.
 */
package com.tellarel.app.android.ui.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.tellarel.app.android.ui.update.ImageUtils;
import com.tellarel.app.android.ui.update.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Set by init before this object replaces it, so the earlier handler stays reachable.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类

	/**
	 * Created when the class loads, so getInstance needs no locking and every caller shares one
	 * context and one map.
	 */
	private static CrashHandler instance = new CrashHandler(); // CrashHandler实例

	/**
	 * Package-private so CrashToastThread can read it; it stays null until init runs.
	 */
	Context context; // 程序的Context对象

	/**
	 * put replaces existing keys, so a second collection overwrites values rather than adding
	 * lines; the line order in the log follows HashMap iteration.
	 */
	private Map infoMap = new HashMap(); // 用来存储设备信息

	/**
	 * The pattern gives only digits and hyphens, so the result can sit inside a file name.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");// 用于格式化日期,作为日志文件名的一部分

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 处理该异常
	 * 
	 * 
	 * @param ex
	 * @return ture:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		// Returning false here is the only way uncaughtException passes the error to the earlier
		// handler.
		if (ex == null) {
			return false;
		}
		// 使用Toast来显示异常信息
		new CrashToastThread(this).start();
		// 收集设备参数信息
		collectDeviceInfo(context);
		// 保存日志文件
		saveCrashLog(ex);
		// Reported as handled even if the log could not be written, because saveCrashLog catches
		// its own errors.
		return true;
	}

	/**
	 * 保存错误信息文件
	 * 
	 * 
	 * @return 返回文件名称, 写入失败时返回null
	 */
	private String saveCrashLog(Throwable ex) {
		// The body starts with one key=value line per infoMap entry, followed by the stack text.
		StringBuffer sb = new StringBuffer();
		for (Map.Entry entry : (Set<Map.Entry>) infoMap.entrySet()) {
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		// Stack traces go to an in-memory writer so they can be appended to the same buffer.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		// Walks the getCause chain until it ends, printing each cause's trace after the top one.
		Throwable cause = ex.getCause();
		// 循环着把所有的异常信息写入writer中
		while (cause != null) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}
		pw.close();// 记得关闭
		String result = sw.toString();
		sb.append(result);
		// 保存文件
		String fileName = null;
		try {
			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			// Gives crash-<yyyy-MM-dd-HH-mm-ss>-<millis>.log; the raw millis keeps two crashes in
			// the same second apart.
			fileName = "crash" + "-" + time + "-" + timestamp + ".log";
			// The file is written only when external storage reports MEDIA_MOUNTED.
			if (Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {

				ImageUtils iu = new ImageUtils();
				File dir = iu.getDirectory("/sampleapp/log/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(
						dir.getAbsolutePath() + File.separator + fileName);
				// Closing in finally releases the file even when write throws; that exception
				// still reaches the catch below.
				try {
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			Logger.error("an error occured while writing file..."
					+ e.getMessage());
			// Any failure while naming, creating or writing the file makes the method return null.
			fileName = null;
		}
		return fileName;
	}

	/**
	 * 
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Must run before any crash, because handleException hands this context to
		// collectDeviceInfo and the toast.
		this.context = context;
		// Read before replacing; in the opposite order the saved handler would be this object
		// itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
		Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			// A null versionName is stored as the text "null", and versionCode is turned into a
			// string, because saveCrashLog casts every value to String.
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				infoMap.put("versionName", versionName);
				infoMap.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("an error occured when collect package info"
					+ e.getMessage());
		}
		// Reads every declared field of Build through reflection, using get(null) for static
		// fields; each field name becomes a key.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// A null value or a non-static field throws here; the catch logs it and the loop
				// goes on with the next field.
				infoMap.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
				Logger.error("an error occured when collect crash info "
						+ e.getMessage());
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException always runs first, so the log is already written when the branch is
		// chosen.
		if (!handleException(ex) && defaultHandler != null) {
			Logger.error("error : " + ex.getMessage());
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// Gives the toast thread about three seconds to show its message before the
				// process is killed.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Logger.error("error : " + e.getMessage());
			}
			// 退出程序
			android.os.Process.killProcess(android.os.Process.myPid());
			// Runs only if the process is still alive after killProcess; status 1 marks an
			// abnormal end.
			System.exit(1);
		}

	}

}
