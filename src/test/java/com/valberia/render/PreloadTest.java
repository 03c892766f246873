/*
 * Checks that EzAppUtils.initService preloads exactly one background music track and one sound
 * effect from the test assets. It checks the keys of both maps and that the music player was
 * prepared.
 */
package com.valberia.render;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evnotec.cn.oceanmania.GameAppTestBase;
import com.valberia.helper.EzAppUtils;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

public class PreloadTest extends GameAppTestBase {

	@Test
	public void initServicePreloadsEveryMusicAndSound() {
		// the host's media: every asset plays as a short clip
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(500, 0));
		// The media info provider is set first because prepare runs inside this call.
		EzAppUtils.initService();

		assertEquals(Collections.singleton("music/background.mp3"), GameActivity.backgroundMusic.keySet());
		// PREPARED shows that prepare ran on the stored player.
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(GameActivity.backgroundMusic.get("music/background.mp3")).getState());
		assertEquals(Collections.singleton("sounds/click.ogg"), GameActivity.effects.keySet());
	}
}
