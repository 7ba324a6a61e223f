/*
 * Finishes the startup flow from the auto-login reply. A non-null result opens the web view with
 * the session cookie, and anything else opens the login page. The start activity is closed in
 * every case.
 */
package com.tellarel.app.android.ui;

import android.os.Handler;
import android.os.Message;

import com.tellarel.app.android.R;
import com.tellarel.app.android.common.Constants.MessageWhat;
import com.tellarel.app.android.domain.util.StringHelper;
import com.tellarel.app.android.domain.model.http.LoginResult;

class StartLoginHandler extends Handler {

    final StartActivity activity;

    StartLoginHandler(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MessageWhat.HTTPINTERFACE_LOGINAUTO.ordinal()) {
            LoginResult result = (LoginResult) msg.obj;
            if (result != null) {
                // An empty redirect opens the default page. Otherwise the redirect path is
                // appended to a fixed shop base address and shown under the shop tab title.
                if(StringHelper.isEmpty(result.getRedirectURL())){
                    WebViewActivity.startPage(activity, result.getCookieStr());
                }else{
                    WebViewActivity.startPageWithTitle(activity, result.getCookieStr(),activity.getString(R.string.tab_bottom_shop), "http://www.shopapp.example/mdp/" + result.getRedirectURL());
                }
            }else{
                activity.openActivity(LoginActivity.class);
            }
        } else {
            // 如果自动登录不成功，则提示登录
            activity.openActivity(LoginActivity.class);
        }
        activity.close();
    }

}
