/*
 * Logout reply whose success string is stored as set and read unchanged by ResultBase.getWhat.
 */
package com.tellarel.app.android.domain.model.http;

import com.tellarel.app.android.domain.model.ResultBase;

public class LoginOutResult extends ResultBase{

	private String success;
	
	@Override
	public String getSuccess() {
		return success;
	}
	
	public void setSuccess(String success) {
		this.success = success;
	}
	
}
