/*
 * Registration screen: the user enters a phone number, a password twice and a check code, asks the
 * server for the code, then submits phone, password and code. Code requests are limited to one per
 * minute by lastCodeSentTime and by disabling the send button until a delayed
 * WAIT_REGISTERSENDCHECKCODE message is delivered to sendCodeHandler. Replies arrive as messages
 * on handlers built from this activity. saveCredentials, enableSendButton and the progress dialog
 * are package-visible, and each input has its own watcher and focus listener attached in initData.
 */
package com.tellarel.app.android.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tellarel.app.android.R;
import com.tellarel.app.android.common.AppTasks;
import com.tellarel.app.android.common.Constants.MessageWhat;
import com.tellarel.app.android.domain.util.StringHelper;
import com.tellarel.app.android.ui.base.BaseRegisterActivity;
import com.tellarel.app.android.ui.update.Logger;
import com.tellarel.app.android.ui.update.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseRegisterActivity {
  /** 加载中等待提示对话框 */
  /* package */ ProgressDialog progressDialog;
  /** 上次发送验证码时间 */
  long lastCodeSentTime;
  /** 发送验证码按钮消息对象 */
  private Handler sendCodeHandler = new RegisterSendCheckcodeHandler(this);
  /** 自动登录结果的消息对象 */
  Handler resultHandler = new AutoLoginResultHandler(this);
  /** 注册操作的消息对象 */
  private Handler registerHandler = new RegisterResultHandler(this);
  /** 密码验证 */
  private TextWatcher passwordWatcher = new RegisterInputWatcher(this);
  /** 手机号码验证 */
  private TextWatcher accountWatcher = new RegisterPhoneWatcher(this);
  /** 验证码验证 */
  private TextWatcher checkCodeWatcher = new RegisterCheckCodeWatcher(this);

  /** 记录用户账号及密码至本地 */
  void saveCredentials(String userName, String userPass) {
    // Same preference keys as LoginActivity, so StartActivity.jumpToNext reads an account saved
    // here on the next start.
    PreferenceUtils.put(this, "local_username", userName);
    PreferenceUtils.put(this, "local_userpass", userPass);
  }

  /** 验证数据是否正确 */
  private boolean isInputValid() {
    // validateRegister runs first and && short-circuits, so the check code is validated only after
    // the account and both passwords pass.
    String account = phoneInput.getText().toString().trim();
    String password = passwordInput.getText().toString().trim();
    String rePassword = confirmPasswordInput.getText().toString().trim();
    String checkCode = checkCodeInput.getText().toString().trim();
    return validateRegister(account, password, rePassword) && validateCheckCode(checkCode);
  }

  /** 开始倒计时 */
  private void startCountdown() {
    // Dropping any pending wait message first means a new countdown replaces the old one instead
    // of letting an earlier send's message re-enable the button early.
    sendCodeHandler.removeMessages(MessageWhat.WAIT_REGISTERSENDCHECKCODE.ordinal());
    setSendCodeEnabled(false);
    // The 60000 ms delay matches the 1000 * 60 window checked in onClick, so the disabled button
    // and the one-minute toast cover the same span.
    sendCodeHandler.sendEmptyMessageDelayed(MessageWhat.WAIT_REGISTERSENDCHECKCODE.ordinal(), 60000);
  }

  /** 启用发送验证码的按钮 */
  /* package */ final void enableSendButton() {
    setSendCodeEnabled(true);
  }

  /** 控件初始化 */
  @Override protected void initView() {
    // Must follow setContentView; fills the inherited view fields that initData and onClick
    // dereference.
    titleView = (TextView) findViewById(R.id.title_back_font);
    phoneInput = (EditText) findViewById(R.id.register_account);// 手机号
    passwordInput = (EditText) findViewById(R.id.register_password);// 密码
    confirmPasswordInput = (EditText) findViewById(R.id.register_password_again);// 确认密码
    checkCodeInput = (EditText) findViewById(R.id.register_checkcode);// 验证码
    sendCodeButton = (Button) findViewById(R.id.register_checkcode_btn);// 发送验证码
    submitButton = (Button) findViewById(R.id.register_btn);// 确认
  }

  /** 数据初始化 */
  @Override protected void initData() {
    titleView.setOnClickListener(this);// 标题栏按钮点击事件
    submitButton.setOnClickListener(this);
    sendCodeButton.setOnClickListener(this);
    // 帐号部分观察器与焦点监听设置
    phoneInput.addTextChangedListener(accountWatcher);
    phoneInput.setOnFocusChangeListener(new RegisterFormFocusListener(this));
    // 密码部分观察器与焦点监听设置
    passwordInput.addTextChangedListener(passwordWatcher);
    passwordInput.setOnFocusChangeListener(new RegisterFormBlurListener(this));
    // 重复密码部分观察器与焦点监听设置
    confirmPasswordInput.addTextChangedListener(passwordWatcher);
    confirmPasswordInput.setOnFocusChangeListener(new RegisterFormCheckListener(this));
    // 验证码部分观察器与焦点监听设置
    checkCodeInput.addTextChangedListener(checkCodeWatcher);
    checkCodeInput.setOnFocusChangeListener(new RegisterFocusListener(this));
  }

  /** 监听器初始化 */
  @Override protected void initListener() {
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_back_font:
        finish();
        break;
      case R.id.register_checkcode_btn:// 验证码获取
        String account = phoneInput.getText().toString().trim();
        // Checks run in order: phone format, then the one-minute window, then the request itself.
        if (!StringHelper.isValidPhone(account)) {// 账号不是手机号
          showToast(R.string.please_enter_your_regitered_phone_add);
        } else if (lastCodeSentTime != 0
            && lastCodeSentTime + 1000 * 60 > System.currentTimeMillis()) {// 一分钟之内
          // Example: a code sent at t = 10,000 ms blocks taps until t = 70,000, so a tap at 69,999
          // lands here; lastCodeSentTime of 0 means no code has been sent yet.
          showToast(R.string.send_checkcode_one_minute);
        } else {// 开始申请用户注册码
          // The time is recorded before the request goes out, so a failed send still starts the
          // one-minute wait.
          lastCodeSentTime = System.currentTimeMillis();// 申请时间
          startCountdown();// 开始倒计时
          Map<String, String> params = new HashMap<String, String>();
          // The phone number is the only parameter, under the key phone.
          params.put("phone", account); // 手机号
          AppTasks.getUserService().sendRegisterCode(// 发送注册验证码, 所有参数
              params, AppTasks.createCallback(sendCodeHandler, MessageWhat.HTTPINTERFACE_REGISTERSENDCHECKCODE));
        }
        break;
      case R.id.register_btn:// 注册
        if (isInputValid()) {// 验证数据是否正确
          if (progressDialog == null) {
            // Created on the first valid submit and reshown afterwards, so repeated taps reuse one
            // dialog.
            progressDialog = ProgressDialog.show(this, getString(R.string.prompt),
                getString(R.string.loading));
          } else if (!progressDialog.isShowing()) {
            progressDialog.show();
          }
          try {
            // Values are re-read and trimmed the same way as in isInputValid; the confirmation
            // field is validated but not sent.
            String phone = phoneInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            String checkCode = checkCodeInput.getText().toString().trim();
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);// 注册账号
            params.put("password", password);// 注册密码
            params.put("code", checkCode);// 注册验证码
            AppTasks.getUserService().register(params,
                AppTasks.createCallback(registerHandler, MessageWhat.HTTPINTERFACE_REGISTER));
            // 调用注册服务
          } catch (Exception e) {
            Logger.error("注册失败 " + e.getMessage());
            // Same message type as the callback with a null obj, so registerHandler also runs when
            // the request fails locally.
            registerHandler.sendEmptyMessage(MessageWhat.HTTPINTERFACE_REGISTER.ordinal());// 关闭加载框, 提示注册失败
          }
        }
        break;
      default:
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.register);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    // setContentView must come before initView; bindTitle runs last here, after the listeners are
    // attached.
    initView();
    initData();
    initListener();
    bindTitle(getString(R.string.register));
  }
}
