/*
 * Callback for the update manager. Any message it receives, whatever its code, moves the start
 * activity on to its next step.
 */
package com.tellarel.app.android.ui;

import android.os.Handler;
import android.os.Message;

class VersionUpdateHandler extends Handler {
    final VersionCheckHandler owner;

    VersionUpdateHandler(VersionCheckHandler owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.activity.jumpToNext();
    }
}
