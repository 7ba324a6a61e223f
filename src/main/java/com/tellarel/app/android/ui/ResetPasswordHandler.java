/*
 * Shows the outcome of the reset-password request, which arrives as a message tagged with the
 * RESETPASSWORD ordinal on FindPasswordActivity's handler. Messages with other tags are ignored.
 */
package com.tellarel.app.android.ui;

import android.os.Handler;
import android.os.Message;

import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.model.http.ResetPasswordResult;

/**
 * 重置密码时的回调函数
 */
class ResetPasswordHandler extends Handler {

    final FindPasswordActivity activity;

    ResetPasswordHandler(FindPasswordActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        final ResetPasswordResult result;

        super.handleMessage(msg);

        if (msg.what == Constants.MessageWhat.HTTPINTERFACE_RESETPASSWORD.ordinal()) {
            result = (ResetPasswordResult) msg.obj;

            if (result != null) {
                // Codes 1 and 2 both display the server's getData() text, so the wording of both
                // success and business errors comes from the server. Any other code, or a null
                // result, shows a fixed failure message.
                switch (result.getWhat()) {
                    case 1:
                        // 重置成功
                        activity.showToast(result.getData());
                        break;
                    case 2:
                        // 业务错误
                        activity.showToast(result.getData());
                        break;
                    default:
                        activity.showToast("密码重置失败");
                        break;
                }
            } else {
                activity.showToast("密码重置失败");
            }
        }
    }
}
