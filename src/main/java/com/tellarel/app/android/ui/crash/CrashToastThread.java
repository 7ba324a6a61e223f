/*
 * Shows the crash Toast from a separate thread: Looper.prepare gives the thread the queue a Toast
 * needs, and Looper.loop keeps the thread alive until CrashHandler kills the process.
 */
package com.tellarel.app.android.ui.crash;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {
	final CrashHandler crashHandler;

	CrashToastThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	public void run() {
		Looper.prepare();
		Toast
				.makeText(crashHandler.context,
						"\u5f88\u62b1\u6b49\uFF0C\u7A0B\u5E8F\u51FA\u73B0\u5F02\u5E38\uFF0C\u5373\u5C06\u9000\u51FA\u3002",
						Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
