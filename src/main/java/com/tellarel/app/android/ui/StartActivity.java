/*
 * Launch screen: below ICE_CREAM_SANDWICH it shows an unsupported-version dialog; otherwise it
 * checks the network and requests the server version through versionHandler. jumpToNext posts a
 * delayed jump message that carries the saved credentials only when auto login is allowed. Without
 * a network it raises waitingForNetwork and offers network settings or login, and while the flag
 * is set, network changes from the receiver are debounced onto netChangeHandler. The activity
 * registers with NetWorkBroadcastReceiver in initData and unregisters in onDestroy.
 */
package com.tellarel.app.android.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tellarel.app.android.R;
import com.tellarel.app.android.common.AppTasks;
import com.tellarel.app.android.common.Constants.MessageWhat;
import com.tellarel.app.android.ui.base.ReceiverBaseActivity;
import com.tellarel.app.android.ui.receiver.NetWorkBroadcastReceiver;
import com.tellarel.app.android.ui.update.NetworkUtils;
import com.tellarel.app.android.ui.update.PreferenceUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class StartActivity extends ReceiverBaseActivity {
  /** 消息对象 */
  /* package */ Handler jumpHandler = new StartJumpHandler(this);
  /** 用户登录消息对象 */
  /* package */ Handler loginHandler = new StartLoginHandler(this);
  /** 版本检查 */
  /* package */ Handler versionHandler = new VersionCheckHandler(this);
  /** 在等待网络连接 */
  /* package */ AtomicBoolean waitingForNetwork = new AtomicBoolean(false);
  /** 网络状态改变的消息对象 */
  private Handler netChangeHandler = new NetChangeHandler(this);

  /** 检查是否已连接网络 */
  private void checkNetworkAndProceed() {
    NetWorkBroadcastReceiver.updateNetState(this);
    if (NetworkUtils.isNetworkConnected(this)) {
      requestVersion();
    } else {
      // The flag is raised before the dialog appears so that onNetStateChanged forwards changes
      // while the user decides.
      waitingForNetwork.set(true);
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.no_network);
      builder.setMessage(R.string.do_you_set_network);
      builder.setPositiveButton(R.string.positive, new NetSettingsClickListener(this));
      builder.setNegativeButton(R.string.negative, new LoginRedirectListener(this));
      builder.show();
    }
  }

  /** 跳转 */
  /* package */ final void jumpToNext() {
    // Defaults are empty strings for the credentials and 1 for auto_login_app_key; the Integer
    // cast relies on that key being stored as an int.
    String userName = (String) PreferenceUtils.get(this, "local_username", "");
    String userPass = (String) PreferenceUtils.get(this, "local_userpass", "");
    int autoLogin = (Integer) PreferenceUtils.get(this, "auto_login_app_key", 1);
    Message message = jumpHandler.obtainMessage(MessageWhat.STARTACTIVITY_JUMPTONEXT.ordinal());
    // Credentials are attached only when both are non-empty and auto login is not -1; otherwise,
    // for example after clearSavedCredentials, the message goes out with a null obj.
    if (!"".equals(userName) && !"".equals(userPass) && autoLogin != -1) {
      message.obj = new String[] { userName, userPass };
    }
    // The jump message is delivered on jumpHandler after 500 ms.
    jumpHandler.sendMessageDelayed(message, 500);
  }

  /** 请求版本 */
  /* package */ final void requestVersion() {
    AppTasks.getUserService().checkVersion(// 请求版本
        AppTasks.createCallback(//
            versionHandler, MessageWhat.HTTPINTERFACE_GETVERSION));
  }

  @Override protected void initView() {
  }

  @Override public void onNetStateChanged(HashMap netData) {
    if (waitingForNetwork.get()) {
      // Removing the pending message first collapses a burst of changes within 200 ms into one
      // message that carries the latest netData.
      netChangeHandler.removeMessages(MessageWhat.STARTACTIVITY_NET_TYPE_CHANGE.ordinal());
      netChangeHandler.sendMessageDelayed(
          netChangeHandler.obtainMessage(MessageWhat.STARTACTIVITY_NET_TYPE_CHANGE.ordinal(), netData), 200);
    }
  }

  @Override protected void initData() {
    NetWorkBroadcastReceiver.addListener(this);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override protected void initListener() {
    // Only API level 14 and above proceeds to the network check; older devices get a dialog with
    // exit and dismiss choices and no version request.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      checkNetworkAndProceed();
    } else {
      showDialog(
          getString(R.string.prompt), //标题
          getString(R.string.no_support), //消息
          getString(R.string.positive),//肯定
          new ExitClickListener(this),//退出
          getString(R.string.negative),// 否定
          new DismissClickListener(this));
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.start_activity);
    initView();
    initData();
    initListener();
  }

  @Override protected void onDestroy() {
    // Unregistering before super.onDestroy means the receiver stops calling onNetStateChanged on a
    // destroyed activity.
    NetWorkBroadcastReceiver.removeListener(this);
    super.onDestroy();
  }
}
