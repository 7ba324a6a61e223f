/*
 * Handles the registration reply, which arrives as a message tagged with the REGISTER ordinal,
 * after dismissing the progress dialog. On success it shows the server message, stores the
 * returned credentials and starts an automatic login; the login reply is posted back to
 * activity.resultHandler under the LOGINAUTO tag. Business errors show the server's text, and
 * other codes or a null result show a fixed failure toast.
 */
package com.tellarel.app.android.ui;

import android.os.Handler;
import android.os.Message;

import com.tellarel.app.android.common.AppTasks;
import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.model.http.RegisterResult;
import com.tellarel.app.android.ui.update.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册一个handler，在接收到用户请求后进行处理
 */
class RegisterResultHandler extends Handler {

    final RegisterActivity activity;

    RegisterResultHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        final RegisterResult result;
        super.handleMessage(msg);

        if (msg.what == Constants.MessageWhat.HTTPINTERFACE_REGISTER.ordinal()) {

            // 关闭注册对话框
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                // The dialog is dismissed before the result is examined, so it closes even when
                // the result is null.
                activity.progressDialog.dismiss();
            }

            // 读取注册结果
            result = (RegisterResult) msg.obj;
            if (result != null) {
                switch (result.getWhat()) {
                    case 1:
                        activity.showToast(result.getData());

                        // 注册成功后自动登录
                        String username = result.getBussUserName();
                        // The credentials come from the server reply, not from the form, and they
                        // are what gets saved and used for the automatic login.
                        String password = result.getBussUserPass();

                        // 保存用户名和密码
                        activity.saveCredentials(username, password);

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("loginName", username);
                        params.put("passWord", password);
                        // The keys are loginName and passWord, and autoLogin set to 1 marks the
                        // request as automatic.
                        params.put("autoLogin", "1");
                        try {
                            // The callback turns the login reply into a message on resultHandler,
                            // so this handler does not see that reply; whatever handles LOGINAUTO
                            // there continues the flow.
                            AppTasks.getUserService().autoLogin(params, AppTasks.createCallback(this.activity.resultHandler, Constants.MessageWhat.HTTPINTERFACE_LOGINAUTO));
                        } catch (Exception e) {
                            Logger.error("注册异常" + e.getMessage());
                            // If error occurs, we just close the activity
                            this.activity.close();
                            // If the request cannot even be issued, closing here ends the
                            // registration flow, and the return skips the break.
                            return;
                        }
                        break;
                    case 2:
                        // 业务错误
                        this.activity.showToast(result.getData());
                        break;
                    default:
                        this.activity.showToast("注册失败");
                        break;
                }
            } else {
                this.activity.showToast("注册失败");
            }
        }
    }
}
