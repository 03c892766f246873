/*
 * Stand-in for the game analytics SDK (not served by any registry): each event is recorded,
 * with its values, in the Android log under the tag UMGameAgent.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public final class UMGameAgent {
	private static final String TAG = "UMGameAgent";

	private UMGameAgent() {
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, String value) {
		Log.i(TAG, "onEvent " + eventId + " " + value);
	}

	public static void startLevel(String level) {
		Log.i(TAG, "startLevel " + level);
	}

	public static void finishLevel(String level) {
		Log.i(TAG, "finishLevel " + level);
	}

	public static void failLevel(String level) {
		Log.i(TAG, "failLevel " + level);
	}

	public static void pay(double money, double coin, int source) {
		Log.i(TAG, "pay " + money + " " + coin + " " + source);
	}

	public static void buy(String item, int number, double price) {
		Log.i(TAG, "buy " + item + " " + number + " " + price);
	}

	public static void use(String item, int number, double price) {
		Log.i(TAG, "use " + item + " " + number + " " + price);
	}
}
