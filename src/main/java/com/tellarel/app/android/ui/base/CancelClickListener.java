/*
 * Negative-button listener for the quit dialog. It cancels the dialog, which also runs any cancel
 * listener set on it, and leaves the screen open.
 */
package com.tellarel.app.android.ui.base;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    
    final BaseInputActivity activity;
    
    CancelClickListener(BaseInputActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
