/*
 * Ignores focus gain, and only a blur calls FindPasswordActivity.updateResetButton. The view is
 * not passed on, so one instance can serve several fields.
 */
package com.tellarel.app.android.ui;

import android.view.View;

/**
 * 监听输入框焦点事件，失焦时刷新重置按钮
 */
class FindPasswordFocusListener implements View.OnFocusChangeListener {

    final FindPasswordActivity activity;

    FindPasswordFocusListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.updateResetButton();
        }
    }
}
