/*
 * Callbacks that report whether an interstitial was shown or failed.
 */
package com.norratro.adview.mobclix;

/**
 * Receives the results of interstitial ads; handed in by the game engine.
 */
public interface AdSense {
	void onInterstitialShown();

	void onInterstitialFailed();
}
