/*
 * Checks PlayhavenAdapter's placement content lifecycle, its reward gating, and the purchase and
 * reward callbacks into the engine. Each test starts with j.last cleared, so a newly built content
 * object can be told apart from an earlier one.
 */
package com.norratro.adview.playhaven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Handler;

import com.acrodea.vividruntime.launcher.Runtime;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.b.a;
import com.playhaven.src.publishersdk.content.PHPurchase;
import com.playhaven.src.publishersdk.content.PHReward;
import com.playhaven.src.publishersdk.content.j;
import com.playhaven.src.publishersdk.content.s;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayhavenAdapterTest {
	private PlayhavenAdapter adapter;

	@Before
	public void create() {
		j.last = null;
		adapter = new PlayhavenAdapter(Robolectric.buildActivity(Activity.class).setup().get(), new Handler());
	}

	@Test
	public void preloadsShowsRetriesAndPreloadsAgainAfterDismissal() {
		assertEquals("YOUR_PLAYHAVEN_TOKEN", PHConfig.token);
		assertNull(j.last);
		// Type 3 is refused with -2 and type 4 is accepted; show returns -8 while no content
		// exists, and an unknown value key gives -2.
		assertEquals(-2, adapter.setAdType(3));
		assertEquals(0, adapter.setAdType(4));
		assertEquals(-8, adapter.show());
		assertEquals(-2, adapter.setAdValue(1, 7));

		// Key 13312 with value 7 builds content for placement GGEE_7, preloads it once, and sets
		// the adapter as its purchase listener.
		assertEquals(0, adapter.setAdValue(13312, 7));
		j content = j.last;
		assertEquals("GGEE_7", content.placement);
		assertSame(adapter, content.purchaseListener);
		assertEquals(1, content.preloads);
		// The first request failure triggers one more preload; the second does not, so preloads
		// stays at 2.
		content.requestListener.a(content, new Exception());
		assertEquals(2, content.preloads);
		content.requestListener.a(content, new Exception());
		assertEquals(2, content.preloads);
		assertEquals(0, adapter.show());
		// A failure after show leads to a second send.
		content.requestListener.a(content, new Exception());
		assertEquals(2, content.sent);

		// Dismissal destroys the content and preloads a new one for the same placement.
		content.dismissListener.a(content);
		assertEquals(1, content.destroys);
		assertNotSame(content, j.last);
		assertEquals("GGEE_7", j.last.placement);
		assertEquals(1, j.last.preloads);
	}

	@Test
	public void rewardContentShowsOnlyOnceEnabled() {
		adapter.setAdType(5);
		adapter.setAdValue(13312, 3);
		// Type 5 adds the prefix GGEE_REWARD_ to the placement, and show stays refused until
		// enableInterstitial is called.
		assertEquals("GGEE_REWARD_3", j.last.placement);
		assertEquals(-8, adapter.show());
		PlayhavenAdapter.enableInterstitial();
		assertEquals(0, adapter.show());
	}

	@Test
	public void purchaseAndRewardCallTheEngineAndThePurchaseIsReportedOnce() {
		PHPurchase purchase = new PHPurchase();
		purchase.a = "gem";
		purchase.d = 3;
		adapter.a(purchase);
		// The engine callback carries the name, then the quantity, then 2 for a purchase or 1 for
		// a reward.
		assertEquals("gem,3,2", Runtime.callbacks.get(Runtime.callbacks.size() - 1));
		// Result 7 is rejected with -5; result 3 reports the purchase once with status s.Error,
		// and any later report gives -1.
		assertEquals(-5, adapter.reportPurchaseResult(7));
		assertEquals(0, adapter.reportPurchaseResult(3));
		assertSame(purchase, a.reported);
		assertEquals(s.Error, purchase.g);
		assertEquals(-1, adapter.reportPurchaseResult(1));

		PHReward reward = new PHReward();
		reward.a = "coin";
		reward.b = 5;
		adapter.a(reward);
		assertEquals("coin,5,1", Runtime.callbacks.get(Runtime.callbacks.size() - 1));
	}
}
