/*
 * Wraps the data object of the option-detail reply in a PurchaseOption, with no field required at
 * parse time.
 */
package com.norratro.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 購入オプション詳細取得の結果.
 */
public final class PurchaseOptionDetailData extends JsonData {
	private PurchaseOption detail;

	public PurchaseOptionDetailData(String json) {
		super(json);
	}

	@Override
	public void parse() throws JSONException {
		detail = new PurchaseOption(new JSONObject(json));
	}

	public PurchaseOption getDetail() {
		return detail;
	}
}
