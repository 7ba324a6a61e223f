/*
 * Drives RegisterActivity's field checks, the one-minute limit on sending a code, and a full
 * registration that ends in the web view. Fields are set directly through the activity's input
 * fields. toast returns the latest toast text, so each step can assert which check fired.
 */
package com.tellarel.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tellarel.app.android.R;
import com.tellarel.app.android.ui.update.PreferenceUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void fill(String phone, String password, String again) {
        activity.phoneInput.setText(phone);
        activity.passwordInput.setText(password);
        activity.confirmPasswordInput.setText(again);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void fieldChecksToast() {
        // A five-digit phone gives the phone-format toast even though the passwords match.
        fill("12345", "secret", "secret");
        assertEquals(activity.getString(R.string.please_enter_your_regitered_phone_add), toast());
        // The comparison is case-sensitive: "secret" and "secreT" differ, so the mismatch toast
        // appears.
        fill("13800000021", "secret", "secreT");
        assertEquals(activity.getString(R.string.register_password_again_differ), toast());
        fill("13800000021", "abc", "abc");
        // The minimum-length toast for a three-character password appears only when the field
        // loses focus. The test therefore calls the focus listener directly with hasFocus false.
        activity.passwordInput.getOnFocusChangeListener().onFocusChange(activity.passwordInput, false);
        assertEquals(activity.getString(R.string.enter_password_min6), toast());

        ShadowToast.reset();
        // Five digits raise no toast, because RegisterCheckCodeWatcher validates only at six or
        // more. Leaving the field does raise the enter-code toast.
        activity.checkCodeInput.setText("12345");
        assertNull(toast());
        activity.checkCodeInput.getOnFocusChangeListener().onFocusChange(activity.checkCodeInput, false);
        assertEquals(activity.getString(R.string.enter_checkcode), toast());
    }

    @Test
    public void sendCodeOnceAMinute() throws Exception {
        // A three-digit phone is rejected with the phone toast before any code is sent.
        activity.phoneInput.setText("138");
        activity.findViewById(R.id.register_checkcode_btn).performClick();
        assertEquals(activity.getString(R.string.please_enter_your_regitered_phone_add), toast());

        activity.phoneInput.setText("13800000022");
        activity.findViewById(R.id.register_checkcode_btn).performClick();
        // The send button turns off as soon as the request starts, before the server's success
        // toast arrives.
        assertFalse(activity.findViewById(R.id.register_checkcode_btn).isEnabled());
        StandIn.waitFor(() -> "验证码发送成功".equals(toast()));

        // A second click inside the minute gives the once-a-minute toast. Advancing the main
        // looper's clock by 60 seconds turns the button back on.
        activity.findViewById(R.id.register_checkcode_btn).performClick();
        assertEquals(activity.getString(R.string.send_checkcode_one_minute), toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(activity.findViewById(R.id.register_checkcode_btn).isEnabled());
    }

    @Test
    public void registerStoresCredentialsLogsInAndOpensWebView() throws Exception {
        fill("13800000023", "secret23", "secret23");
        activity.findViewById(R.id.register_checkcode_btn).performClick();
        StandIn.waitFor(() -> "验证码发送成功".equals(toast()));
        // Typing the full six-digit code from the server's SMS record triggers validation through
        // the watcher before submit is clicked.
        activity.checkCodeInput.setText(StandIn.code("13800000023"));
        activity.findViewById(R.id.register_btn).performClick();

        // A successful registration must start WebViewActivity with a JSESSIONID cookie, save the
        // phone as local_username, and finish this activity.
        StandIn.waitFor(() -> StandIn.started() != null);
        Intent web = StandIn.started();
        assertTrue(StandIn.starts(web, WebViewActivity.class));
        assertTrue(web.getStringExtra("setCookie").startsWith("JSESSIONID="));
        assertEquals("13800000023", PreferenceUtils.get(activity, "local_username", ""));
        assertTrue(activity.isFinishing());
    }
}
