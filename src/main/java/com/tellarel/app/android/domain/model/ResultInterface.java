/*
 * Serializable contract for reply objects that report a numeric message type through getWhat.
 */
package com.tellarel.app.android.domain.model;

import java.io.Serializable;

public interface ResultInterface extends Serializable {

	/**
	 * 获取相应的消息类型
	 */
	int getWhat();
}
