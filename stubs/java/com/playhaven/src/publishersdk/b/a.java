// Stand-in for the PlayHaven SDK's purchase-result report (an ad service, not rebuilt): it keeps the
// last purchase it was asked to report and sends nothing.
package com.playhaven.src.publishersdk.b;

import android.app.Activity;

import com.playhaven.src.publishersdk.content.PHPurchase;

public final class a extends com.playhaven.src.common.a {
	public static PHPurchase reported;
	private final PHPurchase purchase;

	public a(Activity activity, PHPurchase purchase) {
		this.purchase = purchase;
	}

	@Override
	public void b() {
		super.b();
		reported = purchase;
	}
}
