/*
 * Carries the outcome of one API call. ApiClient.request fills the package-private fields, and
 * callers read them through the getters.
 */
package com.norratro.api;

/**
 * APIの呼び出し結果.
 */
public class ApiResponse {
	ResultCode resultCode;
	int httpStatus;
	int jsonResultCode;
	String requestType;
	JsonData data;

	public ResultCode getResultCode() {
		return resultCode;
	}

	public void setResultCode(ResultCode resultCode) {
		this.resultCode = resultCode;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	public int getJsonResultCode() {
		return jsonResultCode;
	}

	/** @return 要求の種類(APIのパス) */
	public String getRequestType() {
		return requestType;
	}

	public JsonData getData() {
		return data;
	}

	@Override
	public String toString() {
		// For example, coin/balance HTTP_SERVER_ERROR httpStatus=503 jsonResultCode=0.
		return requestType + " " + resultCode + " httpStatus=" + httpStatus + " jsonResultCode=" + jsonResultCode;
	}
}
