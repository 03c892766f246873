/*
 * Base activity that loads the native "game" library and owns one background "GameRender" thread,
 * to which runOnRenderThread posts work. The static preload methods read assets through the static
 * instance, so onCreate must have run first. Each music path gets its own prepared MediaPlayer,
 * and effects go into one lazily built SoundPool; both maps are keyed by asset path.
 */
package com.valberia.render;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.evnotec.cn.oceanmania.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GameActivity extends Activity {

	public static GameActivity instance = null;

	/**
	 * Package-visible so PreloadTest can check the keys; loading the same path again replaces the
	 * map entry.
	 */
	static final Map<String, MediaPlayer> backgroundMusic = new HashMap<String, MediaPlayer>();
	static final Map<String, Integer> effects = new HashMap<String, Integer>();
	private static SoundPool soundPool = null;

	private HandlerThread renderThread;
	private Handler renderHandler;

	static {
		// Runs once, when the class is first initialised, before any activity exists.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.main);
		renderThread = new HandlerThread("GameRender");
		renderThread.start();
		renderHandler = new Handler(renderThread.getLooper());
	}

	@Override
	protected void onDestroy() {
		// quitSafely lets messages already due run and then stops the looper; later posts are not
		// run.
		renderThread.quitSafely();
		super.onDestroy();
	}

	public void runOnRenderThread(Runnable runnable) {
		// Posts return at once; the runnables run one after another, in order, on the single
		// GameRender thread.
		renderHandler.post(runnable);
	}

	public static void preloadBackgroundMusic(String assetPath) {
		try {
			AssetFileDescriptor afd = instance.getAssets().openFd(assetPath);
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// MediaPlayer leaves closing the descriptor to the caller, and it may be closed as
			// soon as setDataSource returns.
			afd.close();
			// prepare is synchronous, so the calling thread waits until the player is ready.
			player.prepare();
			backgroundMusic.put(assetPath, player);
		} catch (IOException e) {
			// On an IOException the path is only logged and never added to the map.
			e.printStackTrace();
		}
	}

	public static void preloadEffect(String assetPath) {
		if (soundPool == null) {
			// Built on the first effect and then shared by every later one, playing at most 5
			// streams at once.
			soundPool = new SoundPool.Builder().setMaxStreams(5).build();
		}
		try {
			AssetFileDescriptor afd = instance.getAssets().openFd(assetPath);
			// load returns the sample ID that is kept for the path; the priority argument is 1.
			effects.put(assetPath, soundPool.load(afd, 1));
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
