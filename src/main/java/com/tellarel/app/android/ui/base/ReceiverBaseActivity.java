/*
 * Abstract base for screens that must also implement the network-state listener callbacks.
 */
package com.tellarel.app.android.ui.base;

import com.tellarel.app.android.BaseActivity;
import com.tellarel.app.android.ui.receiver.NetStateListener;

public abstract class ReceiverBaseActivity extends BaseActivity implements NetStateListener {

}
