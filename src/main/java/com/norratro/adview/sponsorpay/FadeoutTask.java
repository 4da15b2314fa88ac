/*
 * Timer task that calls setAdVisibility(0) on its banner when it fires.
 */
package com.norratro.adview.sponsorpay;

import java.util.TimerTask;

/**
 * Hides the banner when the fadeout time has passed.
 */
final class FadeoutTask extends TimerTask {
	private final SponsorPayBanner banner;

	FadeoutTask(SponsorPayBanner banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		// Runs on the Timer's own thread, not on the UI thread.
		banner.setAdVisibility(0);
	}
}
