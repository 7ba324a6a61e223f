/*
 * Fetches version information from the server on a worker thread and hands it to a callback. run
 * builds a POST through the shared UserServiceImpl, signs the parameters, executes it, and on HTTP
 * 200 parses the body with Gson into a GetVersionResult. The callback is the task's only output:
 * it gets the parsed object on success and null on a non-200 status or an error caught inside run.
 */
package com.tellarel.app.android.domain.http;

import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.service.ResultCallback;
import com.tellarel.app.android.domain.model.http.GetVersionResult;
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

class GetVersionTask implements Runnable {

    final UserServiceImpl apiClient;
    final ResultCallback callback;

    GetVersionTask(UserServiceImpl apiClient,ResultCallback callback) {
        this.apiClient = apiClient;
        this.callback=callback;

    }

    @Override
    public void run()
    {
        Logger.debug("start mGetVersion ");

        try {
            HttpPostHC4 httppost = apiClient.createPost(Constants.ServerHttpInterfaceUrl.AVERSIONCTRL_GETVERSION);
            DefaultHttpClient httpclient = apiClient.newHttpClient();
            HttpResponse response=null;
            try {
                List<NameValuePair> params = new ArrayList<>();

                // The request has no fields of its own, so addSignedParams fills the empty list
                // for this interface name. It must run before setEntity, which encodes the list as
                // it stands at that moment.
                apiClient.addSignedParams(Constants.ServerHttpInterfaceUrl.AVERSIONCTRL_GETVERSION.getInterfaceName(), params, null);
                httppost.setEntity(new UrlEncodedFormEntity(params));

                Logger.debug("start mGetVersion execute ");
                 response = httpclient.execute(httppost);
                Logger.debug("end mGetVersion execute ");
                // Any other status, such as 500, skips the body and falls through to the null
                // callback once the finally block has run.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {


                    // The body is read into a string before returning because the finally block
                    // aborts the request and closes the response, even on this success path.
                    String json = EntityUtilsHC4.toString(response.getEntity());
                    Logger.info("success mGetVersion execute " + json);

                    GetVersionResult o = new Gson().fromJson(json, GetVersionResult.class);

                    callback.onResult(o);
                    return;
                }
            } catch (ClientProtocolException e) {
                Logger.error("mGetVersion ClientProtocolException " + e.getMessage());
            } catch (IOException e) {
                Logger.error("mGetVersion IOException " + e.getMessage());
            } catch (Throwable e) {
                // Also catches runtime failures inside this block, such as malformed JSON rejected
                // by Gson, so they are logged and end in the null callback instead of escaping
                // run.
                Logger.error("mGetVersion Exception " + e.getMessage());
            } finally {
                // 停止并关闭
                Logger.debug(" cancelHttpsConnection ");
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
