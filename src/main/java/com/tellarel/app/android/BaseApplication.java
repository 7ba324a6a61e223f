/*
 * Sets up process-wide services when the app starts, and frees the shared thread pool and HTTP
 * connections on low memory or termination; AppTasks.getExecutor() builds a new pool on its next
 * call after a release.
 */
package com.tellarel.app.android;

import android.app.Application;

import com.tellarel.app.android.common.AppTasks;
import com.tellarel.app.android.ui.crash.CrashHandler;

public class BaseApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
        //注册crashHandler
        crashHandler.init(getApplicationContext());
        AppTasks.getExecutor();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		AppTasks.release();
	}

	@Override
	public void onTerminate() {
		AppTasks.release();
		super.onTerminate();
	}

    
}
