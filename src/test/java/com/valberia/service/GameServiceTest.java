/*
 * Tests the reminder alarms end to end. Timers are registered through EzAppUtils, and their alarms
 * are read from ShadowAlarmManager. Each alarm is fired by starting GameService with the intent
 * saved in its PendingIntent, and the test checks the notification's texts, icon and tap target.
 * It also checks that registering a kind again moves its alarm while the other kinds keep theirs,
 * and that the days timer stores the time.
 */
package com.valberia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evnotec.cn.oceanmania.GameApp;
import com.evnotec.cn.oceanmania.GameAppTestBase;
import com.evnotec.cn.oceanmania.R;
import com.valberia.helper.EzAppUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class GameServiceTest extends GameAppTestBase {

	private ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private List<ScheduledAlarm> alarms() {
		return alarmManager().getScheduledAlarms();
	}

	/** Starts GameService as the alarm does and returns the one notification it posted. */
	private Notification fire(ScheduledAlarm alarm) {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cleared first, so the list checked below holds only what this start posted.
		notifications.cancelAll();
		// The intent saved in the PendingIntent is exactly what the alarm would start.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		// Start flags 0 and startId 1; the startId matches, so the service's stopSelf(startId)
		// does stop it.
		GameService service = Robolectric.buildService(GameService.class, intent).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		assertEquals(1, posted.size());
		return posted.get(0);
	}

	/**
	 * Registration happened between before and now, so the trigger must lie in that window shifted
	 * by the delay; for 60 s, before + 60000 ≤ trigger ≤ now + 60000.
	 */
	private void assertAlarmIn(long seconds, ScheduledAlarm alarm, long before) {
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= before + seconds * 1000);
		assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + seconds * 1000);
	}

	private void assertTexts(int title, int desc, Notification notification) {
		assertEquals(app.getString(title), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(desc), notification.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void lifeTimerAlarmPostsTheLifeNotification() {
		long before = System.currentTimeMillis();
		EzAppUtils.registerLifeTimer(60);

		assertEquals(1, alarms().size());
		assertAlarmIn(60, alarms().get(0), before);
		Notification notification = fire(alarms().get(0));
		assertTexts(R.string.alarm_life_title, R.string.alarm_life_desc, notification);
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		// Tapping the notification opens GameApp.
		assertEquals(GameApp.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void eachKindPostsItsOwnTextAndDaysTimerStoresTheTime() {
		long before = System.currentTimeMillis();
		// registerDaysTimer stores the current time and sets the seven-day alarm of 604800
		// seconds, that is 7 × 86400.
		EzAppUtils.registerDaysTimer();
		EzAppUtils.registerFishHungryTimer(30);
		EzAppUtils.registerTomorrowTimer(90);
		long stored = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getLong("days_time_stamp", 0);
		assertTrue(stored >= before && stored <= System.currentTimeMillis());

		ShadowAlarmManager alarmManager = alarmManager();
		// The alarms are taken in trigger order, 30 s, then 90 s, then the 604800 s of the days
		// timer, and each one taken is removed.
		assertTexts(R.string.alarm_fish_title, R.string.alarm_fish_desc, fire(alarmManager.getNextScheduledAlarm()));
		assertTexts(R.string.alarm_tomorrow_title, R.string.alarm_tomorrow_desc, fire(alarmManager.getNextScheduledAlarm()));
		ScheduledAlarm sevenDays = alarmManager.getNextScheduledAlarm();
		assertAlarmIn(604800, sevenDays, before);
		assertTexts(R.string.alarm_7days_title, R.string.alarm_7days_desc, fire(sevenDays));
	}

	@Test
	public void sameKindMovesItsAlarmAndOtherKindsKeepTheirs() {
		EzAppUtils.registerFishHungryTimer(30);
		EzAppUtils.registerTomorrowTimer(90);
		// Two different kinds keep two separate alarms.
		assertEquals(2, alarms().size());

		long before = System.currentTimeMillis();
		EzAppUtils.registerLifeTimer(60);
		EzAppUtils.registerLifeTimer(120);
		// The second life timer replaced the first, so the count is 3 and not 4; at 120 s it is
		// the latest alarm, at index 2.
		assertEquals(3, alarms().size());
		assertAlarmIn(120, alarms().get(2), before);
	}
}
