/*
 * Positive-button listener for the quit dialog. It dismisses the dialog, releases the shared task
 * resources, then closes the screen.
 */
package com.tellarel.app.android.ui.base;

import android.content.DialogInterface;

import com.tellarel.app.android.common.AppTasks;

class QuitClickListener implements android.content.DialogInterface.OnClickListener {
    
    final BaseInputActivity activity;
    
    QuitClickListener(BaseInputActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppTasks.release();
        activity.close();
    }
}
