/*
 * Drives MainActivity under Robolectric through AppHost, which by default makes the launcher's
 * platform service refuse its bind. The tests expect the main fragment in the content frame with
 * the system bars hidden, and hidden again on focus and after a volume key. They expect a licence
 * dialog both when the bind is refused and when the bound service reports an empty series.
 * Confirming that dialog must try the launcher activity and finish, and destroy must unbind the
 * one connection.
 */
package com.garsavel.learnchinesepinyin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.KeyEvent;
import android.view.View;

import com.garsavel.learnchinesepinyin.AppHost;
import com.garsavel.learnchinesepinyin.R;
import com.garsavel.learnchinesepinyin.fragment.MainFragment;
import com.welsara.engine.platsign.IPlatformService;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Both flags must be set for the bars to count as hidden; the mask ignores any other
	 * visibility bits.
	 */
	private static final int HIDDEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

	private static boolean barsHidden(MainActivity activity) {
		return (activity.getWindow().getDecorView().getSystemUiVisibility() & HIDDEN) == HIDDEN;
	}

	@Test
	public void startShowsMainFragmentWithBarsHiddenAgainOnFocusAndVolumeKey() {
		MainActivity activity = new AppHost().start().get();
		Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(fragment instanceof MainFragment);
		assertTrue(barsHidden(activity));

		View decor = activity.getWindow().getDecorView();
		// Clearing the flags first means the later check proves the activity set them again, not
		// that they were left over.
		decor.setSystemUiVisibility(0);
		activity.onWindowFocusChanged(true);
		assertTrue(barsHidden(activity));

		decor.setSystemUiVisibility(0);
		// The key is expected to be passed on rather than consumed, while the bars are still
		// hidden again.
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP,
				KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(barsHidden(activity));
	}

	@Test
	public void refusedBindShowsLicenceDialogWhoseConfirmTriesLauncherAndFinishes() {
		MainActivity activity = new AppHost().start().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		ShadowAlertDialog shadowDialog = shadowOf(dialog);
		assertEquals("提示", shadowDialog.getTitle().toString());
		assertEquals("系统未注册授权，请注册正版软件", shadowDialog.getMessage().toString());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The dialog cannot be dismissed by back or by an outside touch, so confirming is the only
		// way out.
		assertFalse(shadowDialog.isCancelable());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Intent tried = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(new ComponentName("com.garsavel.launcher", "com.garsavel.engine.platsign.MainActivity"),
				tried.getComponent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void licenceConfirmFinishesEvenWhenLauncherActivityCannotStart() {
		MainActivity activity = new AppHost().start().get();
		// As on a device without the launcher, starting its activity throws.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void boundServiceWithEmptySeriesShowsLicenceDialogAndDestroyUnbinds() {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		// The stub's series is empty and its other values are null, so the bind succeeds but the
		// licence check still fails.
		application.setComponentNameAndServiceForBindService(AppHost.PLATFORM_SERVICE, new IPlatformService.Stub() {
			public String getCertification() {
				return null;
			}

			public String getCustomIsbn() {
				return null;
			}

			public String getFlashID() {
				return null;
			}

			public String getSeries() {
				return "";
			}
		});
		// false leaves the platform service bindable, so the stub above is what the activity
		// connects to.
		ActivityController<MainActivity> controller = new AppHost(false).start();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(1, application.getBoundServiceConnections().size());
		ServiceConnection connection = application.getBoundServiceConnections().get(0);

		controller.pause().stop().destroy();
		// Exactly the connection made at start is unbound, and only once.
		assertEquals(Collections.singletonList(connection), application.getUnboundServiceConnections());
	}
}
