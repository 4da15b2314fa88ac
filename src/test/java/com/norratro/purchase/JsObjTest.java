/*
 * Checks the JavaScript bridge that WebPurchaseActivity registers as vividruntime: result 1,
 * result 2 and other results, close, and the PayPal device token.
 */
package com.norratro.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;

public class JsObjTest extends ShopTestBase {
	private static JsObj bridge(WebPurchaseActivity screen) {
		return (JsObj) shadowOf(screen.webView).getJavascriptInterface("vividruntime");
	}

	@Test
	public void successFinishesWithTheBalance() throws Exception {
		// Result 1 clears the coin-shortage flag and finishes OK with the server's 300 coins;
		// await is needed because the finish comes only after that balance has been read.
		server.giveCoins(TOKEN, 300);
		PurchaseUtil.coinShortage = true;
		WebPurchaseActivity screen = WebPurchaseActivityTest.launch(WebPurchaseActivityTest.purchaseIntent());
		bridge(screen).result("1");
		assertFalse(PurchaseUtil.isCoinShortage());
		await(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("300", shadowOf(screen).getResultIntent().getStringExtra("coinBalance"));

		// With isChaegeCoinOnly set, result 1 finishes the screen at once and returns an empty
		// coinBalance.
		screen = WebPurchaseActivityTest.launch(WebPurchaseActivityTest.purchaseIntent().putExtra("isChaegeCoinOnly", true));
		bridge(screen).result("1");
		assertTrue(screen.isFinishing());
		assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("coinBalance"));
	}

	@Test
	public void cancelCloseAndFailure() {
		WebPurchaseActivity screen = WebPurchaseActivityTest.launch(WebPurchaseActivityTest.purchaseIntent());
		// The PayPal device token comes back empty; result 2 and close each finish the screen.
		assertEquals("", bridge(screen).getDeviceTokenForPayPal());
		bridge(screen).result("2");
		assertTrue(screen.isFinishing());

		screen = WebPurchaseActivityTest.launch(WebPurchaseActivityTest.purchaseIntent());
		bridge(screen).close();
		assertTrue(screen.isFinishing());

		screen = WebPurchaseActivityTest.launch(WebPurchaseActivityTest.purchaseIntent());
		// Any other result, here 9, shows the FAILED dialog, and close then leaves the screen
		// open.
		bridge(screen).result("9");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("The purchase could not be completed. (FAILED)", dialogText());
		bridge(screen).close();
		assertFalse(screen.isFinishing());
	}
}
