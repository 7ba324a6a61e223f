/*
 * Re-runs the full registration check whenever watched text changes, but only once the password
 * and its confirmation could possibly match.
 */
package com.tellarel.app.android.ui;

import android.text.Editable;
import android.text.TextWatcher;

class RegisterInputWatcher implements TextWatcher {

    final RegisterActivity activity;

    RegisterInputWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String password = activity.passwordInput.getText()
                .toString().trim();
        String confirmPassword = activity.confirmPasswordInput.getText()
                .toString().trim();
        // The password must have at least 6 characters and the confirmation the same length before
        // anything is validated. For example, "abc123" with "abc12" returns quietly. "abc123" with
        // "abc124" reaches validateRegister, which then shows the mismatch toast.
        if (password.length() >= 6) {
            if (password.length() != confirmPassword.length()) {
                return;
            }
        } else {
            return;
        }
        String phone = activity.phoneInput.getText().toString().trim();
        activity.validateRegister(phone, password, confirmPassword);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
