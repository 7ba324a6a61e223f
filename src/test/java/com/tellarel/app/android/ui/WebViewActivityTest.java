package com.tellarel.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.tellarel.app.android.R;
import com.tellarel.app.android.common.AppTasks;
import com.tellarel.app.android.domain.model.http.LoginResult;
import com.tellarel.app.android.ui.receiver.NetWorkBroadcastReceiver;
import com.tellarel.app.android.ui.update.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String HOME = "http://www.app-host.example/mdp/mindexCtrl/mIndex.do";
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.trapExit();
    }

    @After
    public void tearDown() {
        StandIn.releaseExit();
        NetWorkBroadcastReceiver.removeListener(activity);
    }

    /** Opens the web view as startPage does, and waits for WebViewInitTask to load the page. */
    private void open(String cookie) throws Exception {
        assertTrue(WebViewActivity.startPage(Robolectric.setupActivity(Activity.class), cookie));
        Intent intent = nextStarted();
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
        assertTrue(activity.loadingDialog.isShowing());
        StandIn.waitFor(() -> web().getLastLoadedUrl() != null);
    }

    private ShadowWebView web() {
        return shadowOf(activity.webView);
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsPageWithSessionCookie() throws Exception {
        open("JSESSIONID=abc");
        assertEquals(HOME + "?vSource=mobile&vType=android", web().getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("www.mallapp.example").contains("JSESSIONID=abc"));
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void withoutCookieLogsOut() throws Exception {
        open(null);
        StandIn.waitFor(() -> StandIn.exitStatus != null);
        assertTrue(StandIn.starts(nextStarted(), LoginActivity.class));
    }

    @Test
    public void quitDialogLogsOutAndClearsCredentials() throws Exception {
        String pass = StandIn.register("13800000041", "secret41");
        Map<String, String> params = new HashMap<>();
        params.put("loginName", "13800000041");
        params.put("passWord", "secret41");
        LoginResult login = (LoginResult) StandIn.call(cb -> AppTasks.getUserService().login(params, cb));
        PreferenceUtils.put(context, "local_username", "13800000041");
        PreferenceUtils.put(context, "local_userpass", pass);
        open(login.getCookieStr());

        activity.confirmQuit();
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        StandIn.waitFor(() -> StandIn.exitStatus != null);
        assertEquals(0, (int) StandIn.exitStatus);
        assertEquals("", PreferenceUtils.get(context, "local_username", ""));
        assertEquals("", PreferenceUtils.get(context, "local_userpass", ""));
        assertTrue(web().wasClearCacheCalled());
        assertTrue(StandIn.starts(nextStarted(), LoginActivity.class));
    }

    @Test
    public void tabsLoadTheirPagesOrShowNoNetworkDialog() throws Exception {
        open("JSESSIONID=abc");
        activity.findViewById(R.id.re_shop_font).performClick();
        assertEquals("http://www.app-host.example/mdp/mshop/vipCenter.do?vSource=mobile&vType=android",
                web().getLastLoadedUrl());
        TextView shopIcon = activity.findViewById(R.id.ib_shop_font);
        TextView chooseIcon = activity.findViewById(R.id.ib_choose_font);
        assertTrue(shopIcon.isSelected());
        assertTrue(activity.findViewById(R.id.tv_shop_font).isSelected());
        assertFalse(chooseIcon.isSelected());
        assertEquals(context.getString(R.string.icon_layout_bottom_shop_pressed), shopIcon.getText().toString());
        assertEquals(context.getString(R.string.icon_layout_bottom_choose_normal), chooseIcon.getText().toString());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.re_profile_font).performClick();
        assertEquals(context.getString(R.string.no_network), shadowOf(latestDialog()).getTitle().toString());
        assertTrue(web().getLastLoadedUrl().contains("vipCenter.do"));
    }

    @Test
    public void pageClientAndDownloadsRouteUrls() throws Exception {
        open("JSESSIONID=abc");
        WebViewClient client = web().getWebViewClient();
        client.onPageStarted(activity.webView, "http://www.app-host.example/mdp/cfile/report.pdf", null);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://www.other.example/page"));
        assertEquals(Uri.parse("http://www.other.example/page"), nextStarted().getData());
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "http://www.mallapp.example/mdp/a.do"));
        assertEquals("http://www.mallapp.example/mdp/a.do", web().getLastLoadedUrl());

        DownloadListener downloads = web().getDownloadListener();
        downloads.onDownloadStart("http://www.other.example/a.apk", "", "", "", 1);
        assertNull(nextStarted());
        downloads.onDownloadStart("http://www.mallapp.example/a.apk", "", "", "", 1);
        assertEquals(Uri.parse("http://www.mallapp.example/a.apk"), nextStarted().getData());

        assertThrows(StandIn.ExitTrapped.class, () -> client.onPageStarted(activity.webView,
                "http://www.mallapp.example/mdp/mLoginCtrl/bussLogin.do", null));
        assertTrue(StandIn.starts(nextStarted(), LoginActivity.class));

        StandIn.exitStatus = null;
        client.onPageStarted(activity.webView, "http://www.mallapp.example/mdp/mLoginCtrl/bussUserLoginOut.do", null);
        StandIn.waitFor(() -> StandIn.exitStatus != null);
        assertTrue(StandIn.starts(nextStarted(), LoginActivity.class));
    }

    @Test
    public void blankPageAndLinkNoAppHandlesDoNotCrash() throws Exception {
        open("JSESSIONID=abc");
        WebViewClient client = web().getWebViewClient();
        client.onPageStarted(activity.webView, "about:blank", null);
        assertNull(nextStarted());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "nosuchapp://page"));
    }

    @Test
    public void chromeClientShowsJsDialogsAndHandsOnChosenFile() throws Exception {
        open("JSESSIONID=abc");
        WebViewChromeClient chrome = (WebViewChromeClient) web().getWebChromeClient();
        JsResult alert = new JsResult(r -> { });
        assertTrue(chrome.onJsAlert(activity.webView, HOME, "hello", alert));
        assertEquals("hello", shadowOf(latestDialog()).getMessage().toString());
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(r -> { });
        chrome.onJsConfirm(activity.webView, HOME, "sure?", confirm);
        click(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertFalse(confirm.getResult());

        JsPromptResult prompt = new JsPromptResult(r -> { });
        chrome.onJsPrompt(activity.webView, HOME, "name?", "", prompt);
        ((EditText) latestDialog().findViewById(R.id.editText)).setText("typed");
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("typed", prompt.getStringResult());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Uri[] chosen = new Uri[1];
        chrome.openFileChooser(uri -> chosen[0] = (Uri) uri, "image/*");
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, chosen[0]);
    }

    @Test
    public void backGoesBackThenTwiceQuits() throws Exception {
        open("JSESSIONID=abc");
        web().setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web().getGoBackInvocations());

        web().setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(context.getString(R.string.click_again_to_quit), ShadowToast.getTextOfLatestToast());
        assertThrows(StandIn.ExitTrapped.class, activity::onBackPressed);
    }

    @Test
    public void networkLossShowsNoNetworkDialog() throws Exception {
        open("JSESSIONID=abc");
        NetWorkBroadcastReceiver.updateNetState(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.no_network), shadowOf(latestDialog()).getTitle().toString());
    }
}
