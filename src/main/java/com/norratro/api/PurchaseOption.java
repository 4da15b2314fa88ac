/*
 * Reads the fields of one purchase option from its JSON only when asked.
 */
package com.norratro.api;

import org.json.JSONObject;

/**
 * 購入オプション.
 * <p>一覧ではIDのみ、詳細ではコイン商品の全項目を持つ。</p>
 */
public final class PurchaseOption {
	private final JSONObject json;

	PurchaseOption(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		return json.optString("id");
	}

	/** @return 表示名 */
	public String getName() {
		return json.optString("name");
	}

	public int getCoinId() {
		// Entries from the option list carry only an id. For them this returns -1, and the text
		// getters return empty strings.
		return json.optInt("coinId", -1);
	}

	/** @return 購入するコイン数 */
	public String getCoinQuantity() {
		return json.optString("coinQuantity");
	}

	/** @return 決済手段 */
	public String getSettlementType() {
		return json.optString("settlementType");
	}
}
