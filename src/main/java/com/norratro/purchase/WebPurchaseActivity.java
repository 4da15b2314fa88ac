/*
 * Hosts a WebView that loads the purchase top page by POSTing the access token, locale, network
 * code, service ID, coin product and payment type, and exposes a JavaScript bridge to the page.
 * onCreate validates startup in sequence: base initialization, caller check, network, then intent
 * extras. It stops at the first failure with finish, a dialog or finishWithReason. The Back key
 * never closes the screen directly: dispatchKeyEvent opens the confirmation built in
 * onCreateDialog, and only its positive button finishes the activity.
 */
package com.norratro.purchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.acrodea.vividruntime.launcher.Layouts;
import com.acrodea.vividruntime.launcher.Strings;
import com.acrodea.vividruntime.launcher.ViewIds;
import com.norratro.utils.android.BaseAsyncTask;

/**
 * Webベースの課金処理を行うActivity.
 * @see PurchaseActivityBase
 */
public class WebPurchaseActivity extends PurchaseActivityBase {

	/** 購入TOP画面のURLを示す文字列. */
	private static final String purchaseTopUrl = com.norratro.config.ServerConfig.getInstance().getUrl(2) + "game/1.0.0/view/coin/purchaseTop.html";

	
	/** コインID. */
	private int coinId;

	/** 決済手段. */
	private String settlementType;

	/** アイテムコード. */
	String itemCode;

	/** コインのみの購入か否かを示す値. */
	boolean isChargeCoinOnly;

	/** アイテムのコイン数. */
	String itemCoinQuantity;

	/** コイン数. */
	String coinQuantity;

	/** アイテムID. */
	int itemId;
	
	/** BACKキーで閉じられる状態かを示す変数. */
	boolean canCloseByBack = false;
	
	/** 購入が成功したかを示す変数. */
	boolean isPurchaseSucceeded = false;
	
	//Backキーのキー状態
	private boolean isBackKeyDown = false;

	/** WebView. */
	WebView webView;

	/** 課金タスクのオブジェクト保持. */
	BaseAsyncTask purchaseTask;

	//　Handlerを作成する
	Handler handler = new Handler();

