/*
 * Checks WebPurchaseActivity: the page it posts to and the form data it sends, the vividruntime
 * bridge, the BACK confirmation that waits for a loaded page, finishing when an extra is missing,
 * and the offline dialog.
 */
package com.norratro.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowWebView;

public class WebPurchaseActivityTest extends ShopTestBase {
	static Intent purchaseIntent() {
		// Uses coin 11 with settlement type 4 and the SHIELD item extras; JsObjTest reuses this
		// Intent.
		return gameIntent(WebPurchaseActivity.class).putExtra("coinId", 11).putExtra("settlementType", "4")
				.putExtra("itemCode", "SHIELD").putExtra("itemCoinQuantity", "250").putExtra("coinQuantity", "100").putExtra("itemId", 6);
	}

	static WebPurchaseActivity launch(Intent intent) {
		return Robolectric.buildActivity(WebPurchaseActivity.class, intent).setup().get();
	}

	@Test
	public void postsThePurchaseTopPageWithTheBridgeAndAsksBeforeBackCloses() {
		WebPurchaseActivity screen = launch(purchaseIntent());
		String log = "";
		for (LogItem item : ShadowLog.getLogsForTag("Purchase")) {
			log += item.msg + "\n";
		}
		assertTrue(log, log.contains("REQUEST_URL=http://127.0.0.1:18080/game/1.0.0/view/coin/purchaseTop.html\n"));
		// The access token is logged as ***, and hni=000000 is what getHni returns when no
		// operator of five or more characters is reported. serviceId 7 comes from gameIntent, and
		// coinProductId and payment carry coinId and settlementType.
		assertTrue(log, log.contains("postData=accessToken=***&lang=en&hni=000000&serviceId=7&coinProductId=11&payment=4&ctn=\n"));
		ShadowWebView web = shadowOf(screen.webView);
		assertTrue(web.getJavascriptInterface("vividruntime") instanceof JsObj);

		// Before a page has finished, BACK shows no dialog; once onPageFinished has run, BACK asks
		// first, and the positive button finishes the screen.
		pressBack(screen);
		assertNull(ShadowDialog.getLatestDialog());
		web.getWebViewClient().onPageFinished(screen.webView, "page");
		pressBack(screen);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	private static void pressBack(WebPurchaseActivity screen) {
		// Sends the down and up events of one BACK press.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void missingExtrasFinishAndNoNetworkShowsItsDialog() {
		Intent noCoin = purchaseIntent();
		noCoin.removeExtra("coinId");
		WebPurchaseActivity screen = launch(noCoin);
		// Without coinId the screen finishes at once with reason 2 and leaves EXTRA_INVALD as the
		// error text.
		assertTrue(screen.isFinishing());
		assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("reason", 0));
		assertEquals("EXTRA_INVALD", PurchaseErrorUtil.getError());

		// With no active network, NetworkUtil reports offline, so the screen stays open and shows
		// NETWORK_CONNECTION.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		screen = launch(purchaseIntent());
		assertFalse(screen.isFinishing());
		assertEquals("The purchase could not be completed. (NETWORK_CONNECTION)", dialogText());
	}
}
