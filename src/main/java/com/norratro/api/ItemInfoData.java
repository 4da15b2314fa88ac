/*
 * Wraps the data object of the item-info reply in an ItemInfo. No field is required at parse time,
 * so only malformed JSON fails.
 */
package com.norratro.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アイテム情報取得の結果.
 */
public final class ItemInfoData extends JsonData {
	private ItemInfo itemInfo;

	public ItemInfoData(String json) {
		super(json);
	}

	@Override
	public void parse() throws JSONException {
		itemInfo = new ItemInfo(new JSONObject(json));
	}

	public ItemInfo getItemInfo() {
		return itemInfo;
	}
}
