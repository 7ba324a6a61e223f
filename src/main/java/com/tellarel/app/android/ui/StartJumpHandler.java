/*
 * Decides the next step after the start screen. With no saved credentials it opens the login page
 * and closes; otherwise it starts a background auto-login.
 */
package com.tellarel.app.android.ui;

import android.os.Handler;
import android.os.Message;

import com.tellarel.app.android.common.AppTasks;
import com.tellarel.app.android.common.Constants.MessageWhat;

class StartJumpHandler extends Handler {

    final StartActivity activity;

    StartJumpHandler(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MessageWhat.STARTACTIVITY_JUMPTONEXT.ordinal()) {
            // The message object holds the saved login name at index 0 and the password at index
            // 1, or is null when none are stored.
            String[] message = (String[]) msg.obj;
            if (message == null) {
                // 没有登录信息，直接打开登陆页面
                activity.openActivity(LoginActivity.class);
                activity.close();
            } else {
                // 读取用户名和密码，自动登陆
                String loginName = message[0];
                String passWord = message[1];
                AutoLoginTask task = new AutoLoginTask(this,loginName,passWord);
                // Submitted to the shared executor so the network call stays off the thread
                // running this handler.
                AppTasks.getExecutor().submit(task);
            }
        }
    }

    
}
