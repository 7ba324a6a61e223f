/*
 * Resets the verification-code state when the phone number is edited after a code was sent, so a
 * new code must be requested for the new number.
 */
package com.tellarel.app.android.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.tellarel.app.android.R;
import com.tellarel.app.android.domain.util.StringHelper;

class RegisterPhoneWatcher implements TextWatcher {

    final RegisterActivity activity;

    RegisterPhoneWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String phone = activity.phoneInput.getText().toString().trim();
        // Runs only once a code has been sent (nonzero time) and the edited text is a valid phone.
        // Setting the time back to 0 makes later edits skip this block until another code is sent.
        if (activity.lastCodeSentTime != 0 && StringHelper.isValidPhone(phone)) {
            activity.lastCodeSentTime = 0;
            activity.showToast(R.string.register_code_send_again);
            activity.setSubmitEnabled(false);
            activity.setSendCodeEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
