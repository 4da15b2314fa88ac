/*
 * Fetches the purchase options for ChargeCoinActivity, then one detail per option, and stores both
 * lists in the activity for its updateView to show as choices. The background step returns the
 * last response it received. A failing detail request therefore replaces the successful list
 * response and drives the error dialog. A cancelled activity gets no UI updates.
 */
package com.norratro.purchase;

import android.content.Context;

import com.norratro.api.ApiClient;
import com.norratro.api.ApiResponse;
import com.norratro.api.PurchaseOption;
import com.norratro.api.PurchaseOptionDetailData;
import com.norratro.api.PurchaseOptionListData;
import com.norratro.api.ResultCode;
import com.norratro.utils.android.BaseAsyncTask;

import java.util.ArrayList;

/**
 * 購入オプションの一覧およびオプション詳細の取得を行う非同期クラス.
 */
final class GetPurchaseOptionsTask extends BaseAsyncTask {
	
	/**
	 * GetPurchaseOptionsTaskの利用元アクティビティ.
	 */
	final ChargeCoinActivity activity;
	
	/**
	 * GetPurchaseOptionsTaskのコンストラクタ.
	 * @param activity GetPurchaseOptionsTaskの利用元アクティビティ
	 */
	GetPurchaseOptionsTask(ChargeCoinActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * オプション情報取得を実行する非同期処理.
	 * <p>GetPurchaseOptionsTaskの本体となる処理を行う。</p>
	 */
	@Override
	protected Object doInBackground(Object... params) {
		Context context = activity.getApplicationContext();
		ApiResponse ret = ApiClient.getPurchaseOptions(context, PurchaseActivityBase.getAccessToken());

		if (ResultCode.RESULT_OK == ret.getResultCode()) {
			activity.purchaseOptions = ((PurchaseOptionListData)ret.getData()).getOptions();
			// A fresh list is made on every run, so details from an earlier run never mix in.
			activity.optionDetails = new ArrayList<>();
			
			// オプションごとに詳細を取得し、失敗した時点で打ち切る
			for (PurchaseOption option : activity.purchaseOptions) {
				// Details are fetched one at a time in option order, so optionDetails lines up by
				// index with purchaseOptions up to the first failure.
				ret = ApiClient.getPurchaseOptionDetail(context, PurchaseActivityBase.getAccessToken(), activity.itemCode, option.getId());
				if (ResultCode.RESULT_OK == ret.getResultCode()) {
					activity.optionDetails.add(((PurchaseOptionDetailData)ret.getData()).getDetail());
				} else {
					// On the first failed detail the loop stops, and that failed response becomes
					// the task's result.
					break;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * オプション情報取得後の処理.
	 * <p>doInBackgroundの処理結果をもとにユーザへの表示を行う。</p>
	 */
	@Override
	protected void onPostExecute(Object result) {
		ApiResponse localResult = (ApiResponse)result;
		
		if(activity.isCanceled()){
			return;
		}
		
		// A null result is reported as an unknown error rather than dereferenced.
		if (null == localResult) {
			PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(PurchaseErrorKind.UNKNOWN_ERROR));

			activity.showDialog(1206);
		} else {
			// ログ出力
			com.norratro.utils.android.DebugLog.debug("GetPurchaseOptionsTask: result=" + localResult);
			// 取得結果で分岐する
			switch (localResult.getResultCode()) {
			case RESULT_OK:
				//オプション一覧と詳細が空の場合エラーダイアログへ
				if (null == activity.purchaseOptions || activity.purchaseOptions.isEmpty()
						|| null == activity.optionDetails || activity.optionDetails.isEmpty()) {
					// An empty option list still leaves the result at RESULT_OK because the loop
					// never runs; this check turns that case into a JSON error.
					com.norratro.utils.android.DebugLog.debug("GetPurchaseOptionsTask:Some element of JSON are empty.");
					PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(localResult.getRequestType(), ResultCode.JSON_ERROR_OTHERS));

					activity.showDialog(1206);
					break;
				}
				
				//オプションを選択肢として表示する
				activity.updateView();
				break;

			// HTTPエラー
			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
			{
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
}
