/*
 * Drives ChartboostAdapter against the SDK object it holds, checking construction, a callback that
 * arrives too early, showing the ad, and the two callbacks that return the adapter to preloading.
 */
package com.norratro.adview.chartboost;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.chartboost.sdk.i;
import com.norratro.adview.mobclix.AdSense;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartboostAdapterTest {
	private String told = "";

	@Test
	public void showsTheInterstitialAndCachesAgainAfterCloseOrClick() {
		ChartboostAdapter adapter = new ChartboostAdapter(Robolectric.buildActivity(Activity.class).setup().get());
		i sdk = adapter.chartboostApi;
		// Construction is expected to use the configured app id and signature and to count one
		// session and one cache.
		assertEquals("YOUR_CHARTBOOST_APP_ID", sdk.appId);
		assertEquals("YOUR_CHARTBOOST_APP_SIGNATURE", sdk.signature);
		assertEquals(1, sdk.sessions);
		assertEquals(1, sdk.caches);
		assertEquals(ChartboostState.PRELOAD, adapter.state);
		adapter.setAdSense(new AdSense() {
			@Override
			public void onInterstitialShown() {
				told += "shown ";
			}

			@Override
			public void onInterstitialFailed() {
				told += "failed ";
			}
		});

		// A delegate callback that arrives before setVisible must not reach the AdSense listener.
		sdk.delegate.c();
		assertEquals("", told);
		assertEquals(0, adapter.setVisible());
		assertEquals(1, sdk.shows);
		assertEquals(ChartboostState.VIEW, adapter.state);
		// Once the adapter is in VIEW, the same callback tells the listener both shown and failed,
		// in that order.
		sdk.delegate.c();
		assertEquals("shown failed ", told);

		sdk.delegate.d();
		assertEquals(ChartboostState.PRELOAD, adapter.state);
		assertEquals(2, sdk.caches);
		// The state is forced back to VIEW so that e() can be checked on its own, bringing the
		// cache count to 3.
		adapter.state = ChartboostState.VIEW;
		sdk.delegate.e();
		assertEquals(ChartboostState.PRELOAD, adapter.state);
		assertEquals(3, sdk.caches);
	}
}
