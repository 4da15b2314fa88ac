// Stand-in for the coin server (a billing service, not rebuilt): a small HTTP server on the address
// of server.properties (url.0 and url.2) that answers ApiClient's calls from memory and serves a plain
// purchase top page whose only actions are cancel and close. Every account starts with no coins and
// takes no payment: only a test's own giveCoins call adds coins. Items and purchase options are those
// its caller gave it. A test's own fail call makes it answer one request with an HTTP error.
package com.norratro.stubs;

import com.norratro.config.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Scanner;

public final class CoinServer implements HttpHandler {
	/** Result codes in the answer's "result". */
	public static final int OK = 0, NO_SUCH_ITEM = 1, NO_SUCH_OPTION = 2, BAD_PURCHASE = 3, COINS_SHORT = 4;

	private static final String PAGE = "<html><body><p>Coin purchase</p>"
			+ "<button onclick=\"vividruntime.result('2')\">Cancel</button>"
			+ "<button onclick=\"vividruntime.close()\">Close</button></body></html>";

	private final HttpServer server;
	private final HashMap<String, JSONObject> items = new HashMap<>();
	private final ArrayList<JSONObject> options = new ArrayList<>();
	private final HashMap<String, Integer> coins = new HashMap<>();
	/** Purchases by purchase id: accessToken, itemCode, quantity, completed. */
	private final LinkedHashMap<String, JSONObject> purchases = new LinkedHashMap<>();
	/** The request answered with HTTP 500 from now on, as a failing server would. */
	private String failing;

	/** Starts the server. */
	public CoinServer() throws IOException {
		URL url = new URL(ServerConfig.getInstance().getUrl(0));
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Adds an item: itemCode, itemName, coinQuantity (its price), itemId, option5. */
	public synchronized void addItem(JSONObject item) throws JSONException {
		items.put(item.getString("itemCode"), item);
	}

	/** Adds a purchase option: id, name, coinId, coinQuantity, settlementType. */
	public synchronized void addOption(JSONObject option) {
		options.add(option);
	}

	public synchronized void giveCoins(String accessToken, int count) {
		coins.put(accessToken, coins(accessToken) + count);
	}

	public synchronized void fail(String request) {
		failing = request;
	}

	public synchronized int coins(String accessToken) {
		Integer count = coins.get(accessToken);
		return count == null ? 0 : count;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String body;
		try (Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8")) {
			HashMap<String, String> params = new HashMap<>();
			for (String pair : scanner.useDelimiter("\\A").hasNext() ? scanner.next().split("&") : new String[0]) {
				String[] nameValue = pair.split("=", 2);
				params.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
			}
			String token = params.get("accessToken");
			if (path.endsWith("/purchaseTop.html")) {
				body = PAGE;
			} else if (path.endsWith("/api/" + failing)) {
				status = 500;
				body = "";
			} else if (token == null || token.isEmpty()) {
				status = 401;
				body = "";
			} else {
				body = answer(path.substring(path.indexOf("/api/") + 5), token, params).toString();
			}
		} catch (RuntimeException | JSONException e) {
			status = 500;
			body = e.toString();
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JSONObject answer(String request, String token, HashMap<String, String> params) throws JSONException {
		JSONObject data = new JSONObject();
		switch (request) {
		case "coin/balance":
			return ok(data.put("coinBalance", String.valueOf(coins(token))));
		case "purchase/options":
			JSONArray ids = new JSONArray();
			for (JSONObject option : options) {
				ids.put(new JSONObject().put("id", option.getString("id")));
			}
			return ok(data.put("options", ids));
		case "purchase/option":
			for (JSONObject option : options) {
				if (option.getString("id").equals(params.get("optionId"))) {
					return ok(option);
				}
			}
			return result(NO_SUCH_OPTION);
		case "purchase/history":
			JSONArray records = new JSONArray();
			for (JSONObject purchase : purchases.values()) {
				if (token.equals(purchase.getString("accessToken")) && purchase.getString("itemCode").equals(params.get("itemCode"))
						&& (!params.containsKey("purchaseId") || purchases.get(params.get("purchaseId")) == purchase)
						&& (purchase.getBoolean("completed") || "true".equals(params.get("includeUncommitted")))) {
					records.put(purchase);
				}
			}
			return ok(data.put("records", records));
		}
		JSONObject item = items.get(params.get("itemCode"));
		if (item == null) {
			return result(NO_SUCH_ITEM);
		}
		int price = Math.max(0, Integer.parseInt(item.getString("coinQuantity")));
		switch (request) {
		case "item/info":
			return ok(item);
		case "account/status":
			// 3: the account has a purchase started and not committed, 2: coins short, 1: may buy
			boolean pending = false;
			for (JSONObject purchase : purchases.values()) {
				pending |= token.equals(purchase.getString("accessToken")) && !purchase.getBoolean("completed");
			}
			return ok(data.put("status", pending ? 3 : coins(token) < price ? 2 : 1));
		case "purchase/start":
			String purchaseId = "P" + (purchases.size() + 1);
			purchases.put(purchaseId, new JSONObject().put("purchaseId", purchaseId).put("accessToken", token)
					.put("itemCode", item.getString("itemCode")).put("quantity", 1).put("completed", false));
			return ok(data.put("purchaseId", purchaseId));
		case "purchase/commit":
			JSONObject purchase = purchases.get(params.get("purchaseId"));
			if (purchase == null || !token.equals(purchase.getString("accessToken")) || purchase.getBoolean("completed")) {
				return result(BAD_PURCHASE);
			}
			if (coins(token) < price) {
				return result(COINS_SHORT);
			}
			giveCoins(token, -price);
			purchase.put("completed", true);
			return ok(data.put("coinBalance", String.valueOf(coins(token))));
		default:
			throw new IllegalArgumentException("unknown request " + request);
		}
	}

	private static JSONObject ok(JSONObject data) throws JSONException {
		return result(OK).put("data", data);
	}

	private static JSONObject result(int code) throws JSONException {
		return new JSONObject().put("result", code);
	}
}
