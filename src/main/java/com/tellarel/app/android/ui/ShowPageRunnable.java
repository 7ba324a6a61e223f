/*
 * Posted with a 500 ms delay by hideLoadingDelayed to make the WebView visible again and dismiss
 * the loading dialog if it is showing.
 */
package com.tellarel.app.android.ui;

import android.view.View;

class ShowPageRunnable implements Runnable {

    final WebViewActivity activity;

    ShowPageRunnable(final WebViewActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.webView.getVisibility() != View.VISIBLE) {
            activity.webView.setVisibility(View.VISIBLE);
        }
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
