// Stand-in for the ad SDK's InterstitialAd, which no registry here serves: no network and no ad
// content. A request is answered later on the main thread, and showing the ad only logs it.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
	private final String adUnitId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	// Hands this ad to the listener that is set when the main thread gets to it
	public void loadAd(AdRequest request) {
		// Ignores the request; every load succeeds, unlike the SDK.
		handler.post(() -> {
			if (listener != null)
				listener.onReceiveAd(this);
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void show() {
		Log.i("InterstitialAd", "interstitial shown for " + adUnitId);
	}
}
