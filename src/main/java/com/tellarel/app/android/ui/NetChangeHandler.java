/*
 * Reacts to network-type change messages on the start screen. When a usable connection appears
 * while the activity is waiting for one, it retries the version request.
 */
package com.tellarel.app.android.ui;

import android.os.Handler;
import android.os.Message;

import com.tellarel.app.android.common.Constants.MessageWhat;
import com.tellarel.app.android.common.Constants.NetState;

import java.util.Map;

class NetChangeHandler extends Handler {
    final StartActivity activity;

    NetChangeHandler(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MessageWhat.STARTACTIVITY_NET_TYPE_CHANGE.ordinal()) {
            Map<String, NetState> message = (Map<String, NetState>) msg.obj;
            NetState netState = message.get("now");
            switch (netState) {
                case NET_NO:
                case NET_UNKNOWN:
                    break;
                default:
                    // The flag is cleared while requestVersion runs and restored afterwards. A
                    // change message that arrives during the call skips the retry, while later
                    // changes can trigger another one.
                    if (activity.waitingForNetwork.compareAndSet(true, false)) {
                        activity.requestVersion();
                        activity.waitingForNetwork.set(true);
                    }
            }
        }
    }
}
