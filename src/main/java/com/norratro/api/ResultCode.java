package com.norratro.api;

/**
 * APIの呼び出し結果.
 */
public enum ResultCode {
	/** 成功. */
	RESULT_OK,
	/** HTTPステータス4xx. */
	HTTP_CLIENT_ERROR,
	/** HTTPステータス5xx. */
	HTTP_SERVER_ERROR,
	/** その他のHTTPステータス. */
	HTTP_OTHER_RESPONSE_CODE,
	/** サーバが返した結果コードがエラー. */
	JSON_RESULT_ERROR,
	/** JSONの形式が不正. */
	JSON_ERROR_OTHERS,
	/** サーバに接続できない. */
	CONNECTION_ERROR
}
