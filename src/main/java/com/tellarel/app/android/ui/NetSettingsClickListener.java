/*
 * Dialog button listener that opens the system wireless settings screen so the user can turn on a
 * connection.
 */
package com.tellarel.app.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.tellarel.app.android.ui.update.Logger;

class NetSettingsClickListener implements DialogInterface.OnClickListener{

    final StartActivity activity;

    NetSettingsClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If no activity can handle the settings intent, the failure is only logged and this code
        // leaves the dialog as it is.
        try {
            Intent intent = new Intent(
                    Settings.ACTION_WIRELESS_SETTINGS);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error("打开网络设置界面异常" + e.getMessage());
        }
    }
}
