package com.garsavel.learnchinesepinyin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.media.MediaPlayer;
import android.os.Looper;

import com.garsavel.learnchinesepinyin.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Sets Robolectric up as a device without the launcher app would be, and starts the app there: the
 * launcher's PlatformService refuses the bind, every clip has media info (three seconds long), and
 * every player the app creates is recorded in {@link #players}.
 */
public class AppHost {
	public static final ComponentName PLATFORM_SERVICE = new ComponentName("com.garsavel.launcher",
			"com.welsara.engine.platsign.PlatformService");
	public static final int CLIP_MS = 3000;

	public final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	public AppHost() {
		this(true);
	}

	public AppHost(boolean launcherAbsent) {
		if (launcherAbsent) {
			shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(PLATFORM_SERVICE);
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	public ActivityController<MainActivity> start() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper on through the given time, as the clips' playback and the app's delays do. */
	public static void advance(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	public static ShadowMediaPlayer shadowPlayer(MediaPlayer player) {
		return shadowOf(player);
	}
}
