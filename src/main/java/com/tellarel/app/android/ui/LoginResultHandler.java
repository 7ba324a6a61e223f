/*
 * Receives the login reply as a message tagged with the LOGIN ordinal and dismisses the progress
 * dialog. It then routes by result code: success goes to LoginActivity.onLoginSuccess with the
 * returned account name, password, cookie and redirect, and each failure becomes a toast.
 */
package com.tellarel.app.android.ui;

import android.os.Handler;
import android.os.Message;

import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.model.http.LoginResult;

/**
 * 登录结果回调
 */
class LoginResultHandler extends Handler {

    final LoginActivity activity;

    LoginResultHandler(LoginActivity activity) { this.activity = activity; }

    @Override
    public void handleMessage(Message msg) {
        final LoginResult result;

        super.handleMessage(msg);

        if (msg.what == Constants.MessageWhat.HTTPINTERFACE_LOGIN.ordinal()) {

            // 关闭登录对话框
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }

            // 读取登录结果
            result = (LoginResult) msg.obj;
            if (result != null) {
                // Code 2 carries a server message in getData(), which is shown as is. Any code
                // other than 1 or 2, and a null result, shows a fixed failure text.
                switch (result.getWhat()) {
                    case 1:
                        // 登录成功
                        activity.onLoginSuccess(result.getBussUserName(), result.getBussUserPass(), result.getCookieStr(), result.getRedirectURL());
                        break;
                    case 2:
                        // 业务错误
                        activity.showToast(result.getData());
                        break;
                    default:
                        activity.showToast("登录失败");
                }
            } else {
                activity.showToast("登录失败");
            }
        }
    }
}
