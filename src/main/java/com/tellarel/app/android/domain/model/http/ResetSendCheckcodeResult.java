/*
 * Reply to sending a reset check code, holding data, success and sendCode; only success decides
 * getWhat, so sendCode may be set while the result still reports 2.
 */
package com.tellarel.app.android.domain.model.http;

import com.tellarel.app.android.domain.model.ResultBase;

public class ResetSendCheckcodeResult extends ResultBase {

	private String data;
	private String success;
	private String sendCode;
	
	public String getData() {
		return data;
	}
	
	public String getSendCode() {
		return sendCode;
	}

	public String getSuccess() {
		return success;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	public void setSendCode(String sendCode) {
		this.sendCode = sendCode;
	}
	
	public void setSuccess(String success) {
		this.success = success;
	}

}
