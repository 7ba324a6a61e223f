/*
 * Sets up the web activity's WebView in three steps that AsyncTask runs in order. First, on the UI
 * thread, it prepares the cookie manager, reads the login cookie from the activity and clears its
 * cache. Then, in the background, it only waits one second. Finally, back on the UI thread, it
 * installs the cookie or logs out, applies the WebView settings, registers the page, chrome and
 * download clients, and loads the start URL. The clients keep this task so they can reach the
 * activity.
 */
package com.tellarel.app.android.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

class WebViewInitTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Copied from activity.setCookie in onPreExecute; null means there is no session, which leads
     * to logout in onLoadComplete.
     */
    String cookieStr;
    CookieManager cookieManager;
    final WebViewActivity activity;

    WebViewInitTask(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * 配置WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        // 获取WebSettings，控制WebView设置
        WebSettings settings = activity.webView.getSettings();

        // 使用UTF-8内容
        settings.setDefaultTextEncodingName("UTF-8");

        // 允许JavaScript
        settings.setJavaScriptEnabled(true);

        // 启用H5的localStorage存储
        settings.setDomStorageEnabled(true);

        // 以概览模式加载页面
        settings.setLoadWithOverviewMode(true);

        // 支持缓存
        settings.setAppCacheEnabled(true);

        // 设置缓存目录
        String appCachePath = activity.getFilesDir().getAbsolutePath() + "/webcache";
        // The cache lives under the app's private files directory, in a webcache subfolder.
        settings.setAppCachePath(appCachePath);

        // 使用默认的缓存机制
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置应用缓存的最大尺寸
        settings.setAppCacheMaxSize(1024 * 1024 * 10);

        // 启用文件访问
        settings.setAllowFileAccess(true);

        // 设置渲染优先级为高
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 阻止网络图片自动加载
        settings.setBlockNetworkImage(true);
        // This flag tells WebViewChromeClient.onProgressChanged to lift the block when progress
        // reaches 100; without it, network images would stay blocked.
        activity.pendingFlag = true;  // 图片是否被阻止

        // 禁用JavaScript开启新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        // 支持缩放
        settings.setSupportZoom(true);

        // 显示缩放控制
        settings.setBuiltInZoomControls(true);

        // 隐藏内置的缩放按钮
        settings.setDisplayZoomControls(false);

        // 设置滚动条样式
        activity.webView.setScrollbarFadingEnabled(true);
        activity.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // 使用软件渲染
        activity.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 等待1秒后再加载
     */
    protected Boolean waitBeforeLoad(Void... params) {
        // Sleeps only the worker thread. The returned false is passed to onLoadComplete, which
        // does not read it.
        SystemClock.sleep(1000);
        return false;
    }

    /**
     * 加载完成后执行的操作
     */
    protected void onLoadComplete(Boolean aBoolean) {
        // 设置Cookie
        if (cookieStr != null) {
            // We have valid cookie string. Set it to the web view.
            cookieManager.setCookie("www.mallapp.example", cookieStr);
            // Flushes the cookie through the CookieSyncManager created in onPreExecute, so it is
            // in place before the first page loads.
            CookieSyncManager.getInstance().sync();
        } else {
            // No cookie data, must login again.
            activity.logout();
        }

        // 配置WebView
        configureWebView();

        // Register listeners for various WebView actions
        activity.webView.setWebViewClient(new WebViewPageClient(this));
        // Each client receives this task, not the activity, and reaches the activity through its
        // field.
        activity.webView.setWebChromeClient(new WebViewChromeClient(this));
        activity.webView.setDownloadListener(new WebViewDownloadListener(this));

        // Load URL
        activity.loadUrl(activity.beginUrl, activity.webTitle);

        // Runs last, after loadUrl has already read beginUrl and webTitle.
        activity.clearSavedState();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return waitBeforeLoad(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onLoadComplete(result);
    }

    @Override
    protected void onPreExecute() {
        // 初始化Cookie
        CookieSyncManager.createInstance(activity);
        // The CookieSyncManager must exist before onLoadComplete calls sync(), which is why it is
        // created here on the UI thread ahead of the wait.
        cookieManager = CookieManager.getInstance();
        cookieStr = activity.setCookie;

        // The cache is cleared before the one-second wait, so the first load does not start from
        // previously cached content.
        activity.clearAllCache();

        super.onPreExecute();
    }
}
