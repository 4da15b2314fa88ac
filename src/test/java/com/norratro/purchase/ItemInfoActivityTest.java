/*
 * Checks ItemInfoActivity against the server set up by ShopTestBase. It covers a coin purchase and
 * the balance shown after it, the jump to coin charging when coins run short, the purchase limit
 * and account errors, and server errors that close the screen. Each dialog message wraps the text
 * built by PurchaseErrorUtil in the same sentence.
 */
package com.norratro.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.api.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ItemInfoActivityTest extends ShopTestBase {
	/**
	 * Starts the screen as the game would, with the token and service id, plus the item code.
	 */
	private static ItemInfoActivity launch(String itemCode) {
		return Robolectric.buildActivity(ItemInfoActivity.class, gameIntent(ItemInfoActivity.class).putExtra("itemCode", itemCode))
				.setup().get();
	}

	@Test
	public void buysTheItemWithCoins() {
		server.giveCoins(TOKEN, 150);
		ItemInfoActivity screen = launch("SWORD");
		assertEquals("Sword 100 coins", text(screen, R.id.item_name));
		assertEquals("Coins: 150", text(screen, R.id.coin_balance));

		click(screen, R.id.buy_button);

		// 150 - 100 leaves 50 coins, both on the server and on the screen.
		assertEquals(50, server.coins(TOKEN));
		assertEquals("Coins: 50", text(screen, R.id.coin_balance));
		assertEquals("Purchase completed.", text(screen, R.id.item_message));
		assertEquals("Sword", ItemInfoActivity.getItemName("SWORD"));

		// the commit stands when the balance after it cannot be read
		server.giveCoins(TOKEN, 50);
		server.fail("coin/balance");
		click(screen, R.id.buy_button);
		// The second commit still takes the balance from 50 to 0; the balance view is left empty
		// and no dialog appears.
		assertEquals(0, server.coins(TOKEN));
		assertEquals("Coins: ", text(screen, R.id.coin_balance));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void coinShortageOpensChargeCoinOnceAndThenShowsTheItem() {
		ItemInfoActivity screen = launch("SHIELD");
		// With no coins and SHIELD priced at 250, the screen opens ChargeCoinActivity with the
		// item code and price and sets the static shortage flag.
		Intent charge = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChargeCoinActivity.class.getName(), charge.getComponent().getClassName());
		assertEquals("SHIELD", charge.getStringExtra("itemCode"));
		assertEquals("250", charge.getStringExtra("itemCoinQuantity"));
		assertTrue(PurchaseUtil.isCoinShortage());

		// After the charge is cancelled the flag stays set, so no second charge screen starts and
		// the item is shown with its buy button.
		shadowOf(screen).receiveResult(charge, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isDirectPurchase);
		assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.buy_button).getVisibility());
	}

	@Test
	public void purchaseLimitAndAccountErrorStopThePurchase() throws Exception {
		server.giveCoins(TOKEN, 1000);
		ItemInfoActivity screen = launch("SHIELD");
		click(screen, R.id.buy_button);
		// 1000 - 250 = 750; only SHIELD carries an option5 value, and its second purchase stops
		// with LIMIT_EXCEEDED.
		assertEquals(750, server.coins(TOKEN));
		click(screen, R.id.buy_button);
		assertEquals("The purchase could not be completed. (LIMIT_EXCEEDED)", dialogText());

		// After startPurchase is called directly for SWORD, the screen's own purchase of SWORD
		// stops with ACCOUNT_ERROR and the balance stays at 750.
		ApiClient.startPurchase(screen, TOKEN, "SWORD");
		screen = launch("SWORD");
		click(screen, R.id.buy_button);
		assertEquals("The purchase could not be completed. (ACCOUNT_ERROR)", dialogText());
		assertEquals(750, server.coins(TOKEN));
	}

	@Test
	public void serverErrorsShowTheirDialogAndConfirmingClosesTheScreen() {
		launch("NONE");
		// An unknown item code gives the server result code 1, an empty token gives HTTP 401, and
		// a stopped server gives CONNECTION_ERROR, each after the request type item/info.
		assertEquals("The purchase could not be completed. (item/info:1)", dialogText());

		ItemInfoActivity screen = Robolectric.buildActivity(ItemInfoActivity.class,
				gameIntent(ItemInfoActivity.class).putExtra("accessToken", "").putExtra("itemCode", "SWORD")).setup().get();
		assertEquals("The purchase could not be completed. (item/info:401)", dialogText());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		// Confirming the 401 dialog finishes the screen with reason 1 in its result.
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("reason", 0));

		server.stop();
		launch("SWORD");
		assertEquals("The purchase could not be completed. (item/info:CONNECTION_ERROR)", dialogText());
	}
}
