/*
 * Runs one login request on a worker thread and reports to a callback. It posts the login form to
 * the login endpoint through the service's shared HTTP client, stores the server's session cookie
 * on the service, parses the JSON reply into a LoginResult carrying that cookie, and passes it on.
 * Any non-200 status or caught error ends in a callback with null.
 */
package com.tellarel.app.android.domain.http;

import com.tellarel.app.android.common.Constants.ServerHttpInterfaceUrl;
import com.tellarel.app.android.domain.util.StringHelper;
import com.tellarel.app.android.domain.service.ResultCallback;
import com.tellarel.app.android.domain.model.http.LoginResult;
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
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtilsHC4;

class LoginTask implements Runnable {
	final UserServiceImpl service;
	final String loginName;
	final boolean autoLogin;
	final String password;
	final ResultCallback callback;
	LoginTask(UserServiceImpl service, String loginName,boolean autoLogin,String password, ResultCallback callback) {
		this.service = service;
		this.loginName=loginName;
		this.autoLogin=autoLogin;
		this.password=password;
		this.callback = callback;
	}
	@Override
	public void run() {
		
		Logger.debug("start mLogin ");
		try {
			// 创建一个 Http 请求实例
			HttpPostHC4 post = service.createPost(ServerHttpInterfaceUrl.ALOGINCTRL_DOBUSSLOGIN);
			// 创建一个 Http 客户端对象
			DefaultHttpClient httpclient = service.newHttpClient();
			HttpResponse response = null;
			try {
				List<NameValuePair> queryString = new ArrayList<NameValuePair>();
	            queryString.add(new BasicNameValuePair("loginName", this.loginName));
				// Auto-login sends the stored password as given, while a manual login sends the
				// MD5 hex of what the user typed.
				if(this.autoLogin)
				{
					queryString.add(new BasicNameValuePair("passWord", this.password));
				}else{
					queryString.add(new BasicNameValuePair("passWord", StringHelper.md5(this.password)));
				}
	            if(this.autoLogin){
	                queryString.add(new BasicNameValuePair("autoLogin", "1"));
	            }else{
	                queryString.add(new BasicNameValuePair("autoLogin", ""));
	            }
	            // Adds sign, key and timestamp after the form fields; login has no session id yet,
	            // so null is passed.
	            service.addSignedParams(ServerHttpInterfaceUrl.ALOGINCTRL_DOBUSSLOGIN.getInterfaceName(), queryString, null);
	            post.setEntity(new UrlEncodedFormEntity(queryString, "UTF-8"));
				Logger.debug("start mLogin execute ");
				// Cleared before the call, so a failed login leaves the service with no session
				// cookie.
				service.sessionCookie = null;
				response= httpclient.execute(post);
				Logger.debug("end mLogin execute ");
	            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	                String retSrc = EntityUtilsHC4.toString(response.getEntity());
	                Logger.info("success mLogin execute " + retSrc);
	                StringBuffer cookieStr = new StringBuffer();
	                List<Cookie> cookies = httpclient.getCookieStore().getCookies();
	                // Only the session cookie of the app's server domain is kept. If several
	                // match, the last one wins for sessionCookie and their pairs are joined with
	                // no separator; e.g. one cookie with value abc gives JSESSIONID=abc, and none
	                // gives an empty string.
	                for (Cookie cookie : cookies) {
	                    String key = cookie.getName();
	                    String domain = cookie.getDomain();
	                    if ("JSESSIONID".equals(key) && "www.server.example".equals(domain)) {
	                        cookieStr.append(key).append("=").append(cookie.getValue());
	                        service.sessionCookie = cookie;
	                    }
	                }
	                Gson gson = new Gson();
	                LoginResult loginResult = gson.fromJson(retSrc, LoginResult.class);
	                loginResult.setCookieStr(cookieStr.toString());
	                callback.onResult(loginResult);
	                // Returning here skips the null callback below, but the finally block still
	                // aborts the post and closes the response.
	                return ;
	            }
	        }catch (ClientProtocolException e) {
	        	Logger.error("mLogin ClientProtocolException " + e.getMessage());
	        } catch (IOException e) {
	        	Logger.error("mLogin IOException " + e.getMessage());
	        }catch (Throwable e) {
	        	Logger.error("mLogin Exception " + e.getMessage());
	        } finally {
	           Logger.debug(" cancelHttpsConnection ");
	           // Runs on every path, so the request is aborted and the response closed whether or
	           // not the call succeeded.
	           service.abortRequest(post);
	           Logger.debug(" close response ");
	           HttpClientUtils.closeQuietly(response);
	        }
		} finally {
			Logger.debug(" close httpclient ");
		}
        // Reached after a non-200 status or any caught error.
        callback.onResult(null);
	}
}
