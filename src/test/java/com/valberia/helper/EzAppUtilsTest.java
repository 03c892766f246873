/*
 * Tests the EzAppUtils helpers against Robolectric shadows: opening links on a market or the web,
 * the rate and update dialog, the share chooser, toasts, and analytics that reach the UMGameAgent
 * stub's log. It also covers app and package facts, the device ID and IMSI lookups, the rule that
 * turns off the main shader, exiting, and the call for more games. Handlers and installed packages
 * are registered on the shadow package manager before the call under test.
 */
package com.valberia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.evnotec.cn.oceanmania.GameAppTestBase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class EzAppUtilsTest extends GameAppTestBase {
	private static final String URL = "market://details?id=com.example.game";

	/**
	 * Makes the shadow package manager resolve ACTION_VIEW on URL to this activity; each call adds
	 * one more resolver.
	 */
	private void handledBy(String packageName, String activityName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activityName;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), info);
	}

	/**
	 * Takes the oldest activity start not yet read, or null when there is none.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	/**
	 * Makes the package visible to package-manager lookups with this versionCode.
	 */
	private void installed(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void marketLinkOpensGooglePlayWhenItHandlesTheUrlElseThePlainView() {
		handledBy("com.example.store", "com.example.store.Main");
		EzAppUtils.invokeURLOnMarket(URL);
		// With only another store able to handle the URL, the helper starts a plain VIEW intent
		// with no component.
		Intent plain = nextStarted();
		assertNull(plain.getComponent());
		assertEquals(Uri.parse(URL), plain.getData());

		handledBy("com.android.vending", "com.android.vending.AssetBrowserActivity");
		EzAppUtils.invokeURLOnMarket(URL);
		// Once Play is among the handlers, the intent names Play's activity directly, even though
		// the other store is still registered.
		Intent market = nextStarted();
		// flattenToShortString writes a class inside the package as ".AssetBrowserActivity".
		assertEquals("com.android.vending/.AssetBrowserActivity", market.getComponent().flattenToShortString());
		assertEquals(Uri.parse(URL), market.getData());
	}

	@Test
	public void webRateAndUpdateOpenTheLinkAndRecordTheirEvents() {
		EzAppUtils.invokeURLOnWeb("http://example.com/game");
		assertEquals(Uri.parse("http://example.com/game"), nextStarted().getData());

		handledBy("com.android.vending", "com.android.vending.AssetBrowserActivity");
		EzAppUtils.rate(URL);
		// rate goes through the market path, so with Play registered it targets Play.
		assertEquals("com.android.vending", nextStarted().getComponent().getPackageName());

		EzAppUtils.showUpdateDialog(URL, false);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Cancel starts nothing.
		assertNull("Cancel opens nothing", nextStarted());

		EzAppUtils.showUpdateDialog(URL, false);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent web = nextStarted();
		assertNull(web.getComponent());
		assertEquals(Uri.parse(URL), web.getData());
		// The update dialog was shown twice but only one app_update was recorded, so the event
		// comes from OK alone; invokeURLOnWeb recorded nothing.
		assertEquals(Arrays.asList("onEvent app_rate", "onEvent app_update"), log("UMGameAgent"));
	}

	@Test
	public void shareOffersAChooserForTheTextAndRecordsIt() {
		EzAppUtils.share("level 3", "http://example.com/game");

		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual SEND intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The subject is the given text after the fixed prefix; the link goes in as the text.
		assertEquals("I Love This Game: level 3", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://example.com/game", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Arrays.asList("onEvent app_share"), log("UMGameAgent"));
	}

	@Test
	public void showMsgShowsALongToast() {
		EzAppUtils.showMsg("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void analyticsReachTheAgentWithTheirValues() {
		EzAppUtils.umengMsg("open_shop");
		// The stub prints money and coin as doubles, so 6 and 100 are logged as 6.0 and 100.0, and
		// price 5 as 5.0.
		EzAppUtils.umengPay(6, 100, 1);
		EzAppUtils.umengBuy("shell", 2, 5);
		EzAppUtils.umengUse("shell", 1, 5);
		// freeCoins records only the offer_wall event.
		EzAppUtils.freeCoins();
		assertEquals(Arrays.asList("onEvent open_shop", "pay 6.0 100.0 1", "buy shell 2 5.0", "use shell 1 5.0", "onEvent offer_wall"),
				log("UMGameAgent"));
	}

	@Test
	public void levelEventsAlsoStartFinishOrFailTheLevel() {
		EzAppUtils.umengMsg("level_start", "7");
		// "LEVEL_PASS" in capitals still leads to finishLevel, so level names match without regard
		// to case.
		EzAppUtils.umengMsg("LEVEL_PASS", "7");
		EzAppUtils.umengMsg("level_fail", "8");
		// level_skip has no level call of its own and is only recorded as an event.
		EzAppUtils.umengMsg("level_skip", "9");
		assertEquals(Arrays.asList("onEvent level_start 7", "startLevel 7", "onEvent LEVEL_PASS 7", "finishLevel 7",
				"onEvent level_fail 8", "failLevel 8", "onEvent level_skip 9"), log("UMGameAgent"));
	}

	@Test
	public void appAndPackageInfoComeFromTheManifestAndThePackageManager() {
		// The cache path ends in a separator, ready for a file name to be appended.
		assertEquals(app.getCacheDir().getAbsolutePath() + "/", EzAppUtils.getCachePath());
		assertEquals(1, EzAppUtils.getGameVersion());
		assertEquals("1.0", EzAppUtils.getGameVersionName());
		// Version 1, "1.0" and channel "egame" come from the test build's manifest.
		assertEquals("egame", EzAppUtils.getGameChannel());

		assertFalse(EzAppUtils.isGameInstalled("com.example.other"));
		// A package that is not installed gives PACKAGE_NOT_EXISTED.
		assertEquals(EzAppUtils.PACKAGE_NOT_EXISTED, EzAppUtils.getLocalPackageVerCode("com.example.other"));
		// Play counts as present only once com.android.vending is installed.
		assertFalse(EzAppUtils.isGoogleMarketExisted());
		installed("com.example.other", 7);
		installed("com.android.vending", 80);
		assertTrue(EzAppUtils.isGameInstalled("com.example.other"));
		assertEquals(7, EzAppUtils.getLocalPackageVerCode("com.example.other"));
		assertTrue(EzAppUtils.isGoogleMarketExisted());
	}

	@Test
	public void imeiFallsBackToAndroidId() {
		ShadowTelephonyManager telephony = telephony();
		telephony.setDeviceId("861234567890123");
		assertEquals("861234567890123", EzAppUtils.getIMEI());

		// With no device ID, the lookup falls back to Settings.Secure.ANDROID_ID.
		telephony.setDeviceId(null);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", EzAppUtils.getIMEI());
	}

	@Test
	public void mobileTypeFollowsTheImsiPrefix() {
		ShadowTelephonyManager telephony = telephony();
		// Prefixes 46000, 46002 and 46007 give 0, 46001 gives 1 and 46003 gives 2; any other
		// prefix, or no IMSI, gives -1.
		String[] imsis = {"460001234567890", "460021234567890", "460071234567890", "460011234567890", "460031234567890", "310260000000000", null};
		int[] types = {0, 0, 0, 1, 2, -1, -1};
		for (int i = 0; i < imsis.length; i++) {
			telephony.setSubscriberId(imsis[i]);
			// String.valueOf gives "null" for the missing IMSI, so the failure message names the
			// case.
			assertEquals(String.valueOf(imsis[i]), types[i], EzAppUtils.getMobileType());
		}
	}

	@Test
	public void mainShaderIsOffOnlyForXiaomiNotesOutsideTheMiLine() {
		ShadowBuild.setManufacturer("Xiaomi");
		ShadowBuild.setModel("HM NOTE 1LTE");
		// Off only when the maker is Xiaomi and the model has NOTE but is not in the MI line; "HM
		// 1S" has no NOTE, and a Samsung note stays on.
		assertFalse(EzAppUtils.isSupportMainShader());
		ShadowBuild.setModel("MI NOTE LTE");
		assertTrue(EzAppUtils.isSupportMainShader());
		ShadowBuild.setModel("HM 1S");
		assertTrue(EzAppUtils.isSupportMainShader());
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("GALAXY NOTE 3");
		assertTrue(EzAppUtils.isSupportMainShader());
	}

	@Test
	public void exitGameFinishesTheActivity() {
		EzAppUtils.exitGame();
		// exitGame reaches GameApp.exitGame, which calls finish.
		assertTrue(app.isFinishing());
	}

	@Test
	public void moreGamesAsksTheBillingSdkForTheGameHall() {
		EzAppUtils.moreGames();
		// The stub logs the package of the activity it was given, which shows the app's own
		// activity was passed.
		assertTrue(log("EgamePay").contains("moreGame: game hall asked for by " + app.getPackageName()));
	}
}
