/*
 * Handles the version-check reply. When the result carries a download address, it hands the result
 * to the update manager. Every other outcome continues straight to the next startup step.
 */
package com.tellarel.app.android.ui;

import android.os.Handler;
import android.os.Message;

import com.tellarel.app.android.common.Constants.MessageWhat;
import com.tellarel.app.android.domain.util.StringHelper;
import com.tellarel.app.android.domain.model.http.GetVersionResult;
import com.tellarel.app.android.ui.update.PreferenceUtils;
import com.tellarel.app.android.ui.update.UpdateManager;

class VersionCheckHandler extends Handler {

    final StartActivity activity;

    VersionCheckHandler(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MessageWhat.HTTPINTERFACE_GETVERSION.ordinal()) {

            // The check time is stored before the result is examined, so it is recorded even when
            // the reply is null or has no URL.
            PreferenceUtils.put(activity, "versionCheckTime",
                    System.currentTimeMillis());

            GetVersionResult versionResult = (GetVersionResult) msg.obj;
            if (versionResult != null) {
                if (!StringHelper.isEmpty(versionResult.getUrl())) {
                    UpdateManager manager = new UpdateManager(activity,
                            versionResult);
                    // VersionUpdateHandler resumes the startup flow once the update manager
                    // reports back.
                    manager.checkUpdate(new VersionUpdateHandler(this));
                } else {
                    // Without a download URL there is nothing to update: move on.
                    activity.jumpToNext();
                }

            } else {
                activity.jumpToNext();
            }
        } else {
            activity.jumpToNext();
        }
    }
}
