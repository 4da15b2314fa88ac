/*
 * Parses an item list passed in as a JSON string, stores the items in the owning ItemListActivity,
 * then fetches the coin balance so the list can be shown with it. The background step sets
 * hasJsonError and returns null when the JSON cannot be used. onPostExecute checks that flag
 * before looking at the response, so the order of those checks decides which error is shown. The
 * activity's items and coinBalance fields are written here and read by its updateView.
 */
package com.norratro.purchase;

import android.content.Context;

import com.norratro.api.ApiClient;
import com.norratro.api.ApiResponse;
import com.norratro.api.CoinBalanceData;
import com.norratro.api.ItemListData;
import com.norratro.api.JsonData;
import com.norratro.api.ResultCode;
import com.norratro.utils.android.BaseAsyncTask;

import org.json.JSONException;

/**
 * 引数のJSONからアイテムリストを取得し、所持コイン残量の表示を行う非同期処理クラス.
 */
final class GetItemListLocalTask extends BaseAsyncTask {
	
	/**
	 * 取得されたデータを元に生成されたデータオブジェクト.
	 */
	JsonData localData;
	
	/**
	 * GetItemListLocalTaskの利用元アクティビティ.
	 */
	final ItemListActivity itemListActivity;
	
	/**
	 * パース結果で取得エラーの場合trueがセットされる.
	 */
	boolean hasJsonError = false;
	
	/**
	 * GetItemListLocalTaskのコンストラクタ.
	 * <p>ItemListActivity内のメンバを参照するため、コンストラクタにて利用元Activityを取得する。</p>
	 * @param activity GetItemListLocalTaskの利用元アクティビティ
	 */
	GetItemListLocalTask(ItemListActivity activity) {
		itemListActivity = activity;
	}
	
	/**
	 * 引数に指定されたJSONデータをパースする処理.
	 * <p>処理後にコイン残量の取得を行う。</p>
	 */
	private ApiResponse parseItemList(String... params) {
		// Only the first argument is read, so the task must be started with at least one string.
		String json = params[0];
		
		try {
			this.localData = new ItemListData(json);
			this.localData.parse();
			itemListActivity.items = ((ItemListData)this.localData).getItems();
			// A list that parses but holds no items counts as a JSON error just like a
			// JSONException, so an empty list never reaches the balance request.
			if(itemListActivity.items == null || itemListActivity.items.isEmpty() == true) {
				hasJsonError = true;
			}
		} catch (JSONException e) {
			//パースエラーの場合nullを返す
			hasJsonError = true;
		}
		
		// Returning null on a parse error leaves the report to onPostExecute through hasJsonError,
		// with no network call made.
		if (this.hasJsonError) {
			return null;
		} else {
			//コインの残量を取得する
			Context context = this.itemListActivity.getApplicationContext();
			return ApiClient.getCoinBalance(context, PurchaseActivityBase.getAccessToken());
		}
	}
	
	/**
	 * 引数に指定されたJSONデータをパースするための非同期処理.
	 * <p>GetItemListLocalTaskの本体となる処理を行う</p>
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// The varargs array is cast to String[], which holds only when the caller started the task
		// with strings.
		return parseItemList((String[])params);
	}
	
	/**
	 * アイテムリスト解析後の処理.
	 * <p>doInBackground()の処理結果からユーザへの表示を行う。</p>
	 */
	@Override
	protected void onPostExecute(Object result) {
		ApiResponse localResult = (ApiResponse)result;

		if(itemListActivity.isCanceled()){
			//キャンセル時はこれ以上処理しない
			return;
		}
		// hasJsonError is tested first, so a parse failure always shows the argument-JSON error
		// even though the result is also null. A null result without the flag falls to the
		// unknown-error branch.
		if (this.hasJsonError) {
			PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(PurchaseLocalErrorKind.ARGUMENT_JSON_ERROR));
			
			itemListActivity.showDialog(1206);
		} else if (null == localResult) {
			PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(PurchaseErrorKind.UNKNOWN_ERROR));

			itemListActivity.showDialog(1206);
		} else {
			//ユーザーへの結果表示を行う
			com.norratro.utils.android.DebugLog.debug("GetItemListLocalTask: result=" + localResult.getResultCode());
			// 取得結果で分岐する
			switch (localResult.getResultCode()) {
			case RESULT_OK:
				itemListActivity.coinBalance = ((CoinBalanceData)localResult.getData()).getCoinBalance();
				//所持コイン数が空の場合はエラー
				if (null == itemListActivity.coinBalance || 0 == itemListActivity.coinBalance.length()) {
					com.norratro.utils.android.DebugLog.debug("GetItemListLocalTask:" +
											   "The coin balance of JSON elements is empty.");
					PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(localResult.getRequestType(), ResultCode.JSON_ERROR_OTHERS));

					itemListActivity.showDialog(1206);
					break;
				}
				
				itemListActivity.updateView();
				break;
				
			// HTTPエラー
			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
			{
				PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(localResult.getRequestType(), localResult.getHttpStatus()));

				itemListActivity.showDialog(1000);
				break;
			}
			// パースエラーはこれ
			case JSON_RESULT_ERROR:
				//JSON形式が不正
				PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(localResult.getRequestType(), localResult.getJsonResultCode()));
				
				itemListActivity.showDialog(1206);
				break;
			default:
				// Any other result code goes to the activity's handleError together with the
				// request type.
				itemListActivity.handleError(localResult.getRequestType(), localResult.getResultCode());
				break;
			}
		}
	}
}
