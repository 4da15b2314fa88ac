/*
 * Runs the purchase sequence for ItemInfoActivity's item in the background. It first checks the
 * purchase limit against option5 and the purchase history, then requests the account status. When
 * the status is 1, it starts and commits the purchase and refreshes the coin balance. Between
 * requests it checks the activity's cancel state and returns null instead of going on.
 * onPostExecute reads the limitExceeded and step fields that doInBackground set, so both must run
 * on the same instance in that order.
 */
package com.norratro.purchase;

import android.content.Context;

import com.norratro.api.AccountStatusData;
import com.norratro.api.ApiClient;
import com.norratro.api.ApiResponse;
import com.norratro.api.CoinBalanceData;
import com.norratro.api.PurchaseHistoryData;
import com.norratro.api.PurchaseHistoryResponse;
import com.norratro.api.PurchaseRecord;
import com.norratro.api.PurchaseStartData;
import com.norratro.api.ResultCode;
import com.norratro.utils.android.BaseAsyncTask;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * アイテム詳細画面からの課金処理を行うクラス.
 * <p>本クラスは以下の3項目を連続で行う</p>
 * <ul>
 * <li>口座の状態チェック</li>
 * <li>課金の開始</li>
 * <li>課金の確定</li>
 * </ul>
 */
final class PurchaseTask extends BaseAsyncTask {
	
	/**
	 * PurchaseTaskの利用元アクティビティ.
	 */
	final ItemInfoActivity itemInfoActivity;
	
	/**
	 * PurchaseTaskのコンストラクタ.
	 * <p>PurchaseTask内のメンバを参照するため、コンストラクタにて利用元Activityを取得する。</p>
	 */
	PurchaseTask(ItemInfoActivity activity) {
		itemInfoActivity = activity;
	}
	
	/** 口座の状態を示す変数. */
	int step;
	
	/** 購入数の上限に達したかを示すフラグ. */
	boolean limitExceeded = false;
	
	/**
	 * 購入数の上限に達していないかをチェックするメソッド.
	 */
	private PurchaseHistoryResponse checkPurchaseLimit() {
		//戻り値用のオブジェクトを作成する
		PurchaseHistoryResponse localResult = new PurchaseHistoryResponse();
		// The result starts as RESULT_OK, so every early exit means no limit applies.
		localResult.setResultCode(ResultCode.RESULT_OK);
		String purchaseLimit  = itemInfoActivity.itemInfo.getOption5();
		com.norratro.utils.android.DebugLog.debug("option5purchaseLimit:" + purchaseLimit);
		
		// A missing, empty or literal "null" option5 means no limit is set.
		if (null == purchaseLimit || 0 == purchaseLimit.length() || purchaseLimit.equals("null")) {
			//nullの場合そのまま処理を抜ける
			return localResult;
		}
		//トークンの生成
		StringTokenizer st = new StringTokenizer(purchaseLimit, ",");
		String quantitativeRestrictions = "";
		// option5 is a comma-separated list, and only the first token with the
		// GGEE_QUANTITATIVE_RESTRICTIONS= prefix is used; for example
		// "A=1,GGEE_QUANTITATIVE_RESTRICTIONS=3" yields the second token.
		while(st.hasMoreTokens()) {
			String str = st.nextToken();
			if(str.startsWith("GGEE_QUANTITATIVE_RESTRICTIONS=")) {
				quantitativeRestrictions = str;
				break;
			}
		}
		//存在しない場合に処理を抜ける
		if(quantitativeRestrictions == null
		   || quantitativeRestrictions.length() == 0) {
			return localResult;
		}
		//=より後ろを切り出す
		String purchaseLimitNum  = quantitativeRestrictions.substring(31);
		//数値に変換する
		try {
			// The prefix is 31 characters long, so substring(31) keeps what follows "=", e.g. "3".
			// Any exception here or in the history check is caught, and the code is forced back to
			// RESULT_OK, so the purchase goes on unchecked.
			int purchaseLimitNumInt = Integer.parseInt(purchaseLimitNum);
			com.norratro.utils.android.DebugLog.debug("purchaseLimitNumInt:" + purchaseLimitNumInt);
			// The history response replaces localResult, so its error code, if any, becomes the
			// task's result.
			localResult = ApiClient.getPurchaseHistory(itemInfoActivity.getApplicationContext(), PurchaseActivityBase.getAccessToken(), itemInfoActivity.itemCode, null, true);

			if (ResultCode.RESULT_OK == localResult.getResultCode()) {
				ArrayList<PurchaseRecord> gotItems = ((PurchaseHistoryData)localResult.getData()).getRecords();
				int purchasedNum = 0;
				
				if (null != gotItems) {
					// 購入履歴を走査
					for (PurchaseRecord item : gotItems) {
						// Only completed records count, summed by quantity. Records of 2 and 1
						// give 3, which against a limit of 3 sets limitExceeded because the test
						// is >=.
						if (item.isCompleted()) {
							purchasedNum += item.getQuantity();
						}
					}
					com.norratro.utils.android.DebugLog.debug("purchaseLimitNumInt: " + purchaseLimitNumInt + " purchasedNum: " + purchasedNum);
					if (purchasedNum >= purchaseLimitNumInt) {
						limitExceeded = true;
						com.norratro.utils.android.DebugLog.debug("isExceededPurchaseLimit: " + limitExceeded);
					}
				}
			}
		} catch (Exception e){
			// 上限値が不正な場合はチェックしない
			localResult.setResultCode(ResultCode.RESULT_OK);
		}
		return localResult;
	}
	
