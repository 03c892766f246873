/*
 * Robolectric base class for the GameApp tests: before each test it builds a fresh GameApp and
 * takes it through creation and resume. It also provides a helper that waits for the render thread
 * to empty its queue, and one that reads logged messages by tag.
 */
package com.evnotec.cn.oceanmania;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts GameApp as Android does, before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameAppTestBase {
	protected GameApp app;

	@Before
	public void startGameApp() {
		// setup() runs GameApp.onCreate, so the static instances, GameSecretLib and the render
		// thread exist before each test body runs.
		app = Robolectric.buildActivity(GameApp.class).setup().get();
	}

	/** Waits until the render thread has run what was posted to it, then runs what it handed to the UI thread. */
	protected void drainRenderThread() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// The render thread runs posts in order, so by the time this countdown runs, everything
		// posted before it has already run.
		app.runOnRenderThread(done::countDown);
		// The 5-second limit makes a stuck render thread fail the test instead of hanging it.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the messages logged under the tag in order; the stubs log under "UMGameAgent" and
	 * "EgamePay", and the engine side under "game".
	 */
	protected static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
