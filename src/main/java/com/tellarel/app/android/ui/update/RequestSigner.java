/*
 * Builds request timestamps and signatures. The sign is the lowercase MD5 of an ampersand-joined
 * string of interface name, platform key, a fixed Base64-decoded value, the timestamp and, when
 * present, the session id.
 */
package com.tellarel.app.android.ui.update;

import com.tellarel.app.android.domain.util.StringHelper;

public class RequestSigner {

    private static final String KEY = "ANDROID";//平台类型

    public static String currentTimestamp() {
        // Seconds, not milliseconds: 12345678 ms gives "12345".
        return Long.toString(System.currentTimeMillis()/1000);
    }

    /**
     * @brief 该方法生成请求的签名
     * @param interfaceName 请求服务器接口
     * @return 小写的MD5签名
     */
    public static String buildSign(String sessionId, String interfaceName, String timestamp) {

        StringBuffer dataStr = new StringBuffer();
		dataStr.append("&").append("interfaceName").append("=").append(interfaceName)
            .append("&").append("key").append("=").append(KEY)
            .append("&").append("keySecurity").append("=").append(StringHelper.base64Decode("MWQ3MDAxY2FjMmQyOTgyYzRlZmRmY2IwZTBlMjU1MjI="))
                .append("&").append("timestamp").append("=").append(timestamp);
        // A session id that StringHelper.isEmpty rejects is left out of the signed string.
        if(!StringHelper.isEmpty(sessionId)){
            dataStr.append("&").append("sessionId").append("=").append(sessionId);
        }

        return StringHelper.md5(dataStr.toString()).toLowerCase();
    }
}
