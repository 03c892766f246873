/*
 * Start-up test: finds the launcher activity the way the launcher does, through the manifest and
 * the package manager, and builds it through resume. It checks that the activity is a GameApp,
 * that both static instance fields point at it and that GameSecretLib was created. It then checks
 * that a runnable given to the render thread runs, and on a thread other than the main one.
 */
package com.evnotec.cn.oceanmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.valberia.ext.utils.GameSecretLib;
import com.valberia.render.GameActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher activity that the manifest names comes up with its render thread and billing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherActivityStartsWithRenderThreadAndBilling() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// setPackage limits the lookup to this app's own activities.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
		assertNotNull("the manifest names a launcher", launcher);

		// The class name comes from the manifest entry, so the cast is unchecked.
		Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		// The launch intent is passed along so the activity starts with the same intent the
		// launcher would give it.
		Activity activity = Robolectric.buildActivity(launcherClass, launch).create().start().resume().get();

		assertTrue(activity instanceof GameApp);
		assertEquals(activity, GameApp.instance);
		// GameApp.onCreate and GameActivity.onCreate each set their own static field, so both hold
		// the same object.
		assertEquals(activity, GameActivity.instance);
		assertNotNull(GameSecretLib.instance);

		// A one-element array lets the anonymous class record the thread; the latch makes that
		// write visible once await returns.
		final Thread[] ranOn = new Thread[1];
		final CountDownLatch ran = new CountDownLatch(1);
		GameActivity.instance.runOnRenderThread(new Runnable() {
			public void run() {
				ranOn[0] = Thread.currentThread();
				ran.countDown();
			}
		});
		assertTrue("the render thread runs what it is given", ran.await(5, TimeUnit.SECONDS));
		// Shows the work ran on GameRender and not on the UI thread.
		assertNotEquals(Looper.getMainLooper().getThread(), ranOn[0]);
		System.out.println(activity.getClass().getName() + " started; render thread: " + ranOn[0].getName());
	}
}
