/*
 * Dialog button listener on the start screen that opens the login screen and then closes the start
 * activity.
 */
package com.tellarel.app.android.ui;

import android.content.DialogInterface;

class LoginRedirectListener implements DialogInterface.OnClickListener {

	final StartActivity activity;

	LoginRedirectListener(final StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openActivity(LoginActivity.class);
        activity.close();
	}
}
