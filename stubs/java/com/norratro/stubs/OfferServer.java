// Stand-in for the ad network's offer server (an ad service, not rebuilt): a small HTTP server on the
// address of server.properties (url.1) that serves, to AdWallLoader's request, the offers its caller
// gave it.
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

public final class OfferServer implements HttpHandler {
	private final HttpServer server;
	private final JSONArray offers = new JSONArray();

	/** Starts the server. */
	public OfferServer() throws IOException {
		URL url = new URL(ServerConfig.getInstance().getUrl(1));
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext("/offers", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Adds an offer: id, title, description, payout, icon (a Base64 image). */
	public synchronized void addOffer(JSONObject offer) {
		offers.put(offer);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		byte[] bytes;
		try {
			bytes = new JSONObject().put("offers", offers).toString().getBytes("UTF-8");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
