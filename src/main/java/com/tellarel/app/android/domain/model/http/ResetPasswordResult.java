/*
 * Password reset reply holding success and data; getWhat gives 1 only when success is "true".
 */
package com.tellarel.app.android.domain.model.http;

import com.tellarel.app.android.domain.model.ResultBase;

public class ResetPasswordResult extends ResultBase {

	
	private String success;
	
	private String data;
	
	public String getData() {
		return data;
	}
	
	public String getSuccess() {
		return success;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	public void setSuccess(String success) {
		this.success = success;
	}

}
