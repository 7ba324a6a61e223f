/*
 * Exercises LoginActivity. It covers when the login button is enabled, and a successful login that
 * saves the account and opens the web view with a session cookie. It also covers a rejected login
 * that saves nothing, and the find-password, register and back-button paths.
 */
package com.tellarel.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import com.tellarel.app.android.R;
import com.tellarel.app.android.ui.update.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Overwrites both fields and returns the login button, so a test can check whether it is
     * enabled or click it.
     */
    private Button fill(String account, String password) {
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        return activity.findViewById(R.id.login);
    }

    @Test
    public void successStoresCredentialsAndOpensWebView() throws Exception {
        // register returns the password value the server stored. After login, local_userpass must
        // hold that value, not the plain text typed.
        String storedPass = StandIn.register("13800000011", "secret11");
        Button login = fill("13800000011", "secret11");
        assertTrue(login.isEnabled());
        login.performClick();

        // StandIn.started only peeks at the started intent without consuming it, so it can be read
        // again in the next lines.
        StandIn.waitFor(() -> StandIn.started() != null);
        assertTrue(StandIn.starts(StandIn.started(), WebViewActivity.class));
        assertTrue(StandIn.started().getStringExtra("setCookie").startsWith("JSESSIONID="));
        assertEquals("13800000011", PreferenceUtils.get(activity, "local_username", ""));
        assertEquals(storedPass, PreferenceUtils.get(activity, "local_userpass", ""));
    }

    @Test
    public void wrongPasswordToastsServerMessage() throws Exception {
        StandIn.register("13800000012", "secret12");
        fill("13800000012", "wrong12").performClick();
        // The reply arrives asynchronously, so the test waits for any toast before comparing its
        // text.
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // The empty default shows that a failed login stored no username.
        assertEquals("", PreferenceUtils.get(activity, "local_username", ""));
    }

    @Test
    public void submitNeedsPhoneAndPassword() {
        // The login button stays disabled with an empty password, and with a five-digit phone even
        // when a password is given.
        assertFalse(fill("13800000013", "").isEnabled());
        assertFalse(fill("12345", "secret").isEnabled());
        assertTrue(fill("13800000013", "secret").isEnabled());
    }

    @Test
    public void linksOpenTheirScreensAndBackAsksToQuit() {
        // getNextStartedActivity consumes each intent. The second check therefore sees the
        // register intent, not the find-password one.
        activity.findViewById(R.id.findpassword).performClick();
        assertTrue(StandIn.starts(shadowOf(activity).getNextStartedActivity(), FindPasswordActivity.class));
        activity.findViewById(R.id.register).performClick();
        assertTrue(StandIn.starts(shadowOf(activity).getNextStartedActivity(), RegisterActivity.class));

        // Back does not finish the screen. It shows a quit dialog, whose message is compared with
        // the string resource.
        activity.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.do_you_really_want_to_quit), shadowOf(quit).getMessage().toString());
    }
}
