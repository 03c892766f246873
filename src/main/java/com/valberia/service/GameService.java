/*
 * Posts the game's reminder notifications at set times. The static register methods schedule an
 * RTC_WAKEUP alarm whose PendingIntent starts this service with a kind extra. onStartCommand then
 * looks up that kind's title and text, posts a notification that opens GameApp, and stops itself.
 * The kind number is also used as the request code and the notification ID. No client can bind to
 * the service.
 */
package com.valberia.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evnotec.cn.oceanmania.GameApp;
import com.evnotec.cn.oceanmania.R;

public class GameService extends Service {

	static final String EXTRA_KIND = "alarm_kind";

	/**
	 * Each kind is both the row index into TEXTS and the ID of its PendingIntent and notification,
	 * so the values must stay 0 to TEXTS.length - 1, in the same order as the TEXTS rows.
	 */
	static final int KIND_LIFE = 0;
	static final int KIND_FISH = 1;
	static final int KIND_SEVEN_DAYS = 2;
	static final int KIND_TOMORROW = 3;

	// title and text of each kind, by kind
	private static final int[][] TEXTS = {
		{R.string.alarm_life_title, R.string.alarm_life_desc},
		{R.string.alarm_fish_title, R.string.alarm_fish_desc},
		{R.string.alarm_7days_title, R.string.alarm_7days_desc},
		{R.string.alarm_tomorrow_title, R.string.alarm_tomorrow_desc},
	};

	public static void registerLifeTimer(Context context, int secondsLater) {
		registerTimer(context, KIND_LIFE, secondsLater);
	}

	public static void registerFishHungryTimer(Context context, int secondsLater) {
		registerTimer(context, KIND_FISH, secondsLater);
	}

	public static void registerSevenDayTimer(Context context, long secondsLater) {
		registerTimer(context, KIND_SEVEN_DAYS, secondsLater);
	}

	public static void registerTomorrowTimer(Context context, int secondsLater) {
		registerTimer(context, KIND_TOMORROW, secondsLater);
	}

	// one PendingIntent per kind: registering a kind again moves its alarm
	private static void registerTimer(Context context, int kind, long secondsLater) {
		Intent intent = new Intent(context, GameService.class).putExtra(EXTRA_KIND, kind);
		// Intent extras do not count when PendingIntents are compared, so the request code is what
		// keeps the kinds apart; with FLAG_UPDATE_CURRENT, a repeated kind reuses its own
		// PendingIntent.
		PendingIntent operation = PendingIntent.getService(context, kind, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The time is worked out in long milliseconds, for example 60 gives now + 60000 ms.
		// RTC_WAKEUP uses the wall clock and wakes the device.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + secondsLater * 1000L, operation);
	}

	@Override
	@SuppressWarnings("deprecation")
	public int onStartCommand(Intent intent, int flags, int startId) {
		// When the extra is missing, -1 falls outside the range, so no notification is posted but
		// the service still stops.
		int kind = intent.getIntExtra(EXTRA_KIND, -1);
		if (kind >= 0 && kind < TEXTS.length) {
			// All kinds share request code 0 for the tap intent, which starts GameApp.
			PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, GameApp.class), PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(getString(TEXTS[kind][0]))
					.setContentText(getString(TEXTS[kind][1]))
					.setContentIntent(open)
					.setAutoCancel(true)
					.build();
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(kind, notification);
		}
		// stopSelf(startId) stops the service only if no later start command has arrived since.
		stopSelf(startId);
		// Once stopped or killed, the service is not restarted until the next alarm starts it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported.
		return null;
	}
}
