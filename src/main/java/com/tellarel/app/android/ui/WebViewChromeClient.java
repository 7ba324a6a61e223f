/*
 * Replaces the WebView's built-in JavaScript dialogs with AlertDialogs shown on the web activity,
 * and passes page progress, cache quota and file chooser requests on to that activity. Each dialog
 * button gets a small listener holding the page's JsResult or JsPromptResult, so the blocked
 * script resumes only when the user answers. Progress updates drive the loading dialog and, when
 * loading completes, lift the image blocking that WebViewInitTask set up. The activity is reached
 * through the task field.
 */
package com.tellarel.app.android.ui;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tellarel.app.android.R;
import com.tellarel.app.android.ui.update.Logger;

class WebViewChromeClient extends WebChromeClient {

    final WebViewInitTask task;

    WebViewChromeClient(WebViewInitTask task) { this.task = task; }

    /**
     * 重写当前activity的JavaScript Alert方法
     */
    @Override

    public boolean onJsAlert(WebView view,String url, String message, JsResult result) {

        // Override the original alert, use dialog for displaying
        AlertDialog.Builder builder = new AlertDialog.Builder(task.activity);
        builder.setTitle(task.activity.getString(R.string.prompt));
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result));
        builder.setCancelable(false);
        builder.create();
        builder.show();

        // Returning true tells the WebView that this client handles the alert, so no default
        // dialog appears. Because of setCancelable(false), the only way out is OK, which always
        // confirms the result.
        return true;
    }

    /**
     * 重写当前activity的JavaScript Confirm方法
     */

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

        // Override the original confirm, use dialog for displaying
        AlertDialog.Builder builder = new AlertDialog.Builder(task.activity);

        builder.setTitle(task.activity.getString(R.string.prompt));
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result));
        // Cancel is placed on the neutral button. With the dialog not cancelable, every dismissal
        // goes through one of the two listeners, so the JsResult always gets an answer.
        builder.setNeutralButton(android.R.string.cancel, new JsConfirmCancelListener(this, result));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    /**
     * 重写当前activity的JavaScript Prompt方法
     */

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

        // The prompt layout supplies both the message TextView and the EditText seeded with the
        // page's default value. The same view is handed to JsPromptOkListener so it can read the
        // entered text.
        LayoutInflater myInflater = LayoutInflater.from(task.activity);
        View myView = myInflater.inflate(R.layout.mydialog, null);
        TextView text = (TextView) myView.findViewById(R.id.textView);
        text.setText(message);
        EditText edittext = (EditText) myView.findViewById(R.id.editText);
        edittext.setText(defaultValue);

        // Override the original prompt, use dialog for displaying
        AlertDialog.Builder builder = new AlertDialog.Builder(task.activity);
        builder.setTitle(task.activity.getString(R.string.prompt));
        builder.setView(myView);
        builder.setPositiveButton(android.R.string.ok, new JsPromptOkListener(this, myView, result));
        builder.setNegativeButton(android.R.string.cancel, new JsPromptCancelListener(this, result));
        // This dialog stays cancelable, so a back-key cancel goes through this listener and does
        // not leave the script waiting.
        builder.setOnCancelListener(new JsPromptDismissListener(this, result));
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        if (task.activity.loadingDialog != null && task.activity.loadingDialog.isShowing()) {
            // Progress is forwarded only while the loading dialog exists and is visible; otherwise
            // the value is dropped.
            task.activity.loadingDialog.setProgress(newProgress);
        }

        // 加载完成后恢复网络图片加载
        if (newProgress >= 100) {
            // pendingFlag is set when images are blocked during setup. Clearing it here means
            // later progress reports of 100 skip the unblock call.
            if (task.activity.pendingFlag) {
                task.activity.pendingFlag = false;
                task.activity.webView.getSettings().setBlockNetworkImage(false);
            }
            // 关闭加载对话框
            task.activity.hideLoadingDelayed();
        }
    }

    /**
     * 缓存不足时将配额加倍
     */
    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Requests twice the space needed, not the total. For example, a spaceNeeded of 4 MB
        // requests a quota of 8 MB, and totalUsedQuota plays no part.
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    // For Android  < 3.0
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        Logger.info("openFileChooser < 3.0");
        // Delegates with an empty accept type, so all three variants end in the two-argument
        // method.
        openFileChooser(valueCallback, "");
    }

    //For  Android  >= 3.0  && Android  < 4.1.1
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        // Only one chooser request is held at a time. While a callback sits in the activity's
        // static field, further requests are ignored and this code never answers their callbacks.
        if (WebViewActivity.fileChooserCallback == null) {
            WebViewActivity.fileChooserCallback = valueCallback;
            task.activity.prepareImageChooser();
        }
    }

    //For  Android  > 4.1.1
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        Logger.info("openFileChooser > 4.1.1");
        // capture is dropped, and only the accept type is passed on.
        openFileChooser(valueCallback, acceptType);
    }
}
