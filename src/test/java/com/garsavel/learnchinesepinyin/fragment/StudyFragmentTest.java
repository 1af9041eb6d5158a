/*
 * Follows StudyFragment as a user reaches it, by choosing a category and tapping its cell. For the
 * selected item it expects the GIF and the text, a trace of every letter, the sound clip and then
 * the explanation clip. One second later the next item follows, and the letter row highlights it
 * and scrolls to it. The tests also cover the arrows, taps on the row, the sound icon, back,
 * screen off and on, and recreation during either clip. A final test checks that every asset entry
 * names resources that exist.
 */
package com.garsavel.learnchinesepinyin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.garsavel.learnchinesepinyin.AppHost;
import com.garsavel.learnchinesepinyin.R;
import com.garsavel.learnchinesepinyin.activity.MainActivity;
import com.garsavel.learnchinesepinyin.domain.PinYinResourceBean;
import com.garsavel.learnchinesepinyin.utils.Constant;
import com.garsavel.learnchinesepinyin.utils.PinYinXmlSaxHandler;
import com.garsavel.miaohonglshview.MHLshUpLowLetterView;
import com.garsavel.miaohonglshview.MHLshUpLowLetterViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest {

	/** The colours of the placeholder drawables pyxx_select_check and pyxx_select_nor. */
	private static final int SELECTED = 0xFFFFB74D;
	private static final int NOT_SELECTED = 0xFFE0E0E0;

	/**
	 * JUnit builds a new instance for each test, so each test has its own host and its own record
	 * of players.
	 */
	private final AppHost host = new AppHost();
	/**
	 * Set by study, so a test that recreates the activity must call study first.
	 */
	private ActivityController<MainActivity> controller;

	/** Starts the app, chooses the category and taps its cell, as a user does. */
	private MainActivity study(int radioId, int position) {
		// A second call in one test starts another activity on the same host, and the players list
		// keeps those of the first.
		controller = host.start();
		MainActivity activity = controller.get();
		activity.findViewById(radioId).performClick();
		AppHost.idle();
		GridView grid = (GridView) activity.findViewById(R.id.pinyin_gv);
		((LinearLayout) grid.getChildAt(position)).findViewById(R.id.pinyin_list_btn).performClick();
		AppHost.idle();
		return activity;
	}

	private static Drawable awaitGif(MainActivity activity) throws InterruptedException {
		ImageView gif = (ImageView) activity.findViewById(R.id.img_gif1);
		// Glide delivers the drawable asynchronously, so this sleeps in real time and then idles
		// the main looper, for up to 200 × 50 ms = 10 seconds; null afterwards means the drawable
		// never arrived.
		for (int i = 0; i < 200 && gif.getDrawable() == null; i++) {
			Thread.sleep(50);
			AppHost.idle();
		}
		return gif.getDrawable();
	}

	private static String text(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.Introduce_tv)).getText().toString();
	}

	private MediaPlayer lastPlayer() {
		// AppHost records players in the order they are created, so the last one belongs to the
		// most recently started clip.
		return host.players.get(host.players.size() - 1);
	}

	private int lastClip() {
		return AppHost.shadowPlayer(lastPlayer()).getSourceResId();
	}

	private static GridView letterRow(MainActivity activity) {
		return (GridView) ((ViewGroup) activity.findViewById(R.id.pinyinlist_layout)).getChildAt(0);
	}

	private static int backgroundPixel(View view) {
		// Reads the top-left pixel of the background bitmap; the placeholders are single colours,
		// so one pixel tells them apart.
		return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
	}

	private static Bitmap awaitTrace(MainActivity activity) throws InterruptedException {
		MHLshUpLowLetterView letters = (MHLshUpLowLetterView) activity.findViewById(R.id.letter_view);
		MHLshUpLowLetterViewTest.awaitStop(letters);
		// The traced bitmap is a private field, read by reflection once the trace has stopped.
		return ReflectionHelpers.getField(letters, "mMHBmp");
	}

	/** Whether a stroke pixel (the default black, drawn smooth) lies between the given x bounds of the bitmap. */
	private static boolean strokeBetween(Bitmap bitmap, int fromX, int toX) {
		// Clamping to the width lets callers pass Integer.MAX_VALUE to mean the bitmap's right
		// edge.
		for (int x = fromX; x < Math.min(toX, bitmap.getWidth()); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int pixel = bitmap.getPixel(x, y);
				if (Color.alpha(pixel) > 0x40 && Color.blue(pixel) < 0x40) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void tappedCellOpensStudyFragmentForItsCategoryAndIndex() {
		// Position 14 of SHENG_MU_VALUES is zh; the arguments carry 23, that array's length, as
		// the category, and 14 as the index.
		MainActivity activity = study(R.id.pyxx_sm, 14);
		StudyFragment study = (StudyFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals(23, study.getArguments().getInt("studyType"));
		assertEquals(14, study.getArguments().getInt("selectLetter"));
		// The study fragment goes on the back stack, which is what lets back return to the main
		// fragment.
		assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void studyingShowsGifAndTextTracesThenPlaysSoundExplanationAndTheNextItem() throws Exception {
		MainActivity activity = study(R.id.pyxx_dym, 2);
		assertTrue(awaitGif(activity) instanceof GifDrawable);
		assertEquals("鹅", text(activity));
		assertTrue(strokeBetween(awaitTrace(activity), 0, Integer.MAX_VALUE));
		assertEquals(R.raw.e, lastClip());
		GridView row = letterRow(activity);
		assertEquals(SELECTED, backgroundPixel(row.getChildAt(2)));
		assertEquals(NOT_SELECTED, backgroundPixel(row.getChildAt(0)));

		// After one clip length the sound is done and the explanation clip has started.
		AppHost.advance(AppHost.CLIP_MS);
		assertEquals(R.raw.h_y_e, lastClip());
		// The row scrolls smoothly, and a device's frames draw that animation on: draw it once.
		HorizontalScrollView scroll = (HorizontalScrollView) activity.findViewById(R.id.pinyin_scrollview);
		// computeScroll runs one step of the smooth scroll by hand; the expected offset is the
		// selected index, 2, times the x64 dimension.
		scroll.computeScroll();
		assertEquals(2 * activity.getResources().getDimensionPixelOffset(R.dimen.x64), scroll.getScrollX());
		AppHost.advance(AppHost.CLIP_MS);
		// The next item waits a second after the explanation, without holding the main thread.
		assertEquals(R.raw.h_y_e, lastClip());
		// After the one-second gap the next item, i at index 3, is studied and highlighted.
		AppHost.advance(1000);
		assertEquals(R.raw.i, lastClip());
		assertEquals("衣", text(activity));
		assertEquals(SELECTED, backgroundPixel(row.getChildAt(3)));
		assertEquals(NOT_SELECTED, backgroundPixel(row.getChildAt(2)));
	}

	@Test
	public void lastItemDoesNotAdvance() throws Exception {
		// ong is the last of the four entries in HOUBI_YUN_MU_VALUES.
		MainActivity activity = study(R.id.pyxx_hbym, 3);
		// Two clip lengths cover the sound and the explanation.
		AppHost.advance(2 * AppHost.CLIP_MS);
		assertEquals(R.raw.h_y_ong, lastClip());
		int players = host.players.size();
		// Three more clip lengths, well past the one-second gap, create no player, so nothing
		// follows the last item.
		AppHost.advance(3 * AppHost.CLIP_MS);
		assertEquals(players, host.players.size());
		assertEquals("嗡", text(activity));
	}

	@Test
	public void arrowsMoveTheSelectionAndAreDisabledAtTheEnds() {
		// Index 0 has nothing before it, so previous starts disabled.
		MainActivity activity = study(R.id.pyxx_hbym, 0);
		View previous = activity.findViewById(R.id.left_btn);
		View next = activity.findViewById(R.id.right_btn);
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());

		for (int i = 0; i < 3; i++) {
			// Each click moves one item and plays its sound; three moves reach index 3, the last.
			next.performClick();
		}
		assertEquals(R.raw.ong, lastClip());
		assertEquals("嗡", text(activity));
		assertTrue(previous.isEnabled());
		assertFalse(next.isEnabled());

		previous.performClick();
		assertEquals(R.raw.ing, lastClip());
		assertTrue(next.isEnabled());
		previous.performClick();
		previous.performClick();
		assertEquals(R.raw.ang, lastClip());
		assertFalse(previous.isEnabled());
	}

	@Test
	public void tappedLetterIsStudied() {
		MainActivity activity = study(R.id.pyxx_qbym, 0);
		GridView row = letterRow(activity);
		// Position 4 is the last of QIANBI_YUN_MU_VALUES, so next is expected disabled and
		// previous enabled.
		row.performItemClick(row.getChildAt(4), 4, 4);
		assertEquals(R.raw.fy_yun, lastClip());
		assertEquals("云", text(activity));
		assertFalse(activity.findViewById(R.id.right_btn).isEnabled());
		assertTrue(activity.findViewById(R.id.left_btn).isEnabled());
	}

	@Test
	public void soundIconReplaysWithoutReloadingTheGifAndAnimatesWhileAClipPlays() throws Exception {
		MainActivity activity = study(R.id.pyxx_hbym, 3);
		Drawable gif = awaitGif(activity);
		ImageView sound = (ImageView) activity.findViewById(R.id.sound_iv);
		AnimationDrawable animation = (AnimationDrawable) sound.getDrawable();
		// The speaker animates while the clips play and stops once both have ended.
		assertTrue(animation.isRunning());
		AppHost.advance(2 * AppHost.CLIP_MS);
		assertFalse(animation.isRunning());
		int players = host.players.size();

		// One tap creates exactly one player, for the item's sound clip, and restarts the
		// animation.
		sound.performClick();
		assertEquals(players + 1, host.players.size());
		assertEquals(R.raw.ong, lastClip());
		assertTrue(animation.isRunning());
		AppHost.idle();
		// The same drawable instance means the tap did not reload the GIF.
		assertSame(gif, ((ImageView) activity.findViewById(R.id.img_gif1)).getDrawable());
	}

	@Test
	public void studyBackShowsTheMainFragmentWithItsCategory() {
		// Back from the study fragment must restore the category it came from: pyxx_ztyj checked
		// and 16 cells.
		MainActivity activity = study(R.id.pyxx_ztyj, 1);
		activity.findViewById(R.id.back).performClick();
		AppHost.idle();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof MainFragment);
		assertTrue(((RadioButton) activity.findViewById(R.id.pyxx_ztyj)).isChecked());
		assertEquals(16, ((GridView) activity.findViewById(R.id.pinyin_gv)).getAdapter().getCount());
	}

	@Test
	public void screenOffReleasesThePlayersAndScreenOnTracesAgain() throws Exception {
		MainActivity activity = study(R.id.pyxx_dym, 0);
		MediaPlayer sound = lastPlayer();
		// Waiting for the first trace to finish means a running trace later can only come from
		// screen on.
		awaitTrace(activity);

		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		AppHost.idle();
		// Screen off must release the player that was playing.
		assertEquals(ShadowMediaPlayer.State.END, AppHost.shadowPlayer(sound).getState());

		MHLshUpLowLetterView letters = (MHLshUpLowLetterView) activity.findViewById(R.id.letter_view);
		letters.setSpeed(1000);
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		AppHost.idle();
		// A running trace after screen on shows the broadcast restarted it.
		assertFalse(letters.isStop());
		// Stopping here ends the trace so it does not run on after the test.
		letters.stop();
	}

	@Test
	public void recreationKeepsTheSelectionAndResumesTheClipAtItsPosition() {
		study(R.id.pyxx_sm, 5);
		// Half a clip in, so the position read next lies inside the sound clip.
		AppHost.advance(AppHost.CLIP_MS / 2);
		int position = lastPlayer().getCurrentPosition();

		controller.recreate();
		AppHost.idle();
		MainActivity activity = controller.get();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof StudyFragment);
		assertEquals("特", text(activity));
		assertEquals(R.raw.t, lastClip());
		// The new player resumes at or after the old position rather than from the start.
		assertTrue(lastPlayer().getCurrentPosition() >= position);
	}

	@Test
	public void recreationDuringTheExplanationResumesItAndSkipsTheSound() {
		study(R.id.pyxx_sm, 5);
		// One and a half clip lengths land halfway through the explanation clip.
		AppHost.advance(AppHost.CLIP_MS * 3 / 2);
		assertEquals(R.raw.h_s_t, lastClip());
		int position = lastPlayer().getCurrentPosition();
		int players = host.players.size();

		controller.recreate();
		AppHost.idle();
		// Exactly one new player, for the explanation: the sound clip is not played again first.
		assertEquals(players + 1, host.players.size());
		assertEquals(R.raw.h_s_t, lastClip());
		assertTrue(lastPlayer().getCurrentPosition() >= position);
	}

	@Test
	public void twoAndFourLetterPinyinAreTracedWithEveryLetter() throws Exception {
		// zh: the second letter lies right of x 300, where the first never reaches.
		MainActivity activity = study(R.id.pyxx_sm, 14);
		assertEquals(2, ((MHLshUpLowLetterView) activity.findViewById(R.id.letter_view)).getPinYinNumbers());
		assertTrue(strokeBetween(awaitTrace(activity), 300, Integer.MAX_VALUE));

		// ying: the fourth letter lies right of x 400, where the first three never reach.
		activity = study(R.id.pyxx_ztyj, 15);
		assertEquals(4, ((MHLshUpLowLetterView) activity.findViewById(R.id.letter_view)).getPinYinNumbers());
		assertTrue(strokeBetween(awaitTrace(activity), 400, Integer.MAX_VALUE));
	}

	@Test
	public void everyEntryOfEveryCategoryNamesResourcesThatResolve() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The file suffixes are in the same order as the value arrays below, so index c pairs each
		// file with its category.
		String[] files = { "dym", "sm", "fym", "qbym", "hbym", "ztyj" };
		String[][] values = { Constant.DAN_YUN_MU_VALUES, Constant.SHENG_MU_VALUES, Constant.FU_YUN_MU_VALUES,
				Constant.QIANBI_YUN_MU_VALUES, Constant.HOUBI_YUN_MU_VALUES, Constant.ZHENGTI_YINJIE_VALUES };
		for (int c = 0; c < files.length; c++) {
			ArrayList<PinYinResourceBean> list = new ArrayList<PinYinResourceBean>();
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			reader.setContentHandler(new PinYinXmlSaxHandler(list));
			reader.parse(new InputSource(context.getAssets().open("pinyinresource_" + files[c] + ".xml")));
			// There must be one entry per array value, in the same order, each naming a sound
			// clip, an explanation clip, a GIF and one trace file per letter, all of which
			// resolve.
			assertEquals(values[c].length, list.size());
			for (int i = 0; i < list.size(); i++) {
				PinYinResourceBean bean = list.get(i);
				assertEquals(values[c][i], bean.getName());
				assertResolves(context, bean.getSound_name(), "raw");
				assertResolves(context, bean.getJieshao_name(), "raw");
				assertResolves(context, bean.getGif_name(), "drawable");
				String[] traces = bean.getMiaohong_name().split(",");
				// One trace file per letter: zh lists two, mh_z.lsh and mh_h.lsh, as in the
				// handler's sample entry.
				assertEquals(bean.getName(), bean.getName().length(), traces.length);
				for (String trace : traces) {
					assertResolves(context, trace, "raw");
				}
				assertEquals(1, bean.getSound_text().length());
			}
		}
	}

	/** Looks the name up as StudyFragment does, dropping everything from its first dot. */
	private static void assertResolves(Context context, String name, String type) {
		// getIdentifier returns 0 for an unknown name; the name looked up is the part before the
		// first dot, so mh_z.lsh looks up mh_z.
		assertNotEquals(name, 0, context.getResources().getIdentifier(name.split("\\.")[0], type,
				context.getPackageName()));
	}
}
