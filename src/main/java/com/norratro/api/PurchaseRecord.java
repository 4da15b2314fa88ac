/*
 * Exposes the completion flag and quantity of one history entry.
 */
package com.norratro.api;

import org.json.JSONObject;

/**
 * 購入履歴の1件.
 */
public final class PurchaseRecord {
	private final JSONObject json;

	PurchaseRecord(JSONObject json) {
		this.json = json;
	}

	/** @return 課金が確定している場合はtrue */
	public boolean isCompleted() {
		return json.optBoolean("completed");
	}

	public int getQuantity() {
		// Missing values read as false and 0.
		return json.optInt("quantity");
	}
}
