/*
 * Login screen: collects account and password, submits them through the AppTasks user service and
 * routes the reply to handler as an HTTPINTERFACE_LOGIN message. On success the credentials go to
 * preferences and a web view opens, either the default page or a shop page built from the redirect
 * path, and this activity finishes. The progress dialog is shown only from the login button, and
 * is package-visible. Back and the title button both ask before quitting rather than closing at
 * once.
 */
package com.tellarel.app.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tellarel.app.android.R;
import com.tellarel.app.android.common.AppTasks;
import com.tellarel.app.android.common.Constants.MessageWhat;
import com.tellarel.app.android.domain.util.StringHelper;
import com.tellarel.app.android.ui.base.BaseInputActivity;
import com.tellarel.app.android.ui.update.Logger;
import com.tellarel.app.android.ui.update.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseInputActivity {
  /** 加载中等待提示对话框 */
  /* package */ ProgressDialog progressDialog;
  /** 服务器返回登录结果后的消息处理对象 */
  private final Handler handler = new LoginResultHandler(this);

  /**清空本地文件已保存的数据*/
  public static void clearSavedCredentials(Context context) {
    // Static so any context can drop the stored account; the keys must match saveCredentials here
    // and in RegisterActivity, and the keys StartActivity.jumpToNext reads for auto login.
    PreferenceUtils.remove(context, "local_username");
    PreferenceUtils.remove(context, "local_userpass");
  }

  /** 登录成功的提示与页面跳转 */
  final void onLoginSuccess(String userName, String userPass, String cookieStr, String redirectURL) {
    // Credentials are saved before the next page opens; an empty redirect opens the default page,
    // otherwise a redirect such as "shop/1" is appended to the fixed shop base address.
    saveCredentials(userName, userPass);
    if (StringHelper.isEmpty(redirectURL)) {
      WebViewActivity.startPage(this, cookieStr);
    } else {
      WebViewActivity.startPageWithTitle(this, // 店铺Id拼接默认URL
                                         cookieStr, getString(R.string.tab_bottom_shop),
                                         "http://www.shop.example/mdp/" + redirectURL);
    }
    // Finishing removes login from the back stack, so Back from the web view does not return here.
    finish();
  }

  /** 记录用户账号及密码至本地 */
  private void saveCredentials(String userName, String userPass) {
    PreferenceUtils.put(this, "local_username", userName);
    PreferenceUtils.put(this, "local_userpass", userPass);
  }

  /** 提交表单, 登录 */
  private void doLogin() {
    // Both fields are trimmed, so leading or trailing spaces in a password are not sent; doLogin
    // itself makes no emptiness check, which is left to checkInput through the button's state.
    String account = accountInput.getText().toString().trim();
    String password = passwordInput.getText().toString().trim();
    Map<String, String> params = new HashMap<String, String>();
    params.put("loginName", account);
    params.put("passWord", password);
    try {
      AppTasks.getUserService()// 登录用户服务
          .login(params,// 登录参数
              AppTasks.createCallback(handler, MessageWhat.HTTPINTERFACE_LOGIN));
      // 创建回调
    } catch (Exception e) {
      Logger.error("登录异常 " + e.getMessage());
      // An exception before the request is queued is reported with the same message type and a
      // null obj, so the handler's path runs here as well.
      handler.sendEmptyMessage(MessageWhat.HTTPINTERFACE_LOGIN.ordinal());// 关闭加载框, 提示登录失败
    }
  }

  @Override protected void initView() {
    titleView = (TextView) findViewById(R.id.title_back_font);
    accountInput = (AutoCompleteTextView) findViewById(R.id.account);// 账号
    passwordInput = (EditText) findViewById(R.id.password);// 密码
    submitButton = (Button) findViewById(R.id.login);// 登录
    hintView = (TextView) findViewById(R.id.findpassword);// 找回密码
    errorView = (TextView) findViewById(R.id.register);// 注册按钮
  }

  /** 更新提交按钮的可用性 */
  @Override public void afterTextChanged(Editable s) {
    // One listener serves both inputs, so an edit in either field re-checks both trimmed values.
    String accountText = accountInput.getText().toString().trim();
    String passwordText = passwordInput.getText().toString().trim();
    checkInput(accountText, passwordText);
  }

  @Override protected void initData() {
    titleView.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    hintView.setOnClickListener(this);
    errorView.setOnClickListener(this);
    accountInput.addTextChangedListener(this);
    passwordInput.addTextChangedListener(this);
    passwordInput.setOnEditorActionListener(this);// 密码框完成键提交登录
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override protected void initListener() {
    onReady();
  }

  /** 点击返回键 */
  @Override public void onBackPressed() {
    // Back shows the quit dialog instead of closing the screen.
    showQuitDialog();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_back_font:
        showQuitDialog();
        break;
      case R.id.login:// 登录
        // 显示登录加载框
        if (progressDialog == null) {
          progressDialog = ProgressDialog.show(LoginActivity.this, getString(R.string.prompt),
              getString(R.string.loading));
        } else if (!progressDialog.isShowing()) {
          progressDialog.show();
        }
        // The dialog is shown before the request starts, so it is visible while the call runs.
        doLogin();
        break;
      case R.id.findpassword:// 找回密码
        openActivity(FindPasswordActivity.class);
        break;
      case R.id.register:// 注册
        openActivity(RegisterActivity.class);
        break;
      default:
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login_activity);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    bindTitle(getString(R.string.login));
    initView();
    initData();
    initListener();
  }

  /** 软键盘输入操作, 完成时提交登录 */
  @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // 注意这里的回车操作是指INPUT TYPE设置的IME_ACTION_DONE
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      // Only the password field's Done key submits, and unlike the login button this path shows no
      // progress dialog.
      switch (v.getId()) {
        case R.id.password:// 密码框的完成键
          doLogin();
          break;
        default:
          break;
      }
    }
    // Returning true marks every editor action as handled, so the keyboard's default action never
    // runs for these fields.
    return true;
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
