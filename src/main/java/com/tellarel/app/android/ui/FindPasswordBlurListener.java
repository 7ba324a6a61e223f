/*
 * Focus listener for the find-password screen: when a watched field loses focus, it asks
 * FindPasswordActivity to refresh the state of its reset button.
 */
package com.tellarel.app.android.ui;

import android.view.View;

class FindPasswordBlurListener implements View.OnFocusChangeListener {

    final FindPasswordActivity activity;

    FindPasswordBlurListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.updateResetButton();
        }
    }
}
