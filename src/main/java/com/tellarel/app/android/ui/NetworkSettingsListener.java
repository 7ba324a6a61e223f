/*
 * Positive button of the no-network dialog: opens the system wireless settings, then dismisses the
 * dialog and clears networkDialogShowing.
 */
package com.tellarel.app.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

class NetworkSettingsListener implements DialogInterface.OnClickListener {

    final WebViewActivity activity;

    NetworkSettingsListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed settings launch is only printed, so the dialog is still dismissed and the flag
        // still reset.
        dialog.dismiss();
        activity.networkDialogShowing.set(false);
    }
}