	@Override
	public String getPageName() {
		return "purchase/web";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The do/while(false) gives each failed step a break that skips the rest of onCreate.
		do {
			if (!initialize(savedInstanceState)) {
				com.norratro.utils.android.DebugLog.debug("onCreate() FATAL ERROR OCCURRED! -> finish()");
				finish();
				break;
			}

			// getCallingActivity is non-null only when the activity was started for a result. Any
			// caller other than ChargeCoinActivity marks the screen as directly started, and a
			// null caller leaves the flag unchanged.
			ComponentName cn = getCallingActivity();
			if (cn != null) {
				String callClassName = cn.getClassName();
				setDirectStarted(!ChargeCoinActivity.class.getName().equals(callClassName));
			}
			com.norratro.utils.android.DebugLog.debug("onCreate() isDirectStarted():" + isDirectStarted());

			if (isDirectStarted()) {
				// A direct start clears earlier purchase errors, while a start from
				// ChargeCoinActivity keeps them.
				PurchaseErrorUtil.reset();
			}
			
			setContentView(Layouts.webPurchase);

			// ネットワークに接続していない場合
			ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (!com.norratro.utils.service.NetworkUtil.isConnected(connect)) {
				PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(PurchaseFailureKind.NETWORK_CONNECTION));
				showDialog(1001);
				break;
			}

			Intent intent = getIntent();

			//　値を取り出す
			if (!extractIntentData(intent)) {
				PurchaseErrorUtil.setError(PurchaseErrorUtil.createError(PurchaseErrorKind.EXTRA_INVALD));

				// The error is recorded before finishWithReason is called with 2.
				finishWithReason(2);
				break;
			}
			
			//ロケールを取得する(2桁)
			String locale = getResources().getConfiguration().locale.toString().substring(0, 2);
			//回線情報を表すMCC+MNCを取得する(先頭6桁)
			TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
			// The locale string is cut to its first two characters, e.g. "ja_JP" gives "ja", and
			// the HNI to its first six.
			String hni = com.norratro.utils.service.TelephonyUtil.getHni(tm).substring(0,6);
			String coinProductId = String.valueOf(coinId);
			
			//ＭＳＩＳＤＮを取得する
			String ctn = tm.getLine1Number();
			ctn = (ctn != null) ? ctn : "";
			
			//要求URLのbody部分に渡すパラメータの構築部分
			String postData;
			// Text values are URL-encoded; serviceId and coinProductId are numbers and go in as
			// they are.
			postData = "accessToken=" + encodeParam(getAccessToken());
			postData += "&lang=" + encodeParam(locale);
			postData += "&hni=" + encodeParam(hni);
			postData += "&serviceId=" + getServiceId();
			postData += "&coinProductId=" + coinProductId;
			postData += "&payment=" + encodeParam(settlementType);
			// The line number is added to the body only for payment type "4".
			if("4".equals(settlementType)) {
				postData += "&ctn=" + encodeParam(ctn);
			}
			
			//WebViewオブジェクトをレイアウトより取得する
			webView = (WebView)findViewById(ViewIds.purchaseWebView);
			
			//JavaScriptを有効にする
			webView.getSettings().setJavaScriptEnabled(true);
			
			//Javascriptのコールバック用のオブジェクトを生成&セットする
			webView.addJavascriptInterface(new JsObj(this), "vividruntime"); 
			
			//表示したリンクをアプリ内のWebViewで表示するためWebViewClientを引数にセットしておく
			webView.setWebViewClient(new PurchaseWebViewClient(this));
			
			//スクロールバーをコンテンツ内に重ねて表示する
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			
			// The logged body hides the token by matching the same encoded text that went into
			// postData and replacing it with ***.
			com.norratro.utils.android.DebugLog.debug("REQUEST_URL=" + purchaseTopUrl);
			// アクセストークンはログに出さない
			com.norratro.utils.android.DebugLog.debug("postData=" + postData.replace("accessToken=" + encodeParam(getAccessToken()), "accessToken=***"));

			// アクセストークンなどを含むためPOSTで送信する
			webView.postUrl(purchaseTopUrl, postData.getBytes());
		} while (false);
	}
	
	@Override
	public boolean dispatchKeyEvent (KeyEvent event) {
		boolean ret = true;

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
		{
			// A Back release counts only after its down event with no repeat was seen here, so a
			// release left over from another screen does nothing.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				isBackKeyDown = true;
			} else if (event.getAction() == KeyEvent.ACTION_UP && isBackKeyDown == true){
				isBackKeyDown = false;

				//閉じられる状態の場合は終了確認ダイアログを表示する
				if (canCloseByBack || (purchaseTask != null && AsyncTask.Status.RUNNING != purchaseTask.getStatus())) {
					// The confirmation opens when canCloseByBack is set, or when a purchase task
					// exists and is not running. Either way the Back event is consumed, because
					// ret stays true.
					showDialog(0);
				}
			}			
			break;
		}
		default:
		{
			// Only keys other than Back reach the default handling.
			ret = super.dispatchKeyEvent(event);	
			break;
		}
		}
		return ret;
	}

	/**
	 * POSTパラメータの値をURLエンコードする.
	 * @param value エンコードする値
	 * @return エンコードされた値
	 */
	private static String encodeParam(String value) {
		try {
			// UTF-8 is always supported in Java, so the checked exception is rethrown unchecked.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Intentの値を取り出す.
	 * @param intent 課金情報の入ったIntent
	 * @return 必要なパラメータが揃った場合はtrue
	 */	
	private boolean extractIntentData(Intent intent) {
		//直接起動された場合はアクセストークンとサービスIDも取り出す
		if (isDirectStarted()) {
			// Only a direct start reads the token and service ID from the intent; otherwise the
			// values already held by the base class are used.
			setAccessToken(intent.getStringExtra("accessToken"));
			setServiceId(intent.getIntExtra("serviceId", -1));
			if (getAccessToken() == null || getAccessToken().length() == 0 || -1 == getServiceId()) {
				com.norratro.utils.android.DebugLog.error("extractData() Some extracted data is empty.");
				return false;
			}
		}
	
		// A default of -1 marks a missing coinId or itemId, but only coinId is checked below.
		coinId = intent.getIntExtra("coinId", -1);
		settlementType = intent.getStringExtra("settlementType");
		itemCode = intent.getStringExtra("itemCode");
		isChargeCoinOnly = intent.getBooleanExtra("isChaegeCoinOnly", false);

		itemCoinQuantity = intent.getStringExtra("itemCoinQuantity");
		coinQuantity = intent.getStringExtra("coinQuantity");
		itemId = intent.getIntExtra("itemId", -1);
		
		com.norratro.utils.android.DebugLog.debug("extractData() mCoinId:" + coinId + " mSettlementType:" + settlementType + " mItemCode:" + itemCode
								   + " mIsChargeCoinOnly:" + isChargeCoinOnly + " mItemCoinQuantity:" + itemCoinQuantity + " mCoinQuantity:" + coinQuantity + " mItemId:" + itemId);

		// coinId and settlementType are always required, and itemCode only when the purchase is
		// not coin-only; the quantity extras and itemId are not checked.
		if (-1 == coinId || null == settlementType || 0 == settlementType.length()) {
			return false;
		} else if (!isChargeCoinOnly && 	//コインのみの購入でitemCodeがない場合も考慮
				   (null == itemCode || 0 == itemCode.length())) {
			return false;
		} 

		return true;
	}

	//Dialogのcallback処理
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog commonDlg;
		// A cancelled activity gets no dialog at all, not even the shared ones from the base
		// class.
		if (isCanceled()) {
			commonDlg = null;
		} else {
			//アプリ共通のdialogがあれば生成する
			commonDlg = super.onCreateDialog(id);
			//課金終了の確認ダイアログ
			if (id == 0) {
				// For ID 0 this dialog replaces whatever the base class returned.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(Strings.purchaseCancelConfirm);
				builder.setCancelable(false);
				//BACKキーを無効にする
				builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						//BACKキーが押された場合
						if(keyCode == KeyEvent.KEYCODE_BACK){
							return true;
						}
						return false;
					}
				});
				builder.setPositiveButton(getString(Strings.dialogYes),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//課金アクティビティ終了
						finish();
					}
				});
				// A null listener makes No simply dismiss the dialog and stay on the page.
				builder.setNegativeButton(getString(Strings.dialogNo), null);
				commonDlg=builder.create();
			}
		}
		return commonDlg;
	}
	
}
