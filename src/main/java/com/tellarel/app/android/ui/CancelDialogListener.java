/*
 * Negative-button listener for the quit prompt: cancelling the dialog closes it and fires any
 * cancel listener it has.
 */
package com.tellarel.app.android.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final WebViewActivity activity;

    CancelDialogListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
