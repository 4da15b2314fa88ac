/*
 * Loads an item's info and the coin balance through GetItemInfoTask and shows them, then runs
 * PurchaseTask when the buy button is pressed. When coins run short, it opens ChargeCoinActivity.
 * On any return from that screen, it clears direct purchase mode and reloads so the new balance
 * appears. Item names shown here are kept in a static map across instances and can be read back
 * through getItemName.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.api.ItemInfo;

import java.util.HashMap;

/**
 * アイテム詳細画面.
 * <p>IntentのitemCodeで指定されたアイテムの情報とコイン残量を表示し、コインでの購入を行う。</p>
 */
public class ItemInfoActivity extends PurchaseActivityBase {

	/** 表示したアイテムの名前(アイテムコードごと). */
	private static final HashMap<String, String> itemNames = new HashMap<>();

	/** アイテムコード. */
	String itemCode;

	/** アイテム情報. */
	ItemInfo itemInfo;

	/** コイン残量. */
	String coinBalance;

	/** ダイレクト購入(コイン不足時にコイン購入へ進む課金)中か否か. */
	boolean isDirectPurchase = false;

	/** 課金タスク. */
	PurchaseTask purchaseTask;

	/** 課金ID. */
	String purchaseId;

	@Override
	public String getPageName() {
		return "purchase/itemInfo";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!initialize(savedInstanceState)) {
			finish();
			return;
		}
		itemCode = getIntent().getStringExtra("itemCode");
		setContentView(R.layout.item_info);
		findViewById(R.id.buy_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchaseTask = new PurchaseTask(ItemInfoActivity.this);
				purchaseTask.start();
			}
		});
		new GetItemInfoTask(this).start();
	}

	/**
	 * コイン購入画面から戻った場合はアイテム情報とコイン残量を取得し直す.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every result code, even a cancelled top-up, so the screen always reloads before
		// another purchase attempt.
		isDirectPurchase = false;
		new GetItemInfoTask(this).start();
	}

	/**
	 * アイテム情報とコイン残量、購入ボタンを表示する.
	 */
	void updateView() {
		// Cached before drawing so that getItemName still works after this activity is gone. A
		// repeated code overwrites its earlier name.
		itemNames.put(itemCode, itemInfo.getItemName());
		((TextView) findViewById(R.id.coin_balance)).setText(getString(R.string.coin_balance, coinBalance));
		((TextView) findViewById(R.id.item_name)).setText(getString(R.string.item_coins, itemInfo.getItemName(), itemInfo.getCoinQuantity()));
		// Hides the spinner that showProgress shows and brings back the button, so a reload also
		// ends the progress state of a purchase.
		findViewById(R.id.progress).setVisibility(View.GONE);
		findViewById(R.id.buy_button).setVisibility(View.VISIBLE);
	}

	/**
	 * 課金処理中のプログレスを表示する.
	 */
	void showProgress() {
		findViewById(R.id.buy_button).setVisibility(View.INVISIBLE);
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
	}

	/**
	 * 購入の完了と購入後のコイン残量を表示する.
	 */
	void showPurchaseResult() {
		// Reuses updateView, so itemInfo and coinBalance must already hold the values from after
		// the purchase.
		updateView();
		((TextView) findViewById(R.id.item_message)).setText(R.string.purchase_completed);
	}

	/**
	 * コイン不足の場合にコイン購入画面を開く.
	 */
	void handleCoinShortage() {
		// Raised before ChargeCoinActivity starts, so the shared flag is already set when the coin
		// purchase flow runs.
		PurchaseUtil.coinShortage = true;
		// A non-null itemCode makes ChargeCoinActivity treat this as a purchase tied to this item.
		// It also passes itemCoinQuantity and itemId on to the web purchase.
		startActivityForResult(new Intent(this, ChargeCoinActivity.class).putExtra("itemCode", itemCode)
				.putExtra("itemCoinQuantity", itemInfo.getCoinQuantity()).putExtra("itemId", itemInfo.getItemId()), 0);
	}

	void setPurchaseId(String purchaseId) {
		this.purchaseId = purchaseId;
	}

	/**
	 * These three markers only write debug log lines and record no state.
	 */
	static void markDirectPurchase(String itemCode) {
		com.norratro.utils.android.DebugLog.debug("direct purchase: itemCode=" + itemCode);
	}

	static void markCommitting() {
		com.norratro.utils.android.DebugLog.debug("committing purchase");
	}

	static void onPurchaseCommitted(String purchaseId) {
		com.norratro.utils.android.DebugLog.debug("purchase committed: purchaseId=" + purchaseId);
	}

	/** @return 表示したアイテムの名前 */
	static String getItemName(String itemCode) {
		// Returns null for a code that updateView has not shown in this process.
		return itemNames.get(itemCode);
	}
}
