/*
 * Checks a password-reset code with the server. run posts sendCode and code as a signed form to
 * the find-password check interface and passes the parsed ResetCheckcodeResult to the callback.
 * Unlike the registration tasks, it neither reads nor stores cookies, so api.pendingCookie plays
 * no part here. A status other than 200, or any error, yields callback.onResult(null). On every
 * path the request is aborted and the response closed.
 */
package com.tellarel.app.android.domain.http;

import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.service.ResultCallback;
import com.tellarel.app.android.domain.model.http.ResetCheckcodeResult;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtilsHC4;

class ResetPasswordCheckcodeTask implements Runnable {
    final UserServiceImpl api;
    final String sendCode;
    final String code;
    final ResultCallback callback;

    ResetPasswordCheckcodeTask(UserServiceImpl api, String sendCode, String code,
                         ResultCallback callback) {
        this.api = api;
        this.sendCode = sendCode;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.debug("start mResetPasswordCheckcode ");
        try {
            HttpPostHC4 post = api.createPost(Constants.ServerHttpInterfaceUrl.ALOGINCTRL_CHECKFINDPASSCODE);
			DefaultHttpClient httpclient = api.newHttpClient();
            HttpResponse response = null;
            try {
				List<NameValuePair> params = new ArrayList<>();
				// Both values go into the form unchanged under the names sendCode and code.
				// Signing follows, so addSignedParams sees both.
				params.add(new BasicNameValuePair("sendCode", sendCode));
                params.add(new BasicNameValuePair("code", code));

                api.addSignedParams(Constants.ServerHttpInterfaceUrl.ALOGINCTRL_CHECKFINDPASSCODE.
                        getInterfaceName(), params, null);

				HttpEntity entity = new UrlEncodedFormEntity(params);
				post.setEntity(entity);

				Logger.debug("start mResetPasswordCheckcode execute ");
				response = httpclient.execute(post);
                Logger.debug("end mResetPasswordCheckcode execute ");

				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					Logger.info("success mResetPasswordCheckcode execute ");

					// The whole body is read into a string here, before the finally block aborts
					// the request.
					String strResult = EntityUtilsHC4.toString(response.getEntity());

					Gson gson = new Gson();
					ResetCheckcodeResult result = gson.fromJson(strResult,
								ResetCheckcodeResult.class);
					callback.onResult(result);
					// Skips the null callback at the end; the inner finally still runs before the
					// method exits.
					return;
				}
            } catch (ClientProtocolException e) {
				Logger.error("mResetPasswordCheckcode ClientProtocolException " + e.getMessage());
            } catch (IOException e) {
				Logger.error("mResetPasswordCheckcode IOException " + e.getMessage());
            } catch (Throwable e) {
				Logger.error("mResetPasswordCheckcode Exception " + e.getMessage());
            } finally {
                Logger.debug(" cancelHttpsConnection ");
                api.abortRequest(post);

				Logger.debug(" close response ");
				HttpClientUtils.closeQuietly(response);
            }
        } finally {
			// The outer finally only logs; the abort and close are done by the inner finally.
			Logger.debug(" close httpclient ");
        }

        callback.onResult(null);
    }
}
