/*
 * Handles two messages for the registration verification code. The send reply becomes a success or
 * failure toast, and the wait message re-enables the send button. The two checks are independent
 * ifs, so one handler serves both the request reply and the delayed wait message.
 */
package com.tellarel.app.android.ui;

import android.os.Handler;
import android.os.Message;

import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.model.http.RegisterSendCheckcodeResult;

/**
 * 注册页面发送验证码的回调函数
 */
class RegisterSendCheckcodeHandler extends Handler {

    final RegisterActivity activity;

    RegisterSendCheckcodeHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        RegisterSendCheckcodeResult result;

        super.handleMessage(msg);
        if (msg.what == Constants.MessageWhat.HTTPINTERFACE_REGISTERSENDCHECKCODE.ordinal()) {

            // 读取验证码发送结果
            result = (RegisterSendCheckcodeResult) msg.obj;
            if (result != null) {
                // Only code 1 counts as sent; every other code, like a null result, gives the same
                // failure toast.
                switch (result.getWhat()) {
                    case 1:
                        // 发送成功
                        activity.showToast("验证码发送成功");
                        break;
                    default:
                        // 发送失败
                        activity.showToast("验证码发送失败");
                        break;
                }
            } else {
                activity.showToast("验证码发送失败");
            }

        }
        // This message carries no result object; it only lets the user request another code.
        if (msg.what == Constants.MessageWhat.WAIT_REGISTERSENDCHECKCODE.ordinal()) {
            // 允许用户再次发送验证码
            activity.enableSendButton();
        }
    }
}
