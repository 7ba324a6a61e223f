/*
 * Drives password recovery in two steps: the user requests a check code for a phone number, then
 * opens a dialog to set a new password using that code. sentCheckCode gates the second step; it is
 * reset to null at the start of every send request, and the reset dialog opens only while it is
 * non-null. Requests go through the AppTasks user service with callbacks bound to
 * checkCodeHandler, and the reset dialog's listener receives resetHandler's owner, this activity,
 * along with phone and code.
 */
package com.tellarel.app.android.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tellarel.app.android.R;
import com.tellarel.app.android.common.AppTasks;
import com.tellarel.app.android.common.Constants.MessageWhat;
import com.tellarel.app.android.domain.util.StringHelper;
import com.tellarel.app.android.ui.base.BaseFormActivity;
import com.tellarel.app.android.ui.update.Logger;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends BaseFormActivity {
  /** 找回密码第二步是否成功 */
  Handler resetHandler = new ResetPasswordHandler(this);
  /** 发送验证码得到的网络内容 */
  String sentCheckCode;
  /** 获取验证码的处理对象 */
  private Handler checkCodeHandler = new FindPasswordHandler(this);

  /** 设置找回密码的按钮是否可设置 */
  final void updateResetButton() {
    // Inputs are trimmed first, so a field of only spaces counts as empty; the button is enabled
    // only when both fields have text and the account passes isValidPhone, and every other case
    // greys it out.
    String account = accountInput.getText().toString().trim();
    String checkCode = codeInput.getText().toString().trim();
    if (StringHelper.isEmpty(account) || StringHelper.isEmpty(checkCode)) {
      firstButton.setEnabled(false);
      firstButton.setTextColor(getResources().getColor(R.color.c_ffcacaca));
    } else if (StringHelper.isValidPhone(account)) {// 更新找回密码可用按钮第一步
      // 设置第一步按钮可用
      firstButton.setEnabled(true);
      firstButton.setTextColor(getResources().getColor(R.color.c_ffffffff));
    } else {
      firstButton.setEnabled(false);
      firstButton.setTextColor(getResources().getColor(R.color.c_ffcacaca));
    }
  }

  /**
   * Must run after setContentView, since findViewById returns null before the layout is set; fills
   * the inherited view fields used by every other method here.
   */
  @Override protected void initView() {
    titleView = (TextView) findViewById(R.id.title_back_font);
    accountInput = (AutoCompleteTextView) findViewById(R.id.findpassword_phone);// 手机号
    firstButton = (Button) findViewById(R.id.findpassword_reset);// 重设密码
    secondButton = (Button) findViewById(R.id.findpassword_getcheckcode);//  验证码
    codeInput = (EditText) findViewById(R.id.findpassword_checkcode);// 验证码
  }

  /**
   * Registers this activity as the click listener for the title, reset and send buttons, so
   * onClick dispatches on view id; it dereferences the views, so it must follow initView.
   */
  @Override protected void initData() {
    titleView.setOnClickListener(this);// 点击事件
    firstButton.setOnClickListener(this);// 第一步按钮, 重设密码
    secondButton.setOnClickListener(this);//  第二步, 验证码发送
    accountInput.setOnFocusChangeListener(new FindPasswordFocusListener(this));
    codeInput.addTextChangedListener(new FindPasswordCodeWatcher(this));
    secondButton.setOnFocusChangeListener(new FindPasswordBlurListener(this));
  }

  @Override protected void initListener() {
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_back_font:// 返回按钮
        finish();
        break;
      case R.id.findpassword_reset:// 找回密码
        // Phone and code are read at tap time and passed into the dialog's listener, so later
        // edits to the form do not change what that listener was given.
        String phone = accountInput.getText().toString().trim();
        String checkCode = codeInput.getText().toString().trim();
        // 必须先成功发送验证码才允许进行后续操作
        if (sentCheckCode != null) {
          // Inflated with a null parent because the dialog hosts it; the same view instance goes
          // to the listener together with phone and code.
          View view = LayoutInflater.from(this).inflate(R.layout.reset_password, null);
          AlertDialog.Builder dialog = new AlertDialog.Builder(this);
          dialog.setTitle(getString(R.string.reset_password));
          dialog.setView(view);// 初始化弹出层
          dialog.setPositiveButton(R.string.reset, // 重设
              new ResetPasswordClickListener(this, view, checkCode, phone));
          dialog.create();
          dialog.show();
        } else {
          showToast("验证码未发送成功");
        }
        break;
      case R.id.findpassword_getcheckcode:// 发送验证码
        // Clearing before the request means a code from an earlier send cannot unlock the reset
        // dialog if this request fails.
        sentCheckCode = null;// 发送验证码时, 置为空
        String phoneNumber = accountInput.getText().toString().trim();
        if (StringHelper.isValidPhone(phoneNumber)) {// 手机号格式正确
          Map<String, String> params = new HashMap<String, String>();
          // The phone number is sent under the key loginName and is the only parameter.
          params.put("loginName", phoneNumber);
          try {
            AppTasks.getUserService()// 服务
                .sendFindCode(params,// 参数
                    AppTasks.createCallback(checkCodeHandler,
                        MessageWhat.HTTPINTERFACE_RESETPASSWORDSENDCHECKCODE));
          } catch (Exception e) {
            Logger.error("验证码发送异常 " + e.getMessage());
            // Uses the same message type as the callback so checkCodeHandler handles both failure
            // routes; an empty message carries no result object, so obj is null.
            checkCodeHandler.sendEmptyMessage(MessageWhat.HTTPINTERFACE_RESETPASSWORDSENDCHECKCODE.ordinal());// 提示发送失败
          }
        } else {
          showToast("请输入您的注册手机号");
        }
        break;
      default:
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.findpassword_activity);
    // Keeps the soft keyboard closed on entry even if an input takes focus.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    bindTitle(getString(R.string.find_password_new));
    // Order matters: the layout is set before initView looks up views, and initData uses the views
    // initView found.
    initView();
    initData();
    initListener();
  }
}
