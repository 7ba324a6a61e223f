/*
 * Base for server replies that maps a subclass's success string to a message type: "true" gives 1,
 * anything else (null included) gives 2.
 */
package com.tellarel.app.android.domain.model;

public abstract class ResultBase implements ResultInterface{

	public abstract String getSuccess();
	
	@Override
	public int getWhat() {
		if("true".equals(getSuccess())) {
			return 1;
		}else {
			return 2;
		}
	}

}
