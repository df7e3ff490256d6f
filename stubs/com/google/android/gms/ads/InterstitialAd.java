// Stand-in for the ad SDK's interstitial: an ad service with no ad to give. Every load ends
// in a failure callback and isLoaded() stays false, so the screens move on at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null)
			listener.onAdFailedToLoad(3); // 3: no fill, there is no ad to give
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
