/*
 * Runs one auto-login request off the main thread. It packs the saved login name and password into
 * a parameter map and passes it to the user service. The service's callback posts the reply to the
 * start activity's login handler under the auto-login message code.
 */
package com.tellarel.app.android.ui;

import com.tellarel.app.android.common.AppTasks;
import com.tellarel.app.android.common.Constants.MessageWhat;
import com.tellarel.app.android.ui.update.Logger;

import java.util.HashMap;
import java.util.Map;

class AutoLoginTask implements Runnable {
    final StartJumpHandler handler;
    final String loginName;
    final String passWord;

    AutoLoginTask(StartJumpHandler handler, String loginName, String passWord) {
        this.handler = handler;
        this.loginName = loginName;
        this.passWord = passWord;
    }

    @Override
    public void run() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("loginName", loginName);
        params.put("passWord", passWord);
        try {
            // The callback is bound to loginHandler rather than to the StartJumpHandler that
            // submitted this task. Success and the failure path below therefore both end in the
            // same handler.
            AppTasks.getUserService().autoLogin(
                    params,
                    AppTasks.createCallback(handler.activity.loginHandler,
                            MessageWhat.HTTPINTERFACE_LOGINAUTO));
        } catch (Exception e) {
            // A failed start reaches loginHandler without a result, which opens the login page.
            Logger.error("自动登录异常" + e.getMessage());
            handler.activity.loginHandler.sendEmptyMessage(MessageWhat.HTTPINTERFACE_LOGINAUTO.ordinal());
        }
    }
    
}
