/*
 * Registration reply with a success flag, account name and password, cookie string, data payload
 * and error message. Only success affects getWhat: "true" gives 1, and any other value, including
 * null before setSuccess runs, gives 2.
 */
package com.tellarel.app.android.domain.model.http;

import com.tellarel.app.android.domain.model.ResultBase;

public class RegisterResult extends ResultBase {

	private String success;
	
	private String data;
	
	private String bussUserName;
	
	private String bussUserPass;
	
	private String cookieStr;
	
	/**
	 * Error text is kept apart from data; nothing in this class ties it to success.
	 */
	private String errorMsg;
	
	public String getBussUserName() {
		return bussUserName;
	}
	
	public String getBussUserPass() {
		return bussUserPass;
	}
	
	public String getCookieStr() {
		return cookieStr;
	}
	
	public String getData() {
		return data;
	}

	
	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public String getSuccess() {
		return success;
	}

	public void setBussUserName(String bussUserName) {
		this.bussUserName = bussUserName;
	}
	
	public void setBussUserPass(String bussUserPass) {
		this.bussUserPass = bussUserPass;
	}
	
	public void setCookieStr(String cookieStr) {
		this.cookieStr = cookieStr;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	public void setSuccess(String success) {
		this.success = success;
	}
}
