/*
 * Loads one item's details and the user's coin balance in the background. Back on the UI thread,
 * it then shows the item, reports an error, or goes straight into a direct purchase. It reads
 * itemCode from the owning ItemInfoActivity and writes itemInfo and coinBalance back into it, so
 * those activity fields are state shared between both threads. Every branch ends in a dialog,
 * handleError, updateView or a newly started PurchaseTask.
 */
package com.norratro.purchase;

import android.content.Context;

import com.norratro.api.ApiClient;
import com.norratro.api.ApiResponse;
import com.norratro.api.CoinBalanceData;
import com.norratro.api.ItemInfoData;
import com.norratro.api.ResultCode;
import com.norratro.utils.android.BaseAsyncTask;

/**
 * 指定したアイテムの情報を取得する非同期処理クラス.
 */
final class GetItemInfoTask extends BaseAsyncTask {
	
	/**
	 * GetItemInfoTaskの利用元アクティビティ.
	 */
	final ItemInfoActivity activity;
	
	/**
	 * GetItemInfoTaskのコンストラクタ.
	 * <p>ItemInfoActivity内のメンバを参照するため、コンストラクタにて利用元Activityを取得する。</p>
	 * @param activity GetItemInfoTaskの利用元アクティビティ
	 */
	GetItemInfoTask(ItemInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * アイテム情報取得を実行する非同期処理.
	 * <p>GetItemInfoTaskの本体となる処理を行う。</p>
	 */
	@Override
	protected Object doInBackground(Object... params) {
		Context context = this.activity.getApplicationContext();
		// The item-info call must succeed before the balance is fetched; on failure its own
		// response is returned, so onPostExecute sees that error instead of a balance.
		ApiResponse ret = ApiClient.getItemInfo(context, PurchaseActivityBase.getAccessToken(), activity.itemCode);
		if (ResultCode.RESULT_OK == ret.getResultCode()) {
			this.activity.itemInfo = ((ItemInfoData)ret.getData()).getItemInfo();
			
			//コイン残量表示のためコイン残量取得
			ret = ApiClient.getCoinBalance(context, PurchaseActivityBase.getAccessToken());
		}
		return ret;
	}
	
	/**
	 * アイテム情報取得処理後の処理.
	 * <p>doInBackground()の処理結果を元にユーザへの表示を行う。</p>
	 */
	@Override
	protected void onPostExecute(Object result) {
		ApiResponse localResult = (ApiResponse)result;

		// Once the activity reports cancellation nothing is touched, even though itemInfo may
		// already have been written in the background.
		if(activity.isCanceled()){
			return;
		}
		//ユーザーへの結果表示を行う
		com.norratro.utils.android.DebugLog.debug("GetItemInfoTask: result=" + localResult);
		// 取得結果で分岐する
		switch (localResult.getResultCode()) {
		case RESULT_OK:
			// RESULT_OK can only be the coin-balance response, because a failed item-info call is
			// returned before the second request, so this cast to CoinBalanceData holds.
			this.activity.coinBalance = ((CoinBalanceData)localResult.getData()).getCoinBalance();
			if (null == this.activity.itemInfo || null == this.activity.coinBalance || 
					0 == this.activity.coinBalance.length()) {
				//JSONの値が空の場合はエラー
				com.norratro.utils.android.DebugLog.debug("GetItemInfoTask: Some JSON elements are empty. ");
				PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(localResult.getRequestType(), ResultCode.JSON_ERROR_OTHERS));

				activity.showDialog(1206);
				break;
			} 

			// セカンドフロー判別処理
			try {
				// 必要コインが所持コイン数を上回っていてコイン不足フラグがfalseの場合のセカンドフロー
				if(PurchaseUtil.parseCoin(activity.itemInfo.getCoinQuantity())
						> PurchaseUtil.parseCoin(activity.coinBalance)
						&& !PurchaseUtil.isCoinShortage()) {
					//フラグを立てる
					activity.isDirectPurchase = true;
					// When the required coins exceed the balance and PurchaseUtil.isCoinShortage()
					// is false (for example 500 needed against 300 held), the item is marked and a
					// PurchaseTask starts at once; the break skips updateView.
					ItemInfoActivity.markDirectPurchase(activity.itemCode);
					activity.purchaseTask = new PurchaseTask(activity);
					activity.purchaseTask.start(new Void[0]);
					break;
				}
			} catch (Exception e) {
				// An exception from parsing the coin strings is only logged, and control falls
				// through to the normal item display.
				com.norratro.utils.android.DebugLog.exception("direct con chase error", e);
			}
			
			activity.updateView();
			break;

		// HTTPエラー
		case HTTP_CLIENT_ERROR:
		case HTTP_SERVER_ERROR:
		case HTTP_OTHER_RESPONSE_CODE:
		{
			// All three HTTP outcomes share one error built from the HTTP status, not from the
			// result code.
			PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(localResult.getRequestType(), localResult.getHttpStatus()));

			activity.showDialog(1000);
			break;
		}
		// パースエラーはこれ
		case JSON_RESULT_ERROR:
			//JSON形式が不正
			PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(localResult.getRequestType(), localResult.getJsonResultCode()));
			
			activity.showDialog(1206);
			break;
		default:
			activity.handleError(localResult.getRequestType(), localResult.getResultCode());
			break;
		}
	}
}
