/*
 * Checks ChargeCoinActivity, which lists the coin options the server offers for the game and hands
 * the chosen option, together with the item extras it was started with, to WebPurchaseActivity. It
 * then passes the web screen's OK result and balance back to its own caller. When the server has
 * no options, reading them fails and an error dialog names the request and the code.
 */
package com.norratro.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.acrodea.vividruntime.launcher.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ChargeCoinActivityTest extends ShopTestBase {
	@Test
	public void choosingAnOptionStartsTheWebPurchaseAndHandsBackItsBalance() throws Exception {
		server.addOption(new JSONObject().put("id", "card").put("name", "100 coins by card").put("coinId", 11)
				.put("coinQuantity", "100").put("settlementType", "1"));
		ChargeCoinActivity screen = Robolectric.buildActivity(ChargeCoinActivity.class, gameIntent(ChargeCoinActivity.class)
				.putExtra("itemCode", "SHIELD").putExtra("itemCoinQuantity", "250").putExtra("itemId", 6)).setup().get();
		ListView options = (ListView) screen.findViewById(R.id.option_list);
		assertEquals("100 coins by card", options.getItemAtPosition(0));

		shadowOf(options).performItemClick(0);
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebPurchaseActivity.class.getName(), web.getComponent().getClassName());
		// coinId, settlementType and coinQuantity come from the chosen option; itemCode,
		// itemCoinQuantity and itemId are copied from the start Intent, and isChaegeCoinOnly is
		// false.
		assertEquals(11, web.getIntExtra("coinId", -1));
		assertEquals("1", web.getStringExtra("settlementType"));
		assertEquals("100", web.getStringExtra("coinQuantity"));
		assertEquals("SHIELD", web.getStringExtra("itemCode"));
		assertFalse(web.getBooleanExtra("isChaegeCoinOnly", true));
		assertEquals("250", web.getStringExtra("itemCoinQuantity"));
		assertEquals(6, web.getIntExtra("itemId", -1));

		// An OK result that carries a balance finishes this screen with the same balance.
		shadowOf(screen).receiveResult(web, Activity.RESULT_OK, new Intent().putExtra("coinBalance", "100"));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("100", shadowOf(screen).getResultIntent().getStringExtra("coinBalance"));
	}

	@Test
	public void noOptionsShowsDataError() {
		Robolectric.buildActivity(ChargeCoinActivity.class, gameIntent(ChargeCoinActivity.class)).setup();
		// The text purchase/options:JSON_ERROR_OTHERS follows createError's form of request type,
		// colon, code.
		assertEquals("The purchase could not be completed. (purchase/options:JSON_ERROR_OTHERS)", dialogText());
	}
}
