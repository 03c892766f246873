/*
 * Tests the gift-card flow from EzAppUtils.showGiftCardDialog: typing a key and pressing OK hands
 * the trimmed key to the engine, which logs it under "game". The dialog stays open until the
 * engine reports that its work is done. A blank key sends nothing, and Cancel still closes the
 * dialog.
 */
package com.evnotec.cn.oceanmania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.valberia.helper.EzAppUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class GiftCardTest extends GameAppTestBase {

	/**
	 * Shows the dialog, types the text and presses OK, then drains the render thread so that any
	 * key posted there has been handled.
	 */
	private AlertDialog typeKeyAndPressOk(String typed) throws Exception {
		EzAppUtils.showGiftCardDialog();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.textField)).setText(typed);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		drainRenderThread();
		return dialog;
	}

	@Test
	public void keyGoesToTheEngineAndWorkDoneClosesTheDialog() throws Exception {
		AlertDialog dialog = typeKeyAndPressOk(" ABCD-1234 ");

		// The surrounding spaces are gone by the time the key reaches the engine.
		assertEquals(Arrays.asList("onGiftCardKey ABCD-1234"), log("game"));
		assertTrue("open while the engine works on the key", dialog.isShowing());
		EzAppUtils.onGiftCardWorkDone();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void emptyKeySendsNothingAndCancelCloses() throws Exception {
		// Two spaces trim to empty, so the click posts nothing to the render thread.
		AlertDialog dialog = typeKeyAndPressOk("  ");

		assertTrue(log("game").isEmpty());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the main looper so the dismiss that Cancel triggers has taken effect before the
		// check.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}
}
