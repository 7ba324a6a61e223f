/*
 * Cancel button handler for the JavaScript prompt dialog. Cancelling the JsPromptResult makes the
 * page's prompt() call return null and discards whatever was typed.
 */
package com.tellarel.app.android.ui;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptCancelListener implements DialogInterface.OnClickListener {
    final WebViewChromeClient chromeClient;
    final JsPromptResult result;

    JsPromptCancelListener(WebViewChromeClient chromeClient, JsPromptResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
