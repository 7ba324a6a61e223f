/*
 * Checks that NetWorkBroadcastReceiver tells its listeners only about real state changes. It also
 * checks that a StartActivity created offline carries on to login once Wi-Fi arrives. Connectivity
 * is simulated by setting the shadow ConnectivityManager's active network and broadcasting
 * CONNECTIVITY_ACTION. The main looper is then idled so the receiver runs before the assertions.
 */
package com.tellarel.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tellarel.app.android.common.Constants.NetState;
import com.tellarel.app.android.ui.receiver.NetStateListener;
import com.tellarel.app.android.ui.receiver.NetWorkBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    private void connectivityChanges(NetworkInfo network) {
        shadowOf(cm).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A connected network of TYPE_WIFI, which NetworkUtils.getNetState classes as NET_WIFI by its
     * type.
     */
    private static NetworkInfo wifi() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void listenersHearOnlyChangedStates() {
        // The receiver is synced with "no network" before the listener is added. The first
        // broadcast below then compares NET_NO with NET_NO, whatever earlier tests left behind.
        shadowOf(cm).setActiveNetworkInfo(null);
        NetWorkBroadcastReceiver.updateNetState(context);
        List<HashMap> heard = new ArrayList<>();
        // Each report is a HashMap, and the listener just collects them. The listener list is
        // reached statically, so the finally removes it to keep it out of later tests.
        NetStateListener listener = heard::add;
        NetWorkBroadcastReceiver.addListener(listener);
        try {
            // No network to no network is not a change, so nothing may be heard.
            connectivityChanges(null);
            assertTrue(heard.isEmpty());

            connectivityChanges(wifi());
            // Going from no network to Wi-Fi gives exactly one report, with pre NET_NO, now
            // NET_WIFI and result 200.
            assertEquals(1, heard.size());
            assertEquals(NetState.NET_NO, heard.get(0).get("pre"));
            assertEquals(NetState.NET_WIFI, heard.get(0).get("now"));
            assertEquals(200, heard.get(0).get("result"));
        } finally {
            NetWorkBroadcastReceiver.removeListener(listener);
        }
    }

    @Test
    public void startWaitingForNetworkGoesOnWhenOneComes() throws Exception {
        StandIn.server();
        shadowOf(cm).setActiveNetworkInfo(null);
        // StartActivity is set up with no active network. The Wi-Fi broadcast alone must then lead
        // to LoginActivity being started.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        try {
            connectivityChanges(wifi());
            StandIn.waitFor(() -> StandIn.started() != null);
            assertTrue(StandIn.starts(StandIn.started(), LoginActivity.class));
        } finally {
            // Destroying in finally ends the activity even if the wait fails.
            start.destroy();
        }
    }
}
