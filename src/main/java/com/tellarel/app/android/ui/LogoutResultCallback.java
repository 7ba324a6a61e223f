/*
 * Handles the logout service result: a non-null result clears credentials, caches and cookies,
 * opens the login screen and closes the app.
 */
package com.tellarel.app.android.ui;

import com.tellarel.app.android.domain.model.ResultInterface;
import com.tellarel.app.android.domain.service.ResultCallback;

class LogoutResultCallback implements ResultCallback {
    final WebViewActivity activity;

    LogoutResultCallback(final WebViewActivity activity) {
        this.activity = activity;
    }

    public void onLogoutResult(ResultInterface result) {
        if (result != null) {
            activity.logoutInProgress.set(false);
            LoginActivity.clearSavedCredentials(activity);
            activity.clearAllCache();
            activity.openActivity(LoginActivity.class);
            activity.close();
        }
        // Reached in practice only for a null result, since close ends the process;
        // logoutInProgress then stays set and later logout calls are ignored.
        activity.hideLoadingDelayed();
    }

	@Override
	public void onResult(Object obj) {
		this.onLogoutResult((ResultInterface)obj);
	}
}
