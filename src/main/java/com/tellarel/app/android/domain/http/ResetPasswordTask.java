/*
 * Submits a password change for a login name on a worker thread and reports the result through a
 * callback. The constructor captures the shared UserServiceImpl, the name, the new password and
 * the callback. run posts the name and password as form fields, together with signed parameters,
 * to the update-password interface. A 200 reply is parsed with Gson into a ResetPasswordResult and
 * passed on. A non-200 status or any error caught inside run ends with the callback receiving
 * null.
 */
package com.tellarel.app.android.domain.http;

import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.service.ResultCallback;
import com.tellarel.app.android.domain.model.http.ResetPasswordResult;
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtilsHC4;

/**
 * 修改密码
 */
class ResetPasswordTask implements Runnable{

    ResetPasswordTask(UserServiceImpl apiClient,String loginName,String password,ResultCallback callback) {
        this.apiClient = apiClient;
        this.loginName =loginName;
        this.password=password;
        this.callback=callback;

    }

    /**
     * All state is fixed at construction, so each task instance sends one request for one name and
     * password.
     */
    final UserServiceImpl apiClient;
    final String loginName;
    final String password;
    final ResultCallback callback;

    @Override
    public void run()
    {

        Logger.debug("start mResetPassword ");
        try {
            HttpPostHC4 httppost = apiClient.createPost(Constants.ServerHttpInterfaceUrl.ALOGINCTRL_UPDATEPASS);
            DefaultHttpClient httpclient = apiClient.newHttpClient();
            HttpResponse response=null;
            try {

                List<NameValuePair> params = new ArrayList<>();
                // Both fields go into the list before addSignedParams is called, so whatever that
                // method adds or computes from the list already includes them.
                params.add(new BasicNameValuePair("loginName", loginName));
                params.add(new BasicNameValuePair("password", password));


                apiClient.addSignedParams(Constants.ServerHttpInterfaceUrl.ALOGINCTRL_UPDATEPASS.getInterfaceName(), params, null);
                // Form encoding can throw UnsupportedEncodingException, which is an IOException.
                // The IOException handler below logs it, and the callback then receives null.
                httppost.setEntity(new UrlEncodedFormEntity(params));
                Logger.debug("start mResetPassword execute ");
                 response = httpclient.execute(httppost);
                Logger.debug("end mResetPassword execute ");
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // The success message is logged before the body is read, so it appears even if
                    // reading or parsing then fails.
                    Logger.info("success mResetPassword execute ");
                    String json = EntityUtilsHC4.toString(response.getEntity());
                    ResetPasswordResult o = new Gson().fromJson(json, ResetPasswordResult.class);

                    callback.onResult(o);
                    return;
                }
            } catch (ClientProtocolException e) {
                Logger.error("mResetPassword ClientProtocolException " + e.getMessage());
            } catch (IOException e) {
                Logger.error("mResetPassword IOException " + e.getMessage());
            } catch (Throwable e) {
                Logger.error("mResetPassword Exception " + e.getMessage());
            } finally {
                // 停止并关闭
                Logger.debug(" cancelHttpsConnection ");
                // By this point a successful reply has already been read into json, so aborting
                // here does not cut off its body.
                apiClient.abortRequest(httppost);
                Logger.debug(" close response ");
                HttpClientUtils.closeQuietly(response);
            }
        } finally {
            Logger.debug(" close httpclient ");
        }
        // non-200 status or failure: report no result after cleanup
        callback.onResult(null);
    }
}
