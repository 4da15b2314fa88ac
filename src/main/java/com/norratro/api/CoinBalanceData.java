/*
 * Reads the coinBalance text from the data object of a reply.
 */
package com.norratro.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * コイン残量取得の結果.
 */
public final class CoinBalanceData extends JsonData {
	private String coinBalance;

	public CoinBalanceData(String json) {
		super(json);
	}

	@Override
	public void parse() throws JSONException {
		// optString gives an empty string, not an error, when coinBalance is missing.
		coinBalance = new JSONObject(json).optString("coinBalance");
	}

	public String getCoinBalance() {
		return coinBalance;
	}
}
