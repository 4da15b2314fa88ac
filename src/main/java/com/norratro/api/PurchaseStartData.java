/*
 * Extracts the purchase ID from the purchase-start reply.
 */
package com.norratro.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 課金開始の結果.
 */
public final class PurchaseStartData extends JsonData {
	private String purchaseId;

	public PurchaseStartData(String json) {
		super(json);
	}

	@Override
	public void parse() throws JSONException {
		// getString makes purchaseId required, so a reply without it yields JSON_ERROR_OTHERS.
		purchaseId = new JSONObject(json).getString("purchaseId");
	}

	public String getPurchaseId() {
		return purchaseId;
	}
}
