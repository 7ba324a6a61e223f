/*
 * Handles the reply to the automatic login that follows registration, which arrives as a message
 * tagged with the LOGINAUTO ordinal. On success it opens WebViewActivity with the returned cookie
 * string, either on its default page or on a shop-titled page built from the redirect path. On
 * failure it shows a toast, and in every case the register activity is then closed.
 */
package com.tellarel.app.android.ui;

import android.os.Handler;
import android.os.Message;

import com.tellarel.app.android.R;
import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.util.StringHelper;
import com.tellarel.app.android.domain.model.http.LoginResult;

class AutoLoginResultHandler extends Handler {
    final RegisterActivity activity;

    AutoLoginResultHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        final LoginResult result;

        super.handleMessage(msg);

        if (msg.what == Constants.MessageWhat.HTTPINTERFACE_LOGINAUTO.ordinal()) {
            result = (LoginResult) msg.obj;
            if (result != null) {
                // A getWhat() of 1 means success; any other code and a null result both end in the
                // same failure toast.
                if (result.getWhat() == 1) {
                    // Pass result param to web page activity
                    // If no redirect found, open the default page, otherwise go to redirect
                    if (StringHelper.isEmpty(result.getRedirectURL())) {
                        WebViewActivity.startPage(activity, result.getCookieStr());
                    } else {
                        WebViewActivity.startPageWithTitle(
                                this.activity,
                                result.getCookieStr(),
                                activity.getString(R.string.tab_bottom_shop),
                                "http://www.mallapp.example/mdp/" + result.getRedirectURL());
                    }
                } else {
                    activity.showToast("系统自动登录失败");
                }
            } else {
                activity.showToast("系统自动登录失败");
            }
        }
        // This sits outside the tag check, so any message this handler receives closes the
        // activity, after success and failure alike.
        activity.close();
    }
}
