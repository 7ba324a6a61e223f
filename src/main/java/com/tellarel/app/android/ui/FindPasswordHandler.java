/*
 * Takes the reply to a reset-password check-code request and reports it on the find-password
 * screen. Messages with any other what value are ignored.
 */
package com.tellarel.app.android.ui;

import android.os.Handler;
import android.os.Message;

import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.domain.model.http.ResetSendCheckcodeResult;

class FindPasswordHandler extends Handler {

	final FindPasswordActivity activity;

	FindPasswordHandler(final FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == Constants.MessageWhat.HTTPINTERFACE_RESETPASSWORDSENDCHECKCODE.ordinal()) {
			ResetSendCheckcodeResult sendCheckcodeResult = (ResetSendCheckcodeResult) msg.obj;
			if (sendCheckcodeResult != null) {
				if (sendCheckcodeResult.getWhat() == 1) {// 短信发送成功
					// Status 1 keeps the returned send code on the activity and shows the server
					// text; status 2 shows the server text only; any other status or a null result
					// shows a fixed failure toast.
					activity.sentCheckCode = sendCheckcodeResult.getSendCode();
					activity.showToast(sendCheckcodeResult.getData());
				} else if (sendCheckcodeResult.getWhat() == 2) {
					activity.showToast(sendCheckcodeResult.getData());
				} else {
					activity.showToast("短信发送失败");
				}
			} else {
				activity.showToast("短信发送失败");
			}
		}
	}
}