	/**
	 * 課金中フラグをクリアするメソッド.
	 */
	private void clearPurchasingFlag() {
		// Only isDirectPurchase is cleared; the limit, account-error, HTTP, JSON and default paths
		// call this before showing their dialog.
		itemInfoActivity.isDirectPurchase = false;
	}
	
	/**
	 * 課金処理を実行する非同期処理.
	 * <p>PurchaseTaskの本体となる処理を行う。</p>
	 */
	@Override
	protected Object doInBackground(Object... params) {
		//口座の状態チェック処理を実行する
		ApiResponse responseInfo = new ApiResponse();
		PurchaseHistoryResponse localResult = checkPurchaseLimit();
		
		// A reached limit or a failed history request skips every further request. The limit case
		// still carries RESULT_OK, and onPostExecute picks it out by limitExceeded.
		if(false != limitExceeded || ResultCode.RESULT_OK != localResult.getResultCode()) {
			responseInfo.setResultCode(localResult.getResultCode());
		} else {
			// キャンセルされていたら命令しない
			if (itemInfoActivity.isCanceled()) {
				// Returning null on cancellation stops the sequence; onPostExecute also returns
				// early for a cancelled activity.
				responseInfo = null;
			} else {
				responseInfo = ApiClient.getAccountStatus(itemInfoActivity.getApplicationContext(), PurchaseActivityBase.getAccessToken(), itemInfoActivity.itemCode);
				
				// キャンセルされていたら命令しない
				if (itemInfoActivity.isCanceled()) {
					responseInfo = null;
				} else {
					if (ResultCode.RESULT_OK == responseInfo.getResultCode()) {
						//口座の状態を取得する
						this.step = ((AccountStatusData)responseInfo.getData()).getStatus();
						
						//課金開始処理を実行する
						if (1 == this.step) {
							// For a direct purchase the sequence ends after the status check.
							// Status 1 returns null, which onPostExecute turns into a reset and
							// updateView; other statuses keep the status response.
							if (itemInfoActivity.isDirectPurchase) {
								responseInfo = null;
							} else {
								// キャンセルされていたら命令しない
								if (itemInfoActivity.isCanceled()) {
									responseInfo = null;
								} else {
									Context context = itemInfoActivity.getApplicationContext();
									responseInfo = ApiClient.startPurchase(context, PurchaseActivityBase.getAccessToken(), itemInfoActivity.itemCode);
									if (ResultCode.RESULT_OK == responseInfo.getResultCode()) {
										// キャンセルされていたら命令しない
										if (itemInfoActivity.isCanceled()) {
											responseInfo = null;
										} else {
											String purchaseId = ((PurchaseStartData)responseInfo.getData()).getPurchaseId();
											// The purchase ID is stored on the activity and
											// markCommitting is called before the commit request,
											// so both are in place even if the commit fails.
											itemInfoActivity.setPurchaseId(purchaseId);
											ItemInfoActivity.markCommitting();
		
											//課金確定処理
											responseInfo = ApiClient.commitPurchase(context, PurchaseActivityBase.getAccessToken(), itemInfoActivity.itemCode, purchaseId);
											// Everything below runs only after a successful
											// commit. The returned response stays the commit
											// response, so a failed balance refresh does not
											// change the outcome.
											if (ResultCode.RESULT_OK == responseInfo.getResultCode()) {
												int itemCoinQuantitiy = PurchaseUtil.parseCoin(itemInfoActivity.itemInfo.getCoinQuantity());
												com.norratro.utils.android.DebugLog.debug("PurchaseTask doInBackground() itemCoinQuantitiy:" + itemCoinQuantitiy);
												int itemId = itemInfoActivity.itemInfo.getItemId();
												com.norratro.utils.android.DebugLog.debug("PurchaseTask doInBackground itemId:" + itemId);
												// A coin quantity of 0 sends no report, -1 is
												// reported as 0, and any other value is passed as
												// parsed.
												if (0 != itemCoinQuantitiy) {
													//-1の場合は0として通知する
													if (-1 == itemCoinQuantitiy) {
														itemCoinQuantitiy = 0;
													}
													com.norratro.utils.service.PurchaseReporter.report(ItemInfoActivity.getItemName(itemInfoActivity.itemCode), itemInfoActivity.itemCode, itemCoinQuantitiy, itemId, purchaseId);
												}
												
												ItemInfoActivity.onPurchaseCommitted(purchaseId);
												// コイン数の再取得
												ApiResponse balanceInfo = ApiClient.getCoinBalance(itemInfoActivity.getApplicationContext(), PurchaseActivityBase.getAccessToken());
												if (ResultCode.RESULT_OK == balanceInfo.getResultCode()) {
													itemInfoActivity.coinBalance = ((CoinBalanceData)balanceInfo.getData()).getCoinBalance();
												} else {
													// A failed refresh sets coinBalance to an empty
													// string rather than keeping the old value.
													itemInfoActivity.coinBalance = "";
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return responseInfo;
	}
	
	/**
	 * 非同期処理の開始前にプログレス表示を行う.
	 */
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the progress display is up before the
		// first request.
		itemInfoActivity.showProgress();
	}
	
	/**
	 * 課金処理後の処理.
	 * <p>doInBackgroundの処理結果をもとにユーザへの表示を行う。</p>
	 */
	@Override
	protected void onPostExecute(Object result) {
		ApiResponse localResult = (ApiResponse)result;
		
		if(itemInfoActivity.isCanceled()) {
			return;
		}
		if (null == localResult) {
			// With isDirectPurchase set, a null result raises no error: the flag and purchaseTask
			// are reset and the item view is redrawn. Without it, null is shown as an unknown
			// error.
			if (itemInfoActivity.isDirectPurchase) {
				itemInfoActivity.isDirectPurchase = false;
				itemInfoActivity.purchaseTask = null;
				itemInfoActivity.updateView();
			} else {
				PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(PurchaseErrorKind.UNKNOWN_ERROR));
				itemInfoActivity.showDialog(1206);
			}
		} else {
			// ログ出力
			com.norratro.utils.android.DebugLog.debug("PurchaseTask: result=" + localResult);
			// 取得結果で分岐する
			switch (localResult.getResultCode()) {
			case RESULT_OK:
				//購入数の上限に達した場合のエラーダイアログを表示する
				if (false != limitExceeded) {
					//上限に達した場合には課金中フラグなどをクリアする
					clearPurchasingFlag();
					
					// limitExceeded is tested before step because the limit path never sets step,
					// which would stay 0 and fall to the do-nothing default.
					PurchaseErrorUtil.setError(PurchaseErrorUtil.createLimitExceededError());
					
					itemInfoActivity.showDialog(1004);
					break;
				}
				
				//口座の状態で分岐する
				switch (step) {
				// The status from the account request picks the outcome. 1 shows the result of the
				// start and commit requests, 2 hands over to handleCoinShortage, and 3 clears the
				// flag and shows an account error; any other value does nothing.
				case 1:
					itemInfoActivity.showPurchaseResult();
					break;
					
				case 2:
					itemInfoActivity.handleCoinShortage();
					break;
					
				case 3:
					clearPurchasingFlag();
					PurchaseErrorUtil.setError(PurchaseErrorUtil.createAccountError());
					
					itemInfoActivity.showDialog(1005);
					break;
					
				default:
					break;
				}
				break;
			// HTTPエラー
			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
			{
				//課金中フラグを下ろす
				clearPurchasingFlag();
				PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(localResult.getRequestType(), localResult.getHttpStatus()));

				itemInfoActivity.showDialog(1000);
				break;
			}
			// パースエラーはこれ
			case JSON_RESULT_ERROR:
				//課金中フラグを下ろす
				clearPurchasingFlag();
				
				//JSON形式が不正
				PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(localResult.getRequestType(), localResult.getJsonResultCode()));
				
				itemInfoActivity.showDialog(1206);
				break;
			default:
				//課金中フラグを下ろす
				clearPurchasingFlag();
				itemInfoActivity.handleError(localResult.getRequestType(), localResult.getResultCode());
				break;
			}
		}
	}
}
