package com.solsavio.gamesdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.solsavio.gamesdk.net.model.CoinInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The mobile side's stored values (same SharedPreferences file "solsavio_sdk") plus what the
 * gamesdk UI reads besides: the stored coin rate as its own CoinInfo, and a picture from a URL.
 */
public class ImageUtils extends com.solsavio.mobile.utils.ImageUtils {

	/**
	 * The rate stored by setCoinInfoToSharePreferences; its exchange_rate stays null until one is
	 * stored.
	 */
	public static CoinInfo getCoinInfoFromSharePreferences(Context context) {
		// A new CoinInfo on every call; an empty stored string counts as none stored.
		CoinInfo coinInfo = new CoinInfo();
		String rate = getStringKeyForValue(context, "solsavio_exchange_rate");
		if (!TextUtils.isEmpty(rate)) {
			coinInfo.setExchange_rate(rate);
		}
		return coinInfo;
	}

	/**
	 * Fetches the picture at url (the pay QR code), null when it cannot be had.
	 */
	public static Bitmap fetchImage(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Both phases give up after ten seconds instead of waiting without end.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			try {
				// decodeStream returns null for data that is not an image, so null also covers
				// that.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
