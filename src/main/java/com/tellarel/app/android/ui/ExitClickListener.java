/*
 * Dialog button listener that closes the start activity and then dismisses the dialog, so choosing
 * this button leaves the startup screen.
 */
package com.tellarel.app.android.ui;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener{
    final StartActivity activity;

    ExitClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.close();
        dialog.dismiss();
    }
}
