/*
 * Stand-in for the ad SDK's controller (an outside ad service that can't be had here): there is
 * no ad network, so loadAd() logs the placement and reports a failed ad to the listener, and the
 * code waiting for an ad goes on.
 */
package com.sdzmvdfclohfgjnky;

import android.app.Activity;
import android.util.Log;

public class AdController {
	private static final String TAG = "AdController";

	private final String placementId;
	private AdListener listener;

	public AdController(Activity activity, String placementId) {
		this(activity, placementId, null);
	}

	public AdController(Activity activity, String placementId, AdListener listener) {
		this.placementId = placementId;
		this.listener = listener;
	}

	public void setLoadInBackground(boolean loadInBackground) {
		// nothing is loaded, in the background or not
	}

	public void loadAd() {
		Log.i(TAG, "no ad network: ad " + placementId + " not loaded");
		if (null != listener) {
			listener.onAdFailed();
		}
	}

	public void destroyAd() {
		listener = null;
	}
}
