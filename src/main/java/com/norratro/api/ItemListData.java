/*
 * Turns the items array of a JSON text into ItemInfo objects.
 */
package com.norratro.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * アイテムリスト({"items":[アイテム情報...]}).
 */
public final class ItemListData extends JsonData {
	private final ArrayList<ItemInfo> items = new ArrayList<>();

	public ItemListData(String json) {
		super(json);
	}

	@Override
	public void parse() throws JSONException {
		if (null == json) {
			// A null source, such as a missing Intent extra, is reported as a format error rather
			// than as a NullPointerException.
			throw new JSONException("No item list");
		}
		JSONArray array = new JSONObject(json).getJSONArray("items");
		// Items are appended, so a second parse call would list them twice.
		for (int i = 0; i < array.length(); i++) {
			items.add(new ItemInfo(array.getJSONObject(i)));
		}
	}

	public ArrayList<ItemInfo> getItems() {
		return items;
	}
}
