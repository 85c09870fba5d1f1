/*
 * Stand-in for the ad SDK's listener interface (an outside ad service that can't be had here):
 * only the callbacks that TunnelSettings implements.
 */
package com.sdzmvdfclohfgjnky;

public interface AdListener {
	void onAdResumed();

	void onAdProgress();

	void onAdPaused();

	void onAdLoaded();

	void onAdFailed();

	void onAdCompleted();

	void onAdClosed();

	void onAdClicked();

	void onAdAlreadyCompleted();
}
