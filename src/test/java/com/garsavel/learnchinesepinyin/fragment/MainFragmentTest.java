/*
 * Runs MainFragment inside the started app. The intro clip is expected once per launch: it starts
 * looping, stops looping after 600 ms so the current pass finishes, and is released at its end or
 * on pause. The category radios, and the returnstudyType argument, choose the grid's pinyin and
 * its column count. Recreation must keep a single fragment with the chosen category and play no
 * second intro.
 */
package com.garsavel.learnchinesepinyin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Bundle;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.garsavel.learnchinesepinyin.AppHost;
import com.garsavel.learnchinesepinyin.R;
import com.garsavel.learnchinesepinyin.activity.MainActivity;
import com.garsavel.learnchinesepinyin.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

	private static String cellText(GridView grid, int position) {
		// getChildAt counts laid-out children, which matches the adapter position only while the
		// grid shows its first cell at the top.
		LinearLayout cell = (LinearLayout) grid.getChildAt(position);
		return ((Button) cell.findViewById(R.id.pinyin_list_btn)).getText().toString();
	}

	@Test
	public void introPlaysOneClipOnceAndReleasesItOnCompletion() {
		AppHost host = new AppHost();
		host.start();
		assertEquals(1, host.players.size());
		MediaPlayer intro = host.players.get(0);
		ShadowMediaPlayer shadow = AppHost.shadowPlayer(intro);
		// Either of the two intro clips is accepted.
		assertTrue(shadow.getSourceResId() == R.raw.sound1 || shadow.getSourceResId() == R.raw.sound2);
		assertTrue(intro.isPlaying());
		assertTrue(intro.isLooping());

		// 600 ms in, looping has been turned off, so the clip ends after its current three-second
		// pass.
		AppHost.advance(600);
		assertFalse(intro.isLooping());
		AppHost.advance(AppHost.CLIP_MS);
		assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
		// Completion releases the player without creating another.
		assertEquals(1, host.players.size());
	}

	@Test
	public void pauseReleasesTheIntro() {
		AppHost host = new AppHost();
		ActivityController<MainActivity> controller = host.start();
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.END, AppHost.shadowPlayer(host.players.get(0)).getState());
		// Running on past the 600 ms mark after the release must raise no error.
		AppHost.advance(600);
	}

	@Test
	public void eachCategoryFillsTheGridWithItsPinyinInItsColumns() {
		MainActivity activity = new AppHost().start().get();
		GridView grid = (GridView) activity.findViewById(R.id.pinyin_gv);
		assertEquals(Constant.DAN_YUN_MU_VALUES.length, grid.getAdapter().getCount());
		assertEquals(3, grid.getNumColumns());

		int[] radios = { R.id.pyxx_sm, R.id.pyxx_fym, R.id.pyxx_qbym, R.id.pyxx_hbym, R.id.pyxx_ztyj, R.id.pyxx_dym };
		String[][] values = { Constant.SHENG_MU_VALUES, Constant.FU_YUN_MU_VALUES, Constant.QIANBI_YUN_MU_VALUES,
				Constant.HOUBI_YUN_MU_VALUES, Constant.ZHENGTI_YINJIE_VALUES, Constant.DAN_YUN_MU_VALUES };
		// The counts are the lengths of the value arrays above; the columns never fall as the
		// count rises: two for 4 items, three for 5 and 6, four for 9 and more.
		int[] counts = { 23, 9, 5, 4, 16, 6 };
		int[] columns = { 4, 4, 3, 2, 4, 3 };
		// Single vowels come last, so the loop also checks that going back to the starting
		// category refills the grid.
		for (int i = 0; i < radios.length; i++) {
			activity.findViewById(radios[i]).performClick();
			AppHost.idle();
			assertEquals(counts[i], grid.getAdapter().getCount());
			assertEquals(columns[i], grid.getNumColumns());
			// Cell 1 must hold the category's second value, for example p for SHENG_MU_VALUES.
			assertEquals(values[i][1], cellText(grid, 1));
		}
	}

	@Test
	public void argumentsChooseTheirCategoryWithoutTheIntro() {
		AppHost host = new AppHost();
		MainActivity activity = host.start().get();
		MainFragment main = new MainFragment();
		Bundle args = new Bundle();
		// 9 is the length of FU_YUN_MU_VALUES, the key by which categories are told apart, so
		// pyxx_fym is expected checked, with nine cells in four columns.
		args.putInt("returnstudyType", 9);
		args.putStringArray("returnstudyTypeValues", Constant.FU_YUN_MU_VALUES);
		main.setArguments(args);
		activity.getFragmentManager().beginTransaction().replace(R.id.content_frame, main, "MainFragment").commit();
		AppHost.idle();

		assertTrue(((RadioButton) activity.findViewById(R.id.pyxx_fym)).isChecked());
		GridView grid = (GridView) activity.findViewById(R.id.pinyin_gv);
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals(4, grid.getNumColumns());
		// The only player is still the startup intro's: a fragment given arguments plays none.
		assertEquals(1, host.players.size());
	}

	@Test
	public void backFinishesTheActivity() {
		MainActivity activity = new AppHost().start().get();
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recreationKeepsOneMainFragmentWithTheChosenCategoryAndNoSecondIntro() {
		AppHost host = new AppHost();
		ActivityController<MainActivity> controller = host.start();
		controller.get().findViewById(R.id.pyxx_fym).performClick();

		// Recreation restores the fragment from its saved state; exactly one MainFragment may
		// result, not a restored one plus a newly added one.
		controller.recreate();
		AppHost.idle();
		MainActivity activity = controller.get();
		List<Fragment> mainFragments = new ArrayList<Fragment>();
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			if (fragment instanceof MainFragment) {
				mainFragments.add(fragment);
			}
		}
		assertEquals(1, mainFragments.size());
		assertTrue(((RadioButton) activity.findViewById(R.id.pyxx_fym)).isChecked());
		GridView grid = (GridView) activity.findViewById(R.id.pinyin_gv);
		assertEquals(9, grid.getAdapter().getCount());
		// Cell 0 holding ai shows that the grid holds the restored category's values, not only its
		// count.
		assertEquals("ai", cellText(grid, 0));
		// The recreated fragment must not start the intro again.
		assertEquals(1, host.players.size());
	}
}
