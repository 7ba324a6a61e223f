/*
 * Listens for connectivity broadcasts, compares the freshly read network state with a cached
 * static state, and only on a change tells each registered listener. The map it sends holds the
 * previous state, the new state and a result code. The cached state is then replaced.
 * updateNetState refreshes the cache without notifying anyone.
 */
package com.tellarel.app.android.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tellarel.app.android.common.Constants.NetState;
import com.tellarel.app.android.ui.update.NetworkUtils;
import com.tellarel.app.android.ui.update.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NetWorkBroadcastReceiver extends BroadcastReceiver {
    /**
     * Starts as NET_UNKNOWN, so the first connectivity broadcast notifies listeners unless
     * NetworkUtils also reports NET_UNKNOWN.
     */
    private static NetState currentState = NetState.NET_UNKNOWN;
    /**
     * Static, so every receiver instance shares one registration list.
     */
    private static List listeners = new ArrayList();

    /**
     * Updates the cache silently, so a later broadcast reporting the same state sends no
     * notification.
     */
    public static NetState updateNetState(Context context) {
        currentState = NetworkUtils.getNetState(context);
        return currentState;
    }

    public synchronized static void addListener(NetStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static boolean isNetState(NetState result) {
        return currentState.equals(result);
    }

    private static void setCurrentState(NetState newState) {
        currentState = newState;
    }

    public synchronized static void removeListener(NetStateListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyListeners(HashMap res) {
        Iterator iterator = listeners.iterator();

        while(iterator.hasNext()) {
            NetStateListener listener = (NetStateListener)iterator.next();
            listener.onNetStateChanged(res);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            Logger.debug("NetWorkBroadcastReceiver onReceive CONNECTIVITY_ACTION");
            NetState resultNow = NetworkUtils.getNetState(context);
            if (!isNetState(resultNow)) {
                HashMap map = new HashMap();
                // Read before setCurrentState runs, so "pre" holds the old state.
                map.put("pre", currentState);
                map.put("now", resultNow);
                map.put("result", 200);
                this.notifyListeners(map);
                // Runs only after every listener returns. If a listener throws, the cache keeps
                // the old state and the next broadcast notifies again.
                setCurrentState(resultNow);
            }
        }
    }
}
