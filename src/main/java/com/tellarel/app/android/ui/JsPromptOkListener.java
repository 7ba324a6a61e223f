/*
 * OK button handler for the JavaScript prompt dialog. It reads the text the user typed and
 * confirms the JsPromptResult with it, and that text becomes the return value of the page's
 * prompt() call.
 */
package com.tellarel.app.android.ui;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import com.tellarel.app.android.R;

class JsPromptOkListener implements DialogInterface.OnClickListener {

    final WebViewChromeClient chromeClient;
    final View promptView;
    final JsPromptResult result;

    JsPromptOkListener(WebViewChromeClient chromeClient, View promptView, JsPromptResult result) {
        this.chromeClient = chromeClient;
        this.promptView = promptView;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // promptView must be the inflated dialog layout that holds R.id.editText, as built in
        // WebViewChromeClient.onJsPrompt. An empty field confirms an empty string, not null.
        String value = ((EditText) promptView.findViewById(R.id.editText)).getText().toString();
        result.confirm(value);
    }
}
