/*
 * Submits the registration form (phone, MD5 of the password, and the SMS code) and reports a
 * RegisterResult through the callback. Before executing, it adds api.pendingCookie, stored by the
 * earlier send-checkcode request, to this client's cookie store, so the request carries that
 * session. The shared cookie is cleared in the finally block whatever the outcome, so a later
 * attempt goes without it unless something sets it again. A 200 response is parsed from JSON; any
 * other status or error ends in callback.onResult(null).
 */
package com.tellarel.app.android.domain.http;

import android.text.TextUtils;

import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.util.StringHelper;
import com.tellarel.app.android.domain.service.ResultCallback;
import com.tellarel.app.android.domain.model.http.RegisterResult;
import com.tellarel.app.android.ui.update.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPostHC4;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtilsHC4;

class RegisterTask implements Runnable {
    final UserServiceImpl api;
    final String phone;
    final String password;
    final String code;
    final ResultCallback callback;

    RegisterTask(UserServiceImpl api, String phone, String password,
                                          String code, ResultCallback callback) {
        this.api = api;
        this.phone = phone;
        this.password = password;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.debug("start mRegister ");
        try {
            HttpPostHC4 post = api.createPost(Constants.ServerHttpInterfaceUrl.AREGISTER_MADDUSER);
			DefaultHttpClient httpclient = api.newHttpClient();
            HttpResponse response = null;
            try {
                // 首先否有 cookie
                if (api.pendingCookie != null) {
                    httpclient.getCookieStore().addCookie(api.pendingCookie);
                }

				List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("phone", phone));
				// Only the MD5 digest produced by StringHelper is put in the form, not the plain
				// password.
				params.add(new BasicNameValuePair("password", StringHelper.md5(password)));
                params.add(new BasicNameValuePair("code", code));

                // Signing comes after phone, password and code are all in the list, so the signed
                // set covers all three.
                api.addSignedParams(Constants.ServerHttpInterfaceUrl.AREGISTER_MADDUSER.
                        getInterfaceName(), params, null);

				HttpEntity entity = new UrlEncodedFormEntity(params);
				post.setEntity(entity);

				Logger.debug("start mRegister execute ");
				response = httpclient.execute(post);
				Logger.debug("end mRegister execute ");

				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					Logger.info("success mRegister execute ");

					String strResult = EntityUtilsHC4.toString(response.getEntity());

					StringBuffer stringBuffer = new StringBuffer();
					List<Cookie> cookieList = httpclient.getCookieStore().getCookies();
					for(Cookie cookie : cookieList) {
						String key = cookie.getName();
						String cookieDomain = cookie.getDomain();
						if ("JSESSIONID".equals(key) && 
								"www.server.example".equals(cookieDomain)) {
							stringBuffer.append(key).append("=").append(cookie.getValue());
                        }
					}

					Gson gson = new Gson();
					RegisterResult result = gson.fromJson(strResult, RegisterResult.class);
                    // A non-empty errorMsg overrides the parsed fields. For example, errorMsg
                    // "code expired" yields success "false" and data "code expired". A null or
                    // empty errorMsg leaves the server's values untouched.
                    if (!TextUtils.isEmpty(result.getErrorMsg())) {
                        result.setSuccess("false");
                        result.setData(result.getErrorMsg());
                    }
					result.setCookieStr(stringBuffer.toString());
					// toString has already copied the text, so clearing the buffer does not change
					// cookieStr.
					stringBuffer.setLength(0);
					callback.onResult(result);
					return;
				}
            } catch (ClientProtocolException e) {
				Logger.error("mRegister ClientProtocolException " + e.getMessage());
            } catch (IOException e) {
				Logger.error("mRegister IOException " + e.getMessage());
            } catch (Throwable e) {
				Logger.error("mRegister Exception " + e.getMessage());
            } finally {
                // Cleared first in the finally block, so the pending cookie is dropped on success,
                // on a non-200 status and on any caught exception alike.
                api.pendingCookie = null;
                Logger.debug(" cancelHttpsConnection ");
                api.abortRequest(post);

				Logger.debug(" close response ");
				HttpClientUtils.closeQuietly(response);
            }
        } finally {
			Logger.debug(" close httpclient ");
        }

        // Reached only after a non-200 status or a caught exception; by this point pendingCookie
        // is already null.
        callback.onResult(null);
    }
}
