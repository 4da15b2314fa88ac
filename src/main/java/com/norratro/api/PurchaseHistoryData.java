/*
 * Builds PurchaseRecords from the records array of the history reply.
 */
package com.norratro.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 購入履歴取得の結果.
 */
public final class PurchaseHistoryData extends JsonData {
	private final ArrayList<PurchaseRecord> records = new ArrayList<>();

	public PurchaseHistoryData(String json) {
		super(json);
	}

	@Override
	public void parse() throws JSONException {
		// getJSONArray throws if records is missing, so an absent list counts as a format error,
		// not as an empty history.
		JSONArray array = new JSONObject(json).getJSONArray("records");
		for (int i = 0; i < array.length(); i++) {
			records.add(new PurchaseRecord(array.getJSONObject(i)));
		}
	}

	public ArrayList<PurchaseRecord> getRecords() {
		return records;
	}
}
