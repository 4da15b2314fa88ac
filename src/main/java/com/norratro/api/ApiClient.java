/*
 * Sends each coin-server call as a form-encoded POST to the url.0 base plus api/ plus the call's
 * path, then sorts the outcome into a ResultCode. Each public method creates a blank response and
 * a blank JsonData of the expected type, and request fills both. Callers should check
 * getResultCode before casting getData. Every call blocks on network I/O, so it has to run off the
 * main thread.
 */
package com.norratro.api;

import android.content.Context;

import com.norratro.config.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * コインサーバのAPIクライアント.
 * <p>各APIへ引数をPOSTし、{"result":結果コード,"data":{...}}形式の応答をパースする。</p>
 */
public final class ApiClient {
	/** APIのベースURL. */
	private static final String apiUrl = ServerConfig.getInstance().getUrl(0) + "api/";

	public static ApiResponse getCoinBalance(Context context, String accessToken) {
		return request(new ApiResponse(), new CoinBalanceData(null), "coin/balance", "accessToken", accessToken);
	}

	public static ApiResponse getItemInfo(Context context, String accessToken, String itemCode) {
		return request(new ApiResponse(), new ItemInfoData(null), "item/info", "accessToken", accessToken, "itemCode", itemCode);
	}

	public static ApiResponse getPurchaseOptions(Context context, String accessToken) {
		return request(new ApiResponse(), new PurchaseOptionListData(null), "purchase/options", "accessToken", accessToken);
	}

	public static ApiResponse getPurchaseOptionDetail(Context context, String accessToken, String itemCode, String optionId) {
		return request(new ApiResponse(), new PurchaseOptionDetailData(null), "purchase/option", "accessToken", accessToken,
				"itemCode", itemCode, "optionId", optionId);
	}

	public static ApiResponse getAccountStatus(Context context, String accessToken, String itemCode) {
		return request(new ApiResponse(), new AccountStatusData(null), "account/status", "accessToken", accessToken, "itemCode", itemCode);
	}

	public static ApiResponse startPurchase(Context context, String accessToken, String itemCode) {
		return request(new ApiResponse(), new PurchaseStartData(null), "purchase/start", "accessToken", accessToken, "itemCode", itemCode);
	}

	public static ApiResponse commitPurchase(Context context, String accessToken, String itemCode, String purchaseId) {
		// The commit reply's data is parsed as a coin balance, so a successful commit yields the
		// new balance.
		return request(new ApiResponse(), new CoinBalanceData(null), "purchase/commit", "accessToken", accessToken,
				"itemCode", itemCode, "purchaseId", purchaseId);
	}

	/**
	 * 購入履歴を取得する.
	 * @param purchaseId 課金ID(nullの場合はアイテムの全履歴)
	 * @param includeUncommitted 未確定の課金も含める場合はtrue
	 */
	public static PurchaseHistoryResponse getPurchaseHistory(Context context, String accessToken, String itemCode,
			String purchaseId, boolean includeUncommitted) {
		// A null purchaseId is simply left out of the body. includeUncommitted is sent as the text
		// true or false.
		return request(new PurchaseHistoryResponse(), new PurchaseHistoryData(null), "purchase/history", "accessToken", accessToken,
				"itemCode", itemCode, "purchaseId", purchaseId, "includeUncommitted", String.valueOf(includeUncommitted));
	}

	/**
	 * APIを呼び出す.
	 * @param data 応答のdataをパースするオブジェクト
	 * @param params 名前と値を交互に並べた引数(値がnullの引数は送らない)
	 */
	private static <T extends ApiResponse> T request(T response, JsonData data, String requestType, String... params) {
		// Set first so that even a failed response reports which call it came from.
		response.requestType = requestType;
		try {
			StringBuilder body = new StringBuilder();
			// Walks params as name/value pairs, so params must have an even length or params[i +
			// 1] throws. For example, accessToken,abc,purchaseId,null,includeUncommitted,false
			// gives the body accessToken=abc&includeUncommitted=false.
			for (int i = 0; i < params.length; i += 2) {
				if (params[i + 1] != null) {
					body.append(body.length() == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + requestType).openConnection();
			// setDoOutput makes this a POST. The body goes out when the stream is written, and
			// getResponseCode then waits for the reply.
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			response.httpStatus = connection.getResponseCode();
			// The status is bucketed by hundreds: 404 gives HTTP_CLIENT_ERROR, 503 gives
			// HTTP_SERVER_ERROR, and 204 or 302 gives HTTP_OTHER_RESPONSE_CODE. Only 200 reads the
			// body.
			if (response.httpStatus / 100 == 4) {
				response.resultCode = ResultCode.HTTP_CLIENT_ERROR;
			} else if (response.httpStatus / 100 == 5) {
				response.resultCode = ResultCode.HTTP_SERVER_ERROR;
			} else if (response.httpStatus != HttpURLConnection.HTTP_OK) {
				response.resultCode = ResultCode.HTTP_OTHER_RESPONSE_CODE;
			} else {
				JSONObject json;
				try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
					// The \A delimiter reads the whole body as one token.
					json = new JSONObject(scanner.useDelimiter("\\A").next());
				}
				response.jsonResultCode = json.getInt("result");
				// Any nonzero result leaves data null on the response.
				if (0 != response.jsonResultCode) {
					response.resultCode = ResultCode.JSON_RESULT_ERROR;
				} else {
					// Only the data object is re-serialised and handed to the JsonData. A parse
					// error there is reported as JSON_ERROR_OTHERS below.
					data.json = json.getJSONObject("data").toString();
					data.parse();
					// data is attached only after parse succeeds, so a non-null getData always
					// holds parsed fields.
					response.data = data;
					response.resultCode = ResultCode.RESULT_OK;
				}
			}
		} catch (JSONException e) {
			response.resultCode = ResultCode.JSON_ERROR_OTHERS;
		} catch (IOException e) {
			// IOException covers connect, write and read failures as well as an unsupported
			// encoding name.
			response.resultCode = ResultCode.CONNECTION_ERROR;
		}
		return response;
	}
}
