/*
 * Controls navigation inside the web activity's WebView. Before each page starts, it decides
 * whether to log out, switch to the native login screen, show a no-network dialog, send file-like
 * paths to an external app, or let the load proceed. Trusted links stay in the WebView and others
 * open externally. After a page finishes it syncs the tab bar, and on a load error it replaces the
 * page body with an error message and shows a toast.
 */
package com.tellarel.app.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellarel.app.android.R;
import com.tellarel.app.android.domain.url.UrlHostChecker;
import com.tellarel.app.android.ui.update.NetworkUtils;

class WebViewPageClient extends WebViewClient {

    final WebViewInitTask task;

    WebViewPageClient(WebViewInitTask task) {
        this.task = task;
    }
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // currentTab is applied again after every page so that the tab bar matches the page just
        // shown.
        task.activity.handleTabChange(task.activity.currentTab);
        task.activity.updateTabViews(task.activity.currentTab);
        // 关闭加载对话框
        task.activity.hideLoadingDelayed();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The loading indicator is shown first, even when a branch below stops the load at once.
        task.activity.showLoading();

        // user must login again
        if (url.contains("http://www.mallapp.example/mdp/mLoginCtrl/bussUserLoginOut.do")) {
            task.activity.stopLoadingPage();
            task.activity.logout();
        } else if (url.contains("http://www.mallapp.example/mdp/mLoginCtrl/bussLogin.do")) {
            // The site's login page is never shown in the WebView; the native login activity takes
            // its place, and the cache is cleared before this activity closes.
            task.activity.openActivity(LoginActivity.class);
            task.activity.stopLoadingPage();
            task.activity.clearAllCache();
            task.activity.close();
        } else if (!NetworkUtils.isNetworkConnected(task.activity)) {
            task.activity.stopLoadingPage();
            task.activity.showNoNetworkDialog();
        } else {
            Uri uri = Uri.parse(url);
            // Paths that look like a file name are opened by an external program.
            String reg = "^/+\\w+/+c\\w+/+\\w+\\.\\w+$";
            // Matches paths of exactly three segments where the middle segment starts with c and
            // the last has an extension. For example, /mdp/cfile/a.xls matches, while
            // /mdp/page/a.do does not because its middle segment does not begin with c.
            if (uri.getPath() != null && uri.getPath().matches(reg)) {
                task.activity.stopLoadingPage();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                task.activity.startActivity(intent);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        task.activity.stopLoadingPage();
        StringBuilder errorHtml = new StringBuilder();
        errorHtml.append("javascript:document.body.innerHTML='");
        errorHtml.append(task.activity.getString(R.string.webview_error_msg));
        errorHtml.append("';");
        // The message is spliced inside single quotes in a javascript: URL, so the resource text
        // must not contain a single quote.
        task.activity.webView.loadUrl(errorHtml.toString());
        errorHtml.setLength(0);
        task.activity.hideLoadingDelayed();
        task.activity.showLongToast(R.string.webview_error_msg);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;

        // If url is trusted, then load it in WebView
        if (UrlHostChecker.isTrustedUrl(url)) {
            // Trusted URLs are loaded explicitly and false is still returned. Untrusted ones
            // return true, so the WebView itself never loads them.
            view.loadUrl(url);
        } else {
            // Otherwise, open external program.
            result = true;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                task.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles this link: it is not opened.
            }
        }

        return result;
    }
}
