/*
 * Implements the user service as one shared instance that turns each request into a task run on
 * the AppTasks thread pool, reading the task's inputs from the caller's map. The tasks call back
 * into this instance to build posts, add signed parameters, obtain an HTTP client and abort
 * requests, and LoginTask writes the session cookie it receives into sessionCookie. All clients
 * share one lazily built connection pool until shutdown() drops it.
 */
package com.tellarel.app.android.domain.http;

import com.tellarel.app.android.common.AppTasks;
import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.service.ResultCallback;
import com.tellarel.app.android.domain.service.UserService;
import com.tellarel.app.android.ui.update.Logger;
import com.tellarel.app.android.ui.update.RequestSigner;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPostHC4;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UserServiceImpl implements UserService {
    /**
     * Static, so the pool outlives any single client; shutdown() sets it back to null and the next
     * newHttpClient() builds a new one.
     */
    private static ClientConnectionManager connectionManager;
    private static UserServiceImpl instance;
    private static HttpParams httpParams;
    /**
     * Set by LoginTask after a successful login and cleared at the start of each login attempt;
     * pendingCookie is cleared before a register code is sent.
     */
    Cookie sessionCookie;
    Cookie pendingCookie;
    private UserServiceImpl() {
    }
    public static UserServiceImpl getInstance() {
        if (instance == null) {
            instance = new UserServiceImpl();
        }
        return instance;
    }
    /**
     * Appends sign, key and timestamp to the caller's list; the sign is built from the session id,
     * the interface name and the same timestamp string that is sent alongside it.
     */
    void addSignedParams(String interfaceName, List<NameValuePair> params, String sessionId) {
        String timestamp = RequestSigner.currentTimestamp();
        String sign=RequestSigner.buildSign(sessionId,interfaceName, timestamp);
        params.add(new BasicNameValuePair("sign", sign));
        params.add(new BasicNameValuePair("key", "ANDROID"));
        params.add(new BasicNameValuePair("timestamp", timestamp));
    }
    /**
     * Reads the map keys loginName and passWord; a missing key gives null, which an auto-login
     * sends as is and a manual login hashes as an empty string.
     */
    private void login(Map params, final boolean autoLogin, ResultCallback callback){
    	final String loginName = (String) params.get("loginName");
    	final String autoPassword = (String) params.get("passWord");
    	AppTasks.getExecutor().execute(new LoginTask(this, loginName, autoLogin, autoPassword, callback));
    }  
    public static void shutdown() {
        if (connectionManager != null) {
            try {
                // Errors on shutdown are ignored and the field is still cleared, so a later
                // newHttpClient() always starts a fresh pool.
                connectionManager.shutdown();
            } catch (Exception e) {
            }
            connectionManager = null;
        }
    }
    public HttpPostHC4 createPost(Constants.ServerHttpInterfaceUrl serverHttpInterfaceUrl) {
		HttpPostHC4 post = new HttpPostHC4(serverHttpInterfaceUrl.getValue());
		return post;
	}
    @Override
	public void checkVersion(ResultCallback callback) {
    	AppTasks.getExecutor().execute(new GetVersionTask(this, callback));
	}
    @Override
	public void sendRegisterCode(Map params, ResultCallback callback) {
  
		String phone = (String) params.get("phone");
		pendingCookie = null;
		AppTasks.getExecutor().execute(new RegisterSendCheckcodeTask(this, phone, callback));
	}

    /**
     * Returns true when the request was aborted, was already aborted, or was null; false only if
     * abort() threw.
     */
    public boolean abortRequest(HttpPostHC4 mHttpRequest) {
        boolean success = true;
        try {
            if(mHttpRequest!=null && !mHttpRequest.isAborted()){
                mHttpRequest.abort();
            }
        } catch (Exception e) {
        	Logger.error(e.getMessage());
            success = false;
        }
        return success;
    }
    /**
     * Synchronized so only one thread builds the pool. Limits: 400 connections in total, 100 per
     * route, 60 s to wait for a pooled connection, and 10 s each for connect and socket read. Each
     * call returns a new client over the shared pool and parameters, so clients share connections
     * but each has its own cookie store.
     */
    public synchronized DefaultHttpClient newHttpClient() {
    	if (connectionManager == null) {
            httpParams = new BasicHttpParams();
            ConnManagerParams.setMaxTotalConnections(httpParams, 400);
            // Timeout to get a connection from the pool
            ConnManagerParams.setTimeout(httpParams, 60000);
            ConnPerRouteBean connPerRoute = new ConnPerRouteBean(100);
            ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
            //http的连接参数
            //设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000); //设置连接超时
            HttpConnectionParams.setSoTimeout(httpParams, 10000); //设置 Socket 超时

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        }
	    return new DefaultHttpClient(connectionManager, httpParams);
    }
    
	@Override
	public void logout(ResultCallback callback) {
		AppTasks.getExecutor().execute(new LoginOutTask(this, callback));
	}
	@Override
	public void register(Map params, ResultCallback callback) {
		// Registration reads the keys phone, password and code; the phone becomes the login name.
		final String loginName = (String) params.get("phone");
		String password = (String) params.get("password");
		String checkCode= (String) params.get("code");
		AppTasks.getExecutor().execute(new RegisterTask(this, loginName,password,checkCode, callback));
	}
	@Override
	public void login(Map params, ResultCallback callback) {
		login(params, false, callback);
	}
	@Override
	public void autoLogin(Map params, ResultCallback callback) {
		login(params, true, callback);
	}
	@Override
	public void checkFindCode(Map params, ResultCallback callback) {
		String sendCode = (String) params.get("sendCode");
		String checkCode = (String) params.get("code");
		AppTasks.getExecutor().execute(new ResetPasswordCheckcodeTask(this, sendCode, checkCode, callback));
	}
	@Override
	public void sendFindCode(Map params, ResultCallback callback) {
  
		// The phone number is read from the loginName key here, unlike sendRegisterCode, which
		// reads phone.
		String phone = (String) params.get("loginName");
		AppTasks.getExecutor().execute(new ResetPasswordSendCheckcodeTask(this, phone, callback));
	}
	/**
	 * 重置密码
	 *
	 * @param params   request parameters.
	 * @param callback the data callback.
	 */
	@Override
	public void resetPassword(Map params, ResultCallback callback) {
		String loginName = (String) params.get("loginName");
		String password = (String) params.get("password");
		AppTasks.getExecutor().execute(new ResetPasswordTask(this, loginName, password, callback));
	}
}
