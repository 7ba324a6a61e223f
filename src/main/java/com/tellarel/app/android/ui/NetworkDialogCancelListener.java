/*
 * Clears networkDialogShowing when the no-network dialog is cancelled, so showNoNetworkDialog can
 * show it again later.
 */
package com.tellarel.app.android.ui;

import android.content.DialogInterface;

class NetworkDialogCancelListener implements DialogInterface.OnCancelListener {

    final WebViewActivity activity;

    NetworkDialogCancelListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        activity.networkDialogShowing.set(false);
    }
}
