/*
 * Builds a JSON list of three items, starts ItemListActivity with it through gameIntent, and
 * prints the balance line and each row rather than asserting anything; the server from
 * ShopTestBase supplies the balance.
 */
package com.norratro.purchase;

import android.widget.ListView;

import com.acrodea.vividruntime.launcher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Starts the item list screen as the game does and prints what it shows. */
public class ItemListExample extends ShopTestBase {
	@Test
	public void showItemList() throws Exception {
		String itemList = "{\"items\":[" + item("SWORD", "Sword", "100", "") + "," + item("SHIELD", "Shield", "250", "") + ","
				+ item("POTION", "Potion", "30", "") + "]}";
		ItemListActivity screen = Robolectric.buildActivity(ItemListActivity.class,
				gameIntent(ItemListActivity.class).putExtra("itemList", itemList)).setup().get();
		System.out.println(text(screen, R.id.coin_balance));
		ListView list = (ListView) screen.findViewById(R.id.item_list);
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println(list.getItemAtPosition(i));
		}
	}
}
