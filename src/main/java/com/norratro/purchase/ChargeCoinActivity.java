/*
 * Shows the purchase options as a list. A tap opens WebPurchaseActivity with the chosen option's
 * coin data plus the item context received in this screen's own Intent. updateView reads
 * optionDetails, so it may run only after GetPurchaseOptionsTask has filled that list. A RESULT_OK
 * from the web purchase is passed straight back to the caller together with its coin balance.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.api.PurchaseOption;

import java.util.ArrayList;

/**
 * コイン購入画面.
 * <p>購入オプションを選択肢として表示し、選択されたオプションでWeb課金画面を開く。
 * IntentにitemCodeがない場合はコインのみの購入となる。</p>
 */
public class ChargeCoinActivity extends PurchaseActivityBase {

	/** アイテムコード. */
	String itemCode;

	/** 購入オプション一覧. */
	ArrayList<PurchaseOption> purchaseOptions;

	/** 購入オプションごとの詳細. */
	ArrayList<PurchaseOption> optionDetails;

	@Override
	public String getPageName() {
		return "purchase/chargeCoin";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!initialize(savedInstanceState)) {
			finish();
			return;
		}
		// Reached only after initialize has succeeded. A null itemCode means a coin-only purchase.
		itemCode = getIntent().getStringExtra("itemCode");
		setContentView(R.layout.charge_coin);
		new GetPurchaseOptionsTask(this).start();
	}

	/**
	 * 購入オプションを選択肢として表示する.
	 */
	void updateView() {
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		for (PurchaseOption detail : optionDetails) {
			adapter.add(detail.getName());
		}
		ListView list = (ListView) findViewById(R.id.option_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter rows were added in optionDetails order, so position indexes that list
				// directly.
				PurchaseOption detail = optionDetails.get(position);
				Intent intent = getIntent();
				// itemCoinQuantity and itemId are forwarded from the Intent that opened this
				// screen, which ItemInfoActivity sets on a coin shortage. itemId is -1 when
				// absent.
				startActivityForResult(new Intent(ChargeCoinActivity.this, WebPurchaseActivity.class)
						.putExtra("coinId", detail.getCoinId())
						.putExtra("settlementType", detail.getSettlementType())
						.putExtra("coinQuantity", detail.getCoinQuantity())
						.putExtra("itemCode", itemCode)
						.putExtra("isChaegeCoinOnly", null == itemCode)
						.putExtra("itemCoinQuantity", intent.getStringExtra("itemCoinQuantity"))
						.putExtra("itemId", intent.getIntExtra("itemId", -1)), 0);
			}
		});
	}

	/**
	 * Web課金で購入した場合はコイン残量を呼び出し元に返す.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed web purchase leaves this screen open so that another option can be
		// picked. A RESULT_OK reply must carry a non-null Intent.
		if (RESULT_OK == resultCode) {
			finishWithResult(data, data.getStringExtra("coinBalance"));
		}
	}
}
