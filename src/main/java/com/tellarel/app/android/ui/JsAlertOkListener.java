/*
 * OK button handler for the dialog that replaces a page's JavaScript alert. Confirming the
 * JsResult lets the page's script continue past its blocked alert() call.
 */
package com.tellarel.app.android.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertOkListener implements DialogInterface.OnClickListener {

    final WebViewChromeClient chromeClient;
    final JsResult result;

    JsAlertOkListener(WebViewChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
