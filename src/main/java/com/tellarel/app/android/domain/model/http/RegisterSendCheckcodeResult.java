/*
 * Reply to a registration check-code request, holding success, data and a cookie string; getWhat
 * returns 1 only when success equals "true", whatever data or cookieStr contain.
 */
package com.tellarel.app.android.domain.model.http;

import com.tellarel.app.android.domain.model.ResultBase;

public class RegisterSendCheckcodeResult extends ResultBase {

	private String success;
	
	private String data;
	
	private String cookieStr;

	public String getCookieStr() {
		return cookieStr;
	}

	public String getData() {
		return data;
	}
	
	public String getSuccess() {
		return success;
	}

	public void setCookieStr(String cookieStr) {
		this.cookieStr = cookieStr;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	public void setSuccess(String success) {
		this.success = success;
	}
	
}
