/*
 * Logs the current user out on the server from a worker thread and reports the outcome through a
 * callback. run sends a signed POST to the logout interface through the shared UserServiceImpl and
 * attaches its stored session cookie to the client's cookie store. On HTTP 200 the body is parsed
 * into a LoginOutResult, the shared sessionCookie is cleared, and the result goes to the callback.
 * Otherwise the callback gets null.
 */
package com.tellarel.app.android.domain.http;

import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.service.ResultCallback;
import com.tellarel.app.android.domain.model.http.LoginOutResult;
import com.tellarel.app.android.ui.update.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPostHC4;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtilsHC4;

/**
 * 退出登录
 */
class LoginOutTask implements Runnable {

    final UserServiceImpl apiClient;
    final ResultCallback callback;

    LoginOutTask(UserServiceImpl apiClient,ResultCallback callback) {
        this.apiClient = apiClient;
        this.callback=callback;

    }

    @Override
    public void run()
    {
        Logger.debug("start mLoginOut ");

        try {
            HttpPostHC4 httppost = apiClient.createPost(Constants.ServerHttpInterfaceUrl.ALOGINCTRL_BUSSUSERLOGINOUT);
            DefaultHttpClient httpclient = apiClient.newHttpClient();

            // The cookie is added only when one is stored; with none, the request is sent without
            // a session cookie.
            if (apiClient.sessionCookie!=null) {
                httpclient.getCookieStore().addCookie(apiClient.sessionCookie);
              }

            HttpResponse response=null;
            try {
                List<NameValuePair> params = new ArrayList<>();

                // No form fields are added here, so the signed parameters make up the whole
                // request body.
                apiClient.addSignedParams(Constants.ServerHttpInterfaceUrl.ALOGINCTRL_BUSSUSERLOGINOUT.getInterfaceName(), params, null);
                httppost.setEntity(new UrlEncodedFormEntity(params));
                Logger.debug("start mLoginOut execute ");
                 response = httpclient.execute(httppost);
                Logger.debug("end mLoginOut execute ");
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String json = EntityUtilsHC4.toString(response.getEntity());
                    Logger.info("success mLoginOut execute " + json);

                    // Parsing comes before the cookie is cleared, so a malformed body throws here
                    // and leaves sessionCookie set.
                    LoginOutResult o = new Gson().fromJson(json, LoginOutResult.class);
                    // The cookie is cleared only after a 200 reply with a body that parses. On any
                    // failure it stays set on apiClient, so a later call that uses it still sends
                    // it.
                    apiClient.sessionCookie=null;
                    callback.onResult(o);
                    return;
                }
            } catch (ClientProtocolException e) {
                Logger.error("mLoginOut ClientProtocolException " + e.getMessage());
            } catch (IOException e) {
                Logger.error("mLoginOut IOException " + e.getMessage());
            } catch (Throwable e) {
                Logger.error("mLoginOut Exception " + e.getMessage());
            } finally {
                // 停止并关闭
                Logger.debug(" cancelHttpsConnection ");
                apiClient.abortRequest(httppost);
                Logger.debug(" close response ");
                // Runs on the success path too, after the body has already been read into a
                // string, so closing the response does not lose the parsed result.
                HttpClientUtils.closeQuietly(response);
            }
        } finally {
            Logger.debug(" close httpclient ");
        }
        // non-200 status or failure: report no result after cleanup
        callback.onResult(null);
    }

}
