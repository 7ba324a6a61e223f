/*
 * Runs when the prompt dialog is cancelled without a button, for example by the back key. It
 * cancels the JsPromptResult so that the page's prompt() call still gets an answer.
 */
package com.tellarel.app.android.ui;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

 class JsPromptDismissListener implements DialogInterface.OnCancelListener {

    final WebViewChromeClient chromeClient;
    final JsPromptResult result;

    JsPromptDismissListener(WebViewChromeClient chromeClient, JsPromptResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
