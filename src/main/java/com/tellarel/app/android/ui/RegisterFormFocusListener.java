/*
 * Each time a registration field loses focus, it collects the current phone, password and
 * confirmation values and validates them together through RegisterActivity.
 */
package com.tellarel.app.android.ui;

import android.view.View;

/**
 * 监听表单项焦点事件，失焦时校验输入项。
 */
class RegisterFormFocusListener implements View.OnFocusChangeListener {

    final RegisterActivity activity;

    RegisterFormFocusListener(RegisterActivity activity) { this.activity = activity; }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (!hasFocus) {
            // The values are read fresh from the inputs on every blur, so validation always sees
            // what is on screen at that moment.
            String phone = activity.phoneInput.getText().toString().trim();
            String password = activity.passwordInput.getText().toString().trim();
            String confirmPassword = activity.confirmPasswordInput.getText().toString().trim();

            activity.validateRegister(phone, password, confirmPassword);
        }
    }
}
