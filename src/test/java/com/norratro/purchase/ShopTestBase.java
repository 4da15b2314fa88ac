/*
 * Gives each purchase screen test a new CoinServer holding SWORD and SHIELD and resets the static
 * purchase state. It also supplies helpers for launching screens, waiting, clicking, and reading
 * text and dialogs.
 */
package com.norratro.purchase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norratro.stubs.CoinServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Callable;

/** Starts the coin-server stand-in for each test and runs the shop's tasks at once. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
	static final String TOKEN = "token-1";
	CoinServer server;

	@Before
	public void startServer() throws Exception {
		// AsyncTasks run on the calling thread, so whatever a screen fetches during setup is
		// already on screen when buildActivity returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = new CoinServer();
		server.addItem(item("SWORD", "Sword", "100", ""));
		server.addItem(item("SHIELD", "Shield", "250", "GGEE_QUANTITATIVE_RESTRICTIONS=1"));
		// coinShortage and the error text are static and would otherwise carry over from one test
		// into the next.
		PurchaseUtil.coinShortage = false;
		PurchaseErrorUtil.reset();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static JSONObject item(String code, String name, String coins, String option5) throws Exception {
		// itemId is the length of the code, so SWORD gets 5 and SHIELD gets 6.
		return new JSONObject().put("itemCode", code).put("itemName", name).put("coinQuantity", coins)
				.put("itemId", code.length()).put("option5", option5);
	}

	/** The Intent with which the game starts a screen directly. */
	static Intent gameIntent(Class<?> screen) {
		// serviceId 7 is the value WebPurchaseActivityTest later expects to find in the posted
		// data.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("accessToken", TOKEN).putExtra("serviceId", 7);
	}

	/** Runs the main looper until done holds, while other threads work. */
	static void await(Callable<Boolean> done) throws Exception {
		// Runs at most 500 rounds of 10 ms, about 5 s, before the final assertion fails.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** Clicks the view and runs what the click posted to the main looper. */
	static void click(android.app.Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogText() {
		// Throws NullPointerException if no dialog has been shown yet.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
