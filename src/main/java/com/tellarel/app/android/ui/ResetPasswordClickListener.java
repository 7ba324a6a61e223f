/*
 * OK handler for the reset-password dialog. It reads the new password and its confirmation from
 * the dialog view, and only when they match does it start the chain that checks the verification
 * code and then resets the password. Both the code the user typed and the activity's sentCheckCode
 * are sent, and the login name is kept for ResetCheckcodeCallback to read.
 */
package com.tellarel.app.android.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.tellarel.app.android.R;
import com.tellarel.app.android.common.AppTasks;
import com.tellarel.app.android.ui.update.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击验证码弹出框确定按钮后重置密码
 */
class ResetPasswordClickListener implements DialogInterface.OnClickListener {

    final FindPasswordActivity activity;
    final View view;
    final String code;
    final String loginName;

    ResetPasswordClickListener(FindPasswordActivity activity, View view, String code,String loginName) {
        this.activity = activity;
        this.view = view;
        this.code = code;
        this.loginName = loginName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newPassword = ((EditText) view.findViewById(R.id.reset_password)).getText().toString().trim();
        String confirmPassword = ((EditText) view.findViewById(R.id.reset_password_again)).getText().toString().trim();

        // The comparison runs after trim(), so surrounding spaces never cause a mismatch, and two
        // empty fields count as matching.
        if (newPassword.equals(confirmPassword)) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sendCode", activity.sentCheckCode);
            params.put("code", code);

            try {
                // 先校验验证码
                AppTasks.getUserService().checkFindCode(params, new ResetCheckcodeCallback(this, newPassword));
            } catch (Exception e) {
                // A failure to issue the check is only logged, and the user sees no toast.
                Logger.error("密码重置异常 " + e.getMessage());
            }
        } else {
            activity.showToast(R.string.register_password_again_differ);
        }
    }
}
