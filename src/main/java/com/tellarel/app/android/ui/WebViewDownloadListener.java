/*
 * Handles WebView download requests by handing the URL to an external app through an ACTION_VIEW
 * intent, but only when UrlHostChecker accepts it. Other downloads are silently dropped, and the
 * user agent, content disposition, MIME type and length are not used.
 */
package com.tellarel.app.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.tellarel.app.android.domain.url.UrlHostChecker;

class WebViewDownloadListener implements DownloadListener {

    final WebViewInitTask task;

    WebViewDownloadListener(WebViewInitTask task) { this.task = task; }

    public void onDownloadStart(String url,

                                String userAgent,

                                String contentDisposition,

                                String mimetype,

                                long contentLength) {
        if (UrlHostChecker.isTrustedUrl(url)) {
            Uri uri = Uri.parse(url);
            // 用外部程序打开下载链接
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            task.activity.startActivity(intent);
        }
    }
}
