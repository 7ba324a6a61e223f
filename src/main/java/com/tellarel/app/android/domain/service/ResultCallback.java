package com.tellarel.app.android.domain.service;

public interface ResultCallback {
	/**
	 * Handles the operation data result.
	 * 
	 * @param argument
	 *            the data argument handed to the callback.
	 */
    void onResult(Object argument);
}
