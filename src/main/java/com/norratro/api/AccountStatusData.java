/*
 * Parses the data object of the account-status reply into a status code.
 */
package com.norratro.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口座の状態取得の結果.
 */
public final class AccountStatusData extends JsonData {
	private int status;

	public AccountStatusData(String json) {
		super(json);
	}

	@Override
	public void parse() throws JSONException {
		// getInt throws if status is absent, and ApiClient turns that into JSON_ERROR_OTHERS.
		status = new JSONObject(json).getInt("status");
	}

	/** @return 1: 購入可能, 2: コイン不足, 3: 口座エラー */
	public int getStatus() {
		return status;
	}
}
