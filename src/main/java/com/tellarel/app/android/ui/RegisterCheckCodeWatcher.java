/*
 * Watches RegisterActivity's verification-code field and asks the activity to validate the code
 * once the trimmed text is long enough. The before and on-change hooks do nothing.
 */
package com.tellarel.app.android.ui;

import android.text.Editable;
import android.text.TextWatcher;

class RegisterCheckCodeWatcher implements TextWatcher {

    final RegisterActivity activity;

    RegisterCheckCodeWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    /**
     * Validates the code once it has 6 characters, so shorter input raises no toast.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The text is read back from checkCodeInput, not from s, and trimmed first. Spaces
        // therefore don't count toward the six: " 12345 " trims to five characters and is skipped.
        // Seven or more characters are still validated.
        String code = activity.checkCodeInput.getText().toString().trim();
        if (code.length() >= 6) {
            activity.validateCheckCode(code);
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
