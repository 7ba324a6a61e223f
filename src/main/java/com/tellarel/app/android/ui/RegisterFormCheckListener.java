/*
 * On blur, it re-checks the registration form by reading the phone, password and confirmation
 * fields and handing all three to RegisterActivity.validateRegister.
 */
package com.tellarel.app.android.ui;

import android.view.View;

class RegisterFormCheckListener implements View.OnFocusChangeListener {

    final RegisterActivity activity;

    RegisterFormCheckListener(RegisterActivity activity) { this.activity = activity; }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (!hasFocus) {
            // Because of trim(), a field holding only spaces reaches validation as an empty
            // string.
            String phone = activity.phoneInput.getText().toString().trim();
            String password = activity.passwordInput.getText().toString().trim();
            String confirmPassword = activity.confirmPasswordInput.getText().toString().trim();

            activity.validateRegister(phone, password, confirmPassword);
        }
    }
}
