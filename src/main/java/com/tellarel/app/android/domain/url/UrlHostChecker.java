/*
 * Accepts a URL only when its parsed host fits a fixed pattern; a null URL or a missing host gives
 * false.
 */
package com.tellarel.app.android.domain.url;

import android.net.Uri;

/**
 * 检查Url的安全性
 */
public class UrlHostChecker {
	/**
	 * 校验一个Url是否合法
	 * 
	 * @param url Url地址
	 * @return 合法返回true, 否则false
	 */
	public static boolean isTrustedUrl (String url) {
		boolean isTrustedUrl = false;
		if (null != url) {
			Uri parseUrl = Uri.parse(url);
			// matches() needs the whole host to fit one alternative, and \w excludes dots, so a
			// host with two labels before a listed domain fails.
			if (null != parseUrl && null != parseUrl.getHost()
					&& parseUrl.getHost().matches(
							"^(\\w+\\.(shop|app-host|shopapp|mallapp|sampleapp)\\.example)|(\\w+\\.alipay\\.com)|(\\w+\\.qq\\.com)$")) {
				isTrustedUrl = true;
			}
		}

		return isTrustedUrl;
	}
}
