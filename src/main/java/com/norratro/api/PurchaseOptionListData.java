/*
 * Collects the options array of the option-list reply into PurchaseOptions that carry only ids.
 */
package com.norratro.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 購入オプション一覧取得の結果.
 */
public final class PurchaseOptionListData extends JsonData {
	private final ArrayList<PurchaseOption> options = new ArrayList<>();

	public PurchaseOptionListData(String json) {
		super(json);
	}

	@Override
	public void parse() throws JSONException {
		// A missing options key throws, and request reports that as JSON_ERROR_OTHERS. Calling
		// parse again would append duplicates.
		JSONArray array = new JSONObject(json).getJSONArray("options");
		for (int i = 0; i < array.length(); i++) {
			options.add(new PurchaseOption(array.getJSONObject(i)));
		}
	}

	public ArrayList<PurchaseOption> getOptions() {
		return options;
	}
}
