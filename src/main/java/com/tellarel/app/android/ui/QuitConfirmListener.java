/*
 * Positive button of the quit prompt; it starts a logout, which closes the app once the logout
 * result arrives.
 */
package com.tellarel.app.android.ui;

import android.content.DialogInterface;

class QuitConfirmListener implements DialogInterface.OnClickListener {
    final WebViewActivity activity;

    QuitConfirmListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.logout();
    }
}
