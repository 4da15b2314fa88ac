/*
 * Checks ItemListActivity, which shows the balance and the items passed as JSON in the itemList
 * extra and opens ItemInfoActivity for the tapped item. It reports ARGUMENT_JSON_ERROR when the
 * list is broken, empty or absent.
 */
package com.norratro.purchase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.acrodea.vividruntime.launcher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ItemListActivityTest extends ShopTestBase {
	private static ItemListActivity launch(String itemList) {
		return Robolectric.buildActivity(ItemListActivity.class, gameIntent(ItemListActivity.class).putExtra("itemList", itemList))
				.setup().get();
	}

	@Test
	public void showsItemsAndBalanceAndOpensTheChosenItem() throws Exception {
		server.giveCoins(TOKEN, 120);
		ItemListActivity screen = launch("{\"items\":[" + item("SWORD", "Sword", "100", "") + "," + item("SHIELD", "Shield", "250", "") + "]}");

		assertEquals("Coins: 120", text(screen, R.id.coin_balance));
		ListView list = (ListView) screen.findViewById(R.id.item_list);
		assertEquals(2, list.getCount());
		// Each row reads name, price and "coins"; tapping the second row opens SHIELD.
		assertEquals("Shield 250 coins", list.getItemAtPosition(1));
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ItemInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("SHIELD", next.getStringExtra("itemCode"));
	}

	@Test
	public void badOrEmptyItemListShowsArgumentError() {
		// Each launch builds a new screen and dialogText reads the newest dialog, so every case is
		// checked on its own.
		for (String itemList : new String[] {"{\"items\":", "{\"items\":[]}", null}) {
			launch(itemList);
			assertEquals("The purchase could not be completed. (ARGUMENT_JSON_ERROR)", dialogText());
		}
	}
}
