/*
 * Animation listener that stops its banner once the attached animation ends and ignores start and
 * repeat events.
 */
package com.norratro.adview.sponsorpay;

import android.view.animation.Animation;

/**
 * Hides the banner once its slide-out animation has ended.
 */
final class InvisibleAnimationListener implements Animation.AnimationListener {
	private final SponsorPayBanner banner;

	InvisibleAnimationListener(SponsorPayBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// stop() waits for this callback so the banner is not stopped while the animation is still
		// running.
		banner.stop();
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
