/*
 * Shared base for registration screens. validateRegister and validateCheckCode check the form and
 * drive the submit and send-code buttons through setSubmitEnabled and setSendCodeEnabled. Those
 * two methods also grey out the button text when disabling.
 */
package com.tellarel.app.android.ui.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tellarel.app.android.BaseActivity;
import com.tellarel.app.android.R;
import com.tellarel.app.android.domain.util.StringHelper;

public abstract class BaseRegisterActivity extends BaseActivity implements View.OnClickListener {
	protected TextView titleView;
	//账号输入框
	public EditText phoneInput;
	public EditText passwordInput;
	public EditText confirmPasswordInput;
	public EditText checkCodeInput;

	
	//发送验证码
	protected Button sendCodeButton;
	//提交按钮
	protected Button submitButton;
	
	@SuppressWarnings("deprecation")
	public void setSubmitEnabled(boolean flag) {
		submitButton.setEnabled(flag);
		if(flag){
			submitButton.setTextColor(getResources().getColor(
					R.color.c_ffffffff));
		}else{
			submitButton.setTextColor(getResources().getColor(
					R.color.c_ffcacaca));
		}
	}
	
	public boolean validateRegister(String phone,String password,
			String confirmPassword) {
		// Checks run in a fixed order and stop at the first failure, which disables both buttons.
		// Empty fields fail silently, while the later rules show a toast. For example, a valid
		// phone with password "abc12" fails the length rule before the match rule is reached.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(confirmPassword)) {
			setSubmitEnabled(false);
			setSendCodeEnabled(false);
			return false;
		}

		if (!StringHelper.isValidPhone(phone)) {
			showToast(R.string.please_enter_your_regitered_phone_add);
			setSubmitEnabled(false);
			setSendCodeEnabled(false);
			return false;
		}

		if (password.length() < 6) {
			showToast(R.string.enter_password_min6);
			setSubmitEnabled(false);
			setSendCodeEnabled(false);
			return false;
		}

		if (!password.equals(confirmPassword)) {
			showToast(R.string.register_password_again_differ);
			setSubmitEnabled(false);
			setSendCodeEnabled(false);
			return false;
		}

		// Only a form that passes every rule enables both submit and send-code.
		setSubmitEnabled(true);
		setSendCodeEnabled(true);
		return true;
	}
	
	@SuppressWarnings("deprecation")
	public void setSendCodeEnabled(boolean enable) {
		// Does nothing when the send-code button is absent or not visible, so screens without it
		// can share this method.
		if (sendCodeButton !=null && sendCodeButton.getVisibility() == View.VISIBLE) {
			sendCodeButton.setEnabled(enable);
			if(enable){
				sendCodeButton.setTextColor(getResources().getColor(
						R.color.c_ffffffff));
			}else{
				sendCodeButton.setTextColor(getResources().getColor(
						R.color.c_ffcacaca));
			}
		}
	}
	
	public boolean validateCheckCode(String code) {
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.enter_checkcode);
			setSubmitEnabled(false);
			return false;
		}
		
		// The code must be exactly 6 characters. "12345" and "1234567" both show the enter-code
		// toast and disable submit.
		if (code.length() != 6) {
			showToast(R.string.enter_checkcode);
			setSubmitEnabled(false);
			return false;
		}

		setSubmitEnabled(true);
		return true;
	}
	
}
