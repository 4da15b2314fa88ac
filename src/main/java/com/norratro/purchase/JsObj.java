/*
 * Bridge object that the purchase web page calls from JavaScript to close the screen and report
 * the purchase outcome. It shares state with WebPurchaseActivity through isPurchaseSucceeded,
 * isChargeCoinOnly and the activity's handler. result sets the flag, and close finishes the screen
 * only while the flag is false. Bridge methods run on a background thread, so UI work goes through
 * activity.handler and the balance request runs on its own thread.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.acrodea.vividruntime.launcher.Strings;
import com.norratro.api.ApiClient;
import com.norratro.api.ApiResponse;
import com.norratro.api.CoinBalanceData;
import com.norratro.api.ResultCode;
import com.norratro.utils.noProguardInterface;

/**
 * Javascriptから呼び出されるインターフェースクラス.
 */
class JsObj implements noProguardInterface {
	
	/**
	 * JsObjからWebPurchaseActivityの状態を参照するためのフィールド.
	 */
	final WebPurchaseActivity activity;
	
	/**
	 * JsObjのコンストラクタ.
	 * @param activity WebPurchaseActivityを渡す.
	 */
	JsObj(WebPurchaseActivity activity) {this.activity = activity;}
	
	/**
	 * 内部WebViewを閉じる場合にコールされるメソッド.
	 * <p>JavaScriptから呼び出され、Activityを閉じるために使用される。</p>
	 */
	@JavascriptInterface
	public void close() {
		com.norratro.utils.android.DebugLog.debug("JsObj:close()");
		//WebView内で購入完了し、closeが押された場合は何もしない
		if(activity.isPurchaseSucceeded == false) {
			// Once result has set the flag, finishing is left to result or its error dialog, so
			// close does nothing.
			activity.finish();
		}
	}

	/**
	 * PayPalトークンを取得する
	 * <p>JavaScriptから呼び出され、常に空文字列を返す。</p>
	 */
	@JavascriptInterface
	public String getDeviceTokenForPayPal() {
		com.norratro.utils.android.DebugLog.debug("JsObj:getDeviceTokenForPayPal()");
		// Any exception is logged and swallowed, so the page always gets a string back.
		try {
			if (com.norratro.config.ServiceInfo.getInstance().isPayPalEnabled()) {
				new com.norratro.utils.service.PayPalService();
				activity.getApplicationContext();
				activity.getString(Strings.payPalConfig);
			}
		} catch (Exception e) {
			com.norratro.utils.android.DebugLog.debug("getDeviceTokenForPayPal error:" + e.toString());
		}
		return "";
	}
	
	/**
	 * 購入の成否を通知するメソッド.
	 * <p>JavaScriptから呼び出され、成功は{@code "1"}、中断は{@code "2"}、それ以外はエラーとして渡される。</p>
	 * @param reason JavaScriptから渡される購入の成否
	 */
	@JavascriptInterface
	public void result(String reason) {
		com.norratro.utils.android.DebugLog.debug("JsObj:result()=" + reason);
		if("1".equals(reason)) {
			// 購入成功
			activity.isPurchaseSucceeded = true;
			com.norratro.utils.android.DebugLog.debug("mIsPurchaseSucceeded=" + activity.isPurchaseSucceeded);
			PurchaseUtil.onPurchaseSucceeded(activity.getApplicationContext());
			//コインのみの購入の場合はそのまま結果を返す
			if(activity.isChargeCoinOnly) {
				Intent intent = new Intent();
				// A coin-only purchase finishes at once with an empty coinBalance and makes no
				// network call.
				activity.finishWithResult(intent, "");
			} else {					
				// コイン残量を取得する
				new Thread(new Runnable() {
					public void run() {
						// The balance call blocks on network I/O, so it runs on a new thread
						// rather than on the bridge thread.
						final ApiResponse localResult = ApiClient.getCoinBalance(activity.getApplicationContext(), PurchaseActivityBase.getAccessToken());
						
						activity.handler.post(new Runnable() {
							public void run() {
								// Back on the main thread, a balance ends the screen with
								// RESULT_OK. Any failure finishes without a result, so the caller
								// sees the screen as cancelled even though the purchase succeeded.
								if (ResultCode.RESULT_OK == localResult.getResultCode()) {
									String coinBalance = ((CoinBalanceData)localResult.getData()).getCoinBalance();
									activity.finishWithResult(new Intent(), coinBalance);
								} else {
									activity.finish();
								}
							}
						});
					}
				}).start();
				
			}

		} else if("2".equals(reason)) {
			// 中断またはHTTPエラー
			activity.isPurchaseSucceeded = false;
			com.norratro.utils.android.DebugLog.debug("mIsPurchaseSucceeded=" + activity.isPurchaseSucceeded);
			// Finishes without setting a result, so the caller receives RESULT_CANCELED.
			activity.finish();
		} else {
			activity.isPurchaseSucceeded = true;	//　WebView内での画面表示を制限する
			com.norratro.utils.android.DebugLog.debug("JsObj:result other");
			// The error is stored before the dialog is built, because onCreateDialog reads its
			// message from PurchaseErrorUtil.
			PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(PurchaseFailureKind.FAILED));
			
			// JavaScriptのスレッドから呼ばれるため、ダイアログはUIスレッドで表示する
			activity.handler.post(new Runnable() {
				public void run() {
					// 1206 is one of the ids that onCreateDialog turns into the shared error
					// dialog. Its OK button ends the screen through finishWithReason(1).
					activity.showDialog(1206);
				}
			});
		}
	}
}
