/*
 * Second step of the password reset. It receives the result of the verification-code check from
 * the user service and moves it onto the UI thread. If the code passed, it sends the reset request
 * using the login name from the click listener and the new password captured at construction. The
 * reset reply arrives later on the activity's resetHandler under the RESETPASSWORD tag.
 */
package com.tellarel.app.android.ui;

import com.tellarel.app.android.common.AppTasks;
import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.service.ResultCallback;
import com.tellarel.app.android.domain.model.ResultInterface;
import com.tellarel.app.android.domain.model.http.ResetCheckcodeResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码校验结果的回调函数
 */

class ResetCheckcodeCallback implements ResultCallback {

    final ResetPasswordClickListener outer;
    final String password;

    ResetCheckcodeCallback(ResetPasswordClickListener outer, String password) {
        this.outer = outer;
        this.password = password;
    }

    /** Called on the network thread; the result is handled on the UI thread, where toasts can show. */
    @Override
    public void onResult(final Object value) {
        outer.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast expects the service to deliver a ResultInterface or null, and
                // handleResult then narrows it further to ResetCheckcodeResult.
                handleResult((ResultInterface) value);
            }
        });
    }

    public void handleResult(ResultInterface data) {

        // A null result is treated as a network failure. A code other than 1 shows the server's
        // explanation from getData(), and no reset request is sent.
        if (data != null) {
            ResetCheckcodeResult result = (ResetCheckcodeResult) data;

            // 验证码校验成功
            if (1 == result.getWhat()) {
                //发送重置密码的请求
                Map<String, String> resetParams = new HashMap<String, String>();
                resetParams.put("loginName", this.outer.loginName);
                resetParams.put("password", password);
                AppTasks.getUserService().resetPassword(resetParams,
                        AppTasks.createCallback(this.outer.activity.resetHandler, Constants.MessageWhat.HTTPINTERFACE_RESETPASSWORD));


            } else {
                //提示用户操作有误
                this.outer.activity.showToast(result.getData());
            }
        } else {
            this.outer.activity.showToast("网络异常");
        }
    }
}
