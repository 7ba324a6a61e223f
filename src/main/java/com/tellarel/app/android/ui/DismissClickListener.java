/*
 * Dialog button listener that only dismisses the dialog. It leaves the start activity open, so the
 * user stays on the current screen.
 */
package com.tellarel.app.android.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{

    final StartActivity activity;

    DismissClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
