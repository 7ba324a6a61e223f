/*
 * Negative button of the no-network dialog: dismisses it and clears networkDialogShowing so a
 * later network loss can show the dialog again.
 */
package com.tellarel.app.android.ui;

import android.content.DialogInterface;

class NetworkDialogNegativeListener implements DialogInterface.OnClickListener {

    final WebViewActivity activity;

    NetworkDialogNegativeListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.networkDialogShowing.set(false);
    }
}
