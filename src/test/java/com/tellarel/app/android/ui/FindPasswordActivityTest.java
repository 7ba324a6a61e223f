/*
 * Drives FindPasswordActivity under Robolectric against the server from StandIn.server(): sending
 * a code, the reset dialog, and a direct login that proves the password really changed. Each UI
 * helper fills a field, clicks, then waits with StandIn.waitFor until the latest toast has the
 * expected text. ShadowToast.reset runs first so an earlier toast cannot satisfy the wait.
 */
package com.tellarel.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.tellarel.app.android.R;
import com.tellarel.app.android.common.AppTasks;
import com.tellarel.app.android.domain.model.http.LoginResult;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {
    private FindPasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
    }

    private void sendCode(String phone, String expectedToast) throws Exception {
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.findpassword_phone)).setText(phone);
        activity.findViewById(R.id.findpassword_getcheckcode).performClick();
        StandIn.waitFor(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The reset button opens an AlertDialog. Both password fields get the same value so any match
     * check passes, and the positive button submits.
     */
    private void reset(String code, String password, String expectedToast) throws Exception {
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.findpassword_checkcode)).setText(code);
        activity.findViewById(R.id.findpassword_reset).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reset_password)).setText(password);
        ((EditText) dialog.findViewById(R.id.reset_password_again)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Calls UserService.login directly through StandIn.call, bypassing the UI. It returns the
     * result's success flag, which is the string "true" or "false".
     */
    private String login(String phone, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("loginName", phone);
        params.put("passWord", password);
        return ((LoginResult) StandIn.call(cb -> AppTasks.getUserService().login(params, cb))).getSuccess();
    }

    @Test
    public void resetButtonFollowsTheCodeTypedAfterThePhone() {
        EditText phone = activity.findViewById(R.id.findpassword_phone);
        EditText code = activity.findViewById(R.id.findpassword_checkcode);
        // The phone is filled and focus passes from the phone field to the code field. With the
        // code still empty, the reset button must stay disabled, then turn on once six digits are
        // typed.
        phone.setText("13800000033");
        phone.requestFocus();
        code.requestFocus();
        assertFalse(activity.findViewById(R.id.findpassword_reset).isEnabled());

        code.setText("123456");
        assertTrue(activity.findViewById(R.id.findpassword_reset).isEnabled());
    }

    @Test
    public void unregisteredPhoneGetsServerMessage() throws Exception {
        // No test here registers this number, so the server's not-registered message must come
        // back as the toast.
        sendCode("13900000031", "该手机号未注册");
    }

    @Test
    public void codeCheckedThenPasswordReset() throws Exception {
        // The phone is registered first so it exists. The code is then read from the last SMS the
        // server recorded for it.
        StandIn.register("13800000032", "oldpass32");
        sendCode("13800000032", "验证码已发送");
        String code = StandIn.code("13800000032");
        // The wrong code is picked to differ from the real one: if the real code is 000000 it uses
        // 111111, otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";

        // A wrong code must fail with its own toast, and the real code must then succeed in the
        // same activity.
        reset(wrong, "newpass32", "验证码错误");
        reset(code, "newpass32", "密码修改成功");

        // The new password must log in and the old one must be refused.
        assertEquals("true", login("13800000032", "newpass32"));
        assertEquals("false", login("13800000032", "oldpass32"));
    }
}
