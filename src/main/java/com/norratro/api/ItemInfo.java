/*
 * Wraps the JSON of one item and reads each field only when asked.
 */
package com.norratro.api;

import org.json.JSONObject;

/**
 * アイテム情報.
 */
public final class ItemInfo {
	private final JSONObject json;

	ItemInfo(JSONObject json) {
		this.json = json;
	}

	public String getItemCode() {
		return json.optString("itemCode");
	}

	public String getItemName() {
		return json.optString("itemName");
	}

	/** @return 必要コイン数 */
	public String getCoinQuantity() {
		return json.optString("coinQuantity");
	}

	/** @return オプション5(購入数の上限など) */
	public String getOption5() {
		// Returns null, not an empty string, when option5 is absent.
		return json.optString("option5", null);
	}

	public int getItemId() {
		// -1 marks a missing itemId.
		return json.optInt("itemId", -1);
	}
}
