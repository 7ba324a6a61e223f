/*
 * Callback contract that receives network-state changes as a map of values.
 */
package com.tellarel.app.android.ui.receiver;

import java.util.HashMap;

public interface NetStateListener {
	void onNetStateChanged(HashMap data);
}
