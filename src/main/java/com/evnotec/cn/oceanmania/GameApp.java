/*
 * Game activity that, on top of the render-thread base it extends, sets up the GameSecretLib
 * object and the billing SDK at creation and shuts GameSecretLib down at destruction. It also runs
 * the gift-card dialog: OK posts the trimmed key to the render thread for
 * EzAppUtils.onGiftCardKey, and the dialog stays up until onGiftCardWorkDone dismisses it.
 * setDaysTimeStamp keeps one long in the package-named preferences.
 */
package com.evnotec.cn.oceanmania;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.egame.terminal.paysdk.EgamePay;

import com.valberia.ext.utils.GameSecretLib;
import com.valberia.helper.EzAppUtils;
import com.valberia.render.GameActivity;

public class GameApp extends GameActivity {

	public static GameApp instance = null;

	/**
	 * Holds only the most recently shown dialog, so onGiftCardWorkDone can close that one and no
	 * earlier one.
	 */
	private AlertDialog giftDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, which has already set GameActivity.instance to this same
		// object and started the render thread.
		instance = this;
		GameSecretLib.instance = new GameSecretLib(this);
		EgamePay.init(this);
	}

	@Override
	protected void onDestroy() {
		// onDestroy calls shutdown on this object without a check, so it must have been created in
		// onCreate; it runs before the superclass quits the render thread.
		GameSecretLib.instance.shutdown();
		super.onDestroy();
	}

	public void exitGame() {
		finish();
	}

	public void setDaysTimeStamp(long timeStamp) {
		// GameServiceTest reads this key back from the same package-named, private preferences;
		// apply writes in the background and returns at once.
		getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putLong("days_time_stamp", timeStamp).apply();
	}

	public void showGiftDialog() {
		View view = getLayoutInflater().inflate(R.layout.input_text, null);
		final EditText textField = view.findViewById(R.id.textField);
		giftDialog = new AlertDialog.Builder(this).setTitle("Gift Card")
				.setView(view)
				.setPositiveButton("OK", null)
				.setNegativeButton("Cancel", null)
				.create();
		giftDialog.show();
		// set after show() so that OK leaves the dialog open while the engine checks the key
		giftDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String key = textField.getText().toString().trim();
				// A key of only spaces trims to empty, so nothing is posted and the dialog stays
				// open; " ABCD-1234 " is sent as "ABCD-1234".
				if (key.length() > 0) {
					runOnRenderThread(new Runnable() {
						public void run() {
							EzAppUtils.onGiftCardKey(key);
						}
					});
				}
			}
		});
	}

	public void onGiftCardWorkDone() {
		// The null check covers a call that arrives before any dialog was ever shown.
		if (giftDialog != null && giftDialog.isShowing()) {
			giftDialog.dismiss();
		}
	}
}
