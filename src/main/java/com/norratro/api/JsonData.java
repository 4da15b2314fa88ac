/*
 * Base for reply parsers: the JSON text is set first, and parse then fills the subclass fields.
 */
package com.norratro.api;

import org.json.JSONException;

/**
 * JSONから生成されるデータオブジェクトの基底クラス.
 */
public abstract class JsonData {
	/** パースするJSON文字列. */
	String json;

	/**
	 * ApiClient passes null here and sets json itself before calling parse.
	 */
	public JsonData(String json) {
		this.json = json;
	}

	/**
	 * JSON文字列をパースする.
	 * @throws JSONException JSONの形式が不正な場合
	 */
	public abstract void parse() throws JSONException;
}
