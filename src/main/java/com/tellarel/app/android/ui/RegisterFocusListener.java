/*
 * When the watched view loses focus, validates the trimmed text of the check-code field. An empty
 * or wrong-length code then disables the submit button straight away.
 */
package com.tellarel.app.android.ui;

import android.view.View;

class RegisterFocusListener implements View.OnFocusChangeListener {

    final RegisterActivity activity;

    RegisterFocusListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.validateCheckCode(activity.checkCodeInput.getText().toString().trim());
        }
    }
    
}
