/*
 * Each loader starts a thread in its constructor that fetches the offer list from the offer server
 * and parses it into AdWallItems. The thread then posts the batch to the main thread, which
 * appends it to adItems and notifies the static listener.
 */
package com.norratro.adview.adwall;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.norratro.config.ServerConfig;
import com.norratro.utils.android.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Loads the offers of the ad wall from the offer server on a background thread.
 */
public final class AdWallLoader {
	/**
	 * Shared by all loaders; a listener set after a load has finished misses that notification.
	 */
	private static AdUpdateListener updateListener;

	private final ArrayList<AdWallItem> adItems = new ArrayList<>();

	public AdWallLoader(Context context, final String publisherId, final String apiKey) {
		final Handler handler = new Handler(context.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<AdWallItem> items = new ArrayList<>();
				try (Scanner scanner = new Scanner(new URL(ServerConfig.getInstance().getUrl(1) + "offers?publisherId="
						+ Uri.encode(publisherId) + "&apiKey=" + Uri.encode(apiKey)).openStream(), "UTF-8")) {
					// The \A delimiter makes next() return the whole response as a single token.
					JSONArray offers = new JSONObject(scanner.useDelimiter("\\A").next()).getJSONArray("offers");
					for (int i = 0; i < offers.length(); i++) {
						items.add(new AdWallItem(offers.getJSONObject(i)));
					}
				} catch (Exception e) {
					LogUtil.error("AdWall loading failed:" + e);
					// On any failure nothing is posted, so adItems stays empty and the listener is
					// never called.
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// adItems is changed only on the main thread, so reads through getAdItems
						// on that thread never see a half-added batch.
						adItems.addAll(items);
						if (updateListener != null) {
							updateListener.onAdUpdated();
						}
					}
				});
			}
		}).start();
	}

	public static void setUpdateListener(AdUpdateListener listener) {
		updateListener = listener;
	}

	public ArrayList<AdWallItem> getAdItems() {
		return adItems;
	}
}
