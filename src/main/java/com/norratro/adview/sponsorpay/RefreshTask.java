/*
 * Timer task that asks its banner to show another offer each time it fires, running on the Timer's
 * thread.
 */
package com.norratro.adview.sponsorpay;

import java.util.TimerTask;

/**
 * Shows the next random offer on the banner.
 */
final class RefreshTask extends TimerTask {
	private final SponsorPayBanner banner;

	RefreshTask(SponsorPayBanner banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		banner.updateBannerView();
	}
}
