// Stand-in for the ChartBoost SDK's interstitial API (an ad service, not rebuilt): it keeps what it
// is told and counts the calls; it loads and shows no ad. Its callbacks are played through delegate.
package com.chartboost.sdk;

import android.app.Activity;

public final class i {
	public l delegate;
	public String appId;
	public String signature;
	public int sessions;
	public int shows;
	public int caches;

	/** A new SDK instance for the activity. */
	public static i a(Activity activity) {
		return new i();
	}

	/** Sets the delegate. */
	public void a(l delegate) {
		this.delegate = delegate;
	}

	/** Sets the app id. */
	public void a(String appId) {
		this.appId = appId;
	}

	/** Sets the app signature. */
	public void b(String signature) {
		this.signature = signature;
	}

	/** Starts a session. */
	public void d() {
		sessions++;
	}

	/** Shows the interstitial. */
	public void e() {
		shows++;
	}

	/** Caches an interstitial. */
	public void f() {
		caches++;
	}
}
