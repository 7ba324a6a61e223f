/*
 * Covers StartActivity's launch paths against the server from StandIn.server(): a version check
 * that goes on to login, and auto-login from saved credentials. It also covers the update prompt
 * with its later, failed-download and downloaded-APK branches, and the no-network dialog of the
 * launcher activity. Each test tunes the server through StandIn.settings before starting. tearDown
 * clears those settings and destroys the activity so the next test sees defaults. Most tests end
 * by waiting for the first started activity through StandIn.started.
 */
package com.tellarel.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.Button;
import android.widget.ProgressBar;

import com.tellarel.app.android.R;
import com.tellarel.app.android.ui.update.PreferenceUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ActivityController<StartActivity> start;

    @Before
    public void startStandIn() throws Exception {
        StandIn.server();
    }

    @After
    public void tearDown() {
        // StandIn hands this same Properties object to the server, which is started once per JVM.
        // Values left set here would change later tests.
        StandIn.settings.clear();
        if (start != null) {
            start.destroy();
        }
    }

    private StartActivity start(Intent intent) {
        start = Robolectric.buildActivity(StartActivity.class, intent).setup();
        return start.get();
    }

    @Test
    public void withNetworkChecksVersionThenOpensLogin() throws Exception {
        // With network and default settings, no update prompt appears. The activity opens login
        // and is finishing.
        StartActivity activity = start(null);
        StandIn.waitFor(() -> StandIn.started() != null);
        assertTrue(StandIn.starts(StandIn.started(), LoginActivity.class));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedLoginLogsInAndOpensWebViewWithSession() throws Exception {
        // Saving the phone and the server-stored password under the keys LoginActivity writes
        // makes startup log in by itself. It then opens the web view with a JSESSIONID cookie.
        String storedPass = StandIn.register("13800000001", "secret1");
        PreferenceUtils.put(context, "local_username", "13800000001");
        PreferenceUtils.put(context, "local_userpass", storedPass);

        start(null);
        StandIn.waitFor(() -> StandIn.started() != null);
        Intent web = StandIn.started();
        assertTrue(StandIn.starts(web, WebViewActivity.class));
        assertTrue(web.getStringExtra("setCookie").startsWith("JSESSIONID="));
    }

    @Test
    public void olderAppShowsUpdateDialogAndLaterGoesOn() throws Exception {
        // A minimum version of 2.0.0, above the app's version, brings up the update prompt, which
        // is identified by its title.
        StandIn.settings.setProperty("mdp.minVersion", "2.0.0");
        start(null);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.update_prompt), shadowOf(dialog).getTitle().toString());

        // The negative button puts the update off, and the flow still reaches login.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandIn.waitFor(() -> StandIn.started() != null);
        assertTrue(StandIn.starts(StandIn.started(), LoginActivity.class));
    }

    @Test
    public void versionWithoutDownloadUrlGoesOn() throws Exception {
        // With an empty download URL, no prompt appears and startup goes straight to login.
        StandIn.settings.setProperty("mdp.url", "");
        start(null);
        StandIn.waitFor(() -> StandIn.started() != null);
        assertTrue(StandIn.starts(StandIn.started(), LoginActivity.class));
    }

    @Test
    public void twoPartMinVersionEqualToAppGoesOn() throws Exception {
        // The two-part minimum "1.0" must count as equal to the app's version, not as newer, so no
        // prompt appears.
        StandIn.settings.setProperty("mdp.minVersion", "1.0");
        start(null);
        StandIn.waitFor(() -> StandIn.started() != null);
        assertTrue(StandIn.starts(StandIn.started(), LoginActivity.class));
    }

    @Test
    public void failedDownloadClosesProgressAndGoesOn() throws Exception {
        // Unlike the next test, no mdp.apk is set. Accepting the update then leads to a download
        // that ends with the progress dialog closed, the update-failed toast, and login opened.
        StandIn.settings.setProperty("mdp.minVersion", "2.0.0");
        start(null);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends once the latest dialog is the one containing the progress bar, meaning the
        // prompt has given way to the progress dialog.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.update_progress) != null);
        Dialog progress = ShadowDialog.getLatestDialog();

        StandIn.waitFor(() -> StandIn.started() != null);
        assertTrue(StandIn.starts(StandIn.started(), LoginActivity.class));
        assertFalse(progress.isShowing());
        assertEquals(context.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateNowDownloadsAndDeletesApkNotSignedLikeTheApp() throws Exception {
        // A 5000-byte file with no valid package contents is served as the update APK.
        File apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), new byte[5000]);
        StandIn.settings.setProperty("mdp.minVersion", "2.0.0");
        StandIn.settings.setProperty("mdp.apk", apk.getPath());
        start(null);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.update_progress) != null);
        ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.update_progress);
        File downloaded = new File(Environment.getExternalStorageDirectory(), "sampleapp/sampleapp.apk");
        // The bar must reach at least 99 and no file may remain at the download path, so the
        // downloaded APK must have been removed.
        StandIn.waitFor(() -> bar.getProgress() >= 99 && !downloaded.exists());
        assertFalse(downloaded.exists());
    }

    @Test
    public void launcherWithoutNetworkShowsNoNetworkDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the launcher intent must open StartActivity showing the
        // no-network dialog.
        shadowOf(cm).setActiveNetworkInfo(null);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The launcher intent is resolved first, which shows StartActivity is the app's launcher
        // entry.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        assertNotNull(launcher);
        assertEquals(StartActivity.class.getName(), launcher.activityInfo.name);
        start(main);

        // The dialog is already showing once setup returns, so no wait is needed before checking
        // its title and button labels.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.no_network), shadowOf(dialog).getTitle().toString());
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(context.getString(R.string.positive), positive.getText().toString());
        assertEquals(context.getString(R.string.negative), negative.getText().toString());
    }
}
