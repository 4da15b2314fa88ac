/*
 * Shows the coin balance and the item list passed as JSON in the itemList extra, and opens
 * ItemInfoActivity for a tapped row. updateView reads items and coinBalance, so
 * GetItemListLocalTask must set both before calling it.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.api.ItemInfo;

import java.util.ArrayList;

/**
 * アイテム一覧画面.
 * <p>ゲームからIntentのitemListで渡されたアイテムリストのJSONを表示する。</p>
 */
public class ItemListActivity extends PurchaseActivityBase {

	/** アイテムリスト. */
	ArrayList<ItemInfo> items;

	/** コイン残量. */
	String coinBalance;

	@Override
	public String getPageName() {
		return "purchase/itemList";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!initialize(savedInstanceState)) {
			finish();
			return;
		}
		setContentView(R.layout.item_list);
		// The extra may be null, and it is passed on unchanged as the only array element.
		new GetItemListLocalTask(this).start(new String[] {getIntent().getStringExtra("itemList")});
	}

	/**
	 * コイン残量とアイテム一覧を表示する.
	 * <p>選択されたアイテムのアイテム詳細画面を開く。</p>
	 */
	void updateView() {
		((TextView) findViewById(R.id.coin_balance)).setText(getString(R.string.coin_balance, coinBalance));
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		for (ItemInfo item : items) {
			// Row text uses the same item_coins format as the item screen: the name, then the coin
			// count.
			adapter.add(getString(R.string.item_coins, item.getItemName(), item.getCoinQuantity()));
		}
		ListView list = (ListView) findViewById(R.id.item_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No token is put in this Intent. ItemInfoActivity reuses the static token that
				// PurchaseActivityBase keeps.
				startActivity(new Intent(ItemListActivity.this, ItemInfoActivity.class).putExtra("itemCode", items.get(position).getItemCode()));
			}
		});
	}
}
