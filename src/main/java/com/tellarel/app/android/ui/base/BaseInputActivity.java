/*
 * Shared base for login-style screens. Subclasses bind the account, password, button and hint
 * views and call checkInput as text changes. They use setSubmitEnabled for button state and
 * showQuitDialog for exit confirmation.
 */
package com.tellarel.app.android.ui.base;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tellarel.app.android.BaseActivity;
import com.tellarel.app.android.R;
import com.tellarel.app.android.domain.util.StringHelper;

public abstract class BaseInputActivity extends BaseActivity  implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
	protected TextView titleView;
	
	//账号输入框
	protected AutoCompleteTextView accountInput;
	//密码输入框
	protected EditText passwordInput;
	//提交按钮
	protected Button submitButton;
	//提示语
	protected TextView hintView;
	//错误提示语
	protected TextView errorView;
	
	/**
	 * Empty hook that subclasses may override.
	 */
	protected void onReady(){

	}
	
	/**
	 * 验证用户输入，账号和密码都不为空且账号为有效手机号时才允许提交
	 * @param userName
	 * @param password
	 */
	protected void checkInput(String userName, String password) {
		
        // An empty field disables submit before the phone check runs. For example, a valid phone
        // with an empty password still leaves the button disabled.
        if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)){
        	setSubmitEnabled(false);   
        	return ;
        }

        if (StringHelper.isValidPhone(userName)) {
        	setSubmitEnabled(true);
		}else {
			setSubmitEnabled(false);
		}

        
	}
	
	/** 提交按钮setEnable的时候同时也控制了文字颜色的变化 */
	protected void setSubmitEnabled(boolean enable) {
		submitButton.setEnabled(enable);
		if(enable){
			// The enabled and disabled states use different text colours, so the button looks
			// inactive whenever it cannot be pressed.
			submitButton.setTextColor(getResources().getColor(R.color.c_ffffffff));
		}else{
			submitButton.setTextColor(getResources().getColor(R.color.c_ffcacaca));
		}
	}

	/**
	 * 展示退出确认提示框
	 */
	protected void showQuitDialog() {
		// The confirm button releases shared tasks and closes the screen; the other button only
		// cancels the dialog.
		showDialogWithIcon(getString(R.string.prompt),
				getString(R.string.do_you_really_want_to_quit),
				android.R.drawable.ic_dialog_info,
				getString(R.string.positive), 
				new QuitClickListener(this),
				getString(R.string.negative), 
				new CancelClickListener(this));		
	}
	
}
