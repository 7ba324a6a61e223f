/*
 * Requests an SMS check code for a phone number at the start of registration. run builds a signed
 * form POST through the shared UserServiceImpl and executes it on a client from
 * api.newHttpClient(). On HTTP 200 it parses the JSON body into a RegisterSendCheckcodeResult and
 * hands that to the callback. It also keeps the matching JSESSIONID cookie in api.pendingCookie,
 * which RegisterTask sends with the registration request, so this task has to finish before
 * registration runs. Any other status, or any thrown error, ends in callback.onResult(null).
 */
package com.tellarel.app.android.domain.http;

import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.service.ResultCallback;
import com.tellarel.app.android.domain.model.http.RegisterSendCheckcodeResult;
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

class RegisterSendCheckcodeTask implements Runnable {
    final UserServiceImpl api;
    final String phone;
    final ResultCallback callback;

    RegisterSendCheckcodeTask(UserServiceImpl api, String phone, ResultCallback callback) {
        this.api = api;
        this.phone = phone;
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.debug("start mRegisterSendCheckcode ");
        try {
            HttpPostHC4 post = api.createPost(Constants.ServerHttpInterfaceUrl.AREGISTER_MSENDSMS);
			DefaultHttpClient httpclient = api.newHttpClient();
            HttpResponse response = null;
            try {
				List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("phone", phone));

				// Called after the phone field is added, so the list addSignedParams receives
				// already holds every business parameter for this interface.
				api.addSignedParams(Constants.ServerHttpInterfaceUrl.AREGISTER_MSENDSMS.
								 getInterfaceName(), params, null);

				HttpEntity entity = new UrlEncodedFormEntity(params);
				post.setEntity(entity);

				Logger.debug("start mRegisterSendCheckcode execute ");
				response = httpclient.execute(post);
                Logger.debug("end mRegisterSendCheckcode execute ");

				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					Logger.info("success mRegisterSendCheckcode execute ");

					String strResult = EntityUtilsHC4.toString(response.getEntity());

					StringBuffer stringBuffer = new StringBuffer();
					List<Cookie> cookieList = httpclient.getCookieStore().getCookies();
					for(Cookie cookie : cookieList) {
						String key = cookie.getName();
						String cookieDomain = cookie.getDomain();
						if ("JSESSIONID".equals(key) && 
								"www.server.example".equals(cookieDomain)) {
							stringBuffer.append(key).append("=").append(cookie.getValue());
                            // 要在这里保存起来以备下一步请求用
                            api.pendingCookie = cookie;
                        }
					}

					Gson gson = new Gson();
					RegisterSendCheckcodeResult result = gson.fromJson(strResult,
								RegisterSendCheckcodeResult.class);
					// Gson returns null for an empty body, so this call would then throw; the
					// Throwable catch below turns that into a null callback.
					result.setCookieStr(stringBuffer.toString());
					callback.onResult(result);
					// Returning here skips the trailing null callback, while the finally below
					// still aborts the request and closes the response.
					return;
				}
            } catch (ClientProtocolException e) {
				Logger.error("mRegisterSendCheckcode ClientProtocolException " + e.getMessage());
            } catch (IOException e) {
				Logger.error("mRegisterSendCheckcode IOException " + e.getMessage());
            } catch (Throwable e) {
				Logger.error("mRegisterSendCheckcode Exception " + e.getMessage());
            } finally {
                Logger.debug(" cancelHttpsConnection ");
                // Runs on every path, success included; by then the body has been read into
                // strResult, so aborting does not lose the result.
                api.abortRequest(post);

				Logger.debug(" close response ");
				HttpClientUtils.closeQuietly(response);
            }
        } finally {
			Logger.debug(" close httpclient ");
        }

        // Reached only when the status was not 200 or when an exception was caught above.
        callback.onResult(null);
    }
}
