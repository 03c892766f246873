/*
 * Stand-in for the carrier billing SDK (the SDK is not served by any registry). No money moves here:
 * every payment is answered unpaid, unless a test's own call to setPaid(true) asks for paid answers.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class EgamePay {
	private static final String TAG = "EgamePay";
	public static final int PAY_UNPAID = -1;

	private static boolean paid = false;

	private EgamePay() {
	}

	/** For tests only: whether the payments that follow are answered paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void init(Activity activity) {
		Log.i(TAG, "init " + activity.getPackageName());
	}

	public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params);
		if (paid) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, PAY_UNPAID);
		}
	}

	public static void moreGame(Activity activity) {
		Log.i(TAG, "moreGame: game hall asked for by " + activity.getPackageName());
	}
}
