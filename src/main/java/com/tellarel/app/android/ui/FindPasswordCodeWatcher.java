/*
 * Forwards each edit of the password-recovery verification-code field to
 * FindPasswordActivity.updateResetButton. The activity decides whether the reset button is
 * enabled. The before and on-change hooks do nothing.
 */
package com.tellarel.app.android.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 监听验证码输入，输入后刷新重置按钮
 */
class FindPasswordCodeWatcher implements TextWatcher {

    final FindPasswordActivity activity;

    FindPasswordCodeWatcher(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateResetButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
