/*
 * Hosts one content frame and keeps the window full screen. On a fresh start it places a
 * MainFragment in that frame. It re-applies the system UI flags on creation, when focus returns
 * and when a volume key is released. It then starts a platform signature check, which is skipped
 * when both ISBN values from ControlSyncInfo are non-empty. Otherwise the wrapper is created here
 * and released in onDestroy.
 */
package com.garsavel.learnchinesepinyin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.welsara.engine.platsign.PlatSignatureWrapper;
import com.garsavel.learnchinesepinyin.R;
import com.garsavel.learnchinesepinyin.fragment.MainFragment;
import com.garsavel.learnchinesepinyin.utils.ControlSyncInfo;

public class MainActivity extends Activity {

	private static final String TAG = "MainActivity";
	private Configuration mConfiguration = null;
	View mView;
	private boolean isInit = true;
	private MainFragment main_frame;

	private PlatSignatureWrapper mPlatformSignature = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The decor view is read before super.onCreate so that hideNavigationBar, which writes to
		// mView, can run at once.
		mView = this.getWindow().getDecorView();
		hideNavigationBar();
		super.onCreate(savedInstanceState);
		Log.e("dimen：", getResources().getDimension(R.dimen.x480) + "");
		Log.e("dimen：", getResources().getDimension(R.dimen.y768) + "");
		setContentView(R.layout.main);
		// onSaveInstanceState always stores isInit as false, so on recreation the MainFragment
		// restored by the fragment manager is kept. A new one is added only on a fresh start with
		// a null bundle.
		if (savedInstanceState == null || savedInstanceState.getBoolean("isInit")) {
			initView(true);
		}

		// Runs on every creation, including recreation after a saved state.
		initPlatformSignature();
	}

	@Override
	protected void onDestroy() {
		releasePlatformSignature();
		super.onDestroy();
	}

	private void initView(boolean needInit) {
		setDefaultFragment();
	}

	@SuppressLint("NewApi")
	private void setDefaultFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		main_frame = new MainFragment();
		transaction.replace(R.id.content_frame, main_frame, "MainFragment");
		transaction.commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isInit", false);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@SuppressLint("NewApi")
	public void hideNavigationBar() {
		int uiOptions;
		// API 19 and later use sticky immersive mode; older versions fall back to the low-profile
		// flag with the same hide flags.
		if (Build.VERSION.SDK_INT >= 19) {
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		mView.setSystemUiVisibility(uiOptions);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideNavigationBar();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		super.onKeyUp(keyCode, event);
		// Volume up and down re-apply the full-screen flags; every key returns false, so the event
		// is always reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			hideNavigationBar();
		}
		return false;
	}

	private void initPlatformSignature() {
		String mCustomISBN = ControlSyncInfo.getCustomISBN(this);
		String mSeriesISBN = ControlSyncInfo.getSeriesISBN(this);
		// When both values are present no check starts and mPlatformSignature stays null, which
		// releasePlatformSignature accepts.
		if (!TextUtils.isEmpty(mCustomISBN) && !TextUtils.isEmpty(mSeriesISBN)) {
			return;
		}

		mPlatformSignature = new PlatSignatureWrapper(this);
		mPlatformSignature.start(new PlatSignatureWrapper.OnVerify() {
			@Override
			public void onError(boolean bOK) {
				// True means verification passed and nothing is shown; false shows a dialog whose
				// button finishes this activity.
				if (bOK) {
					return;
				}
				PlatSignatureWrapper.showDialog(MainActivity.this, "提示", "系统未注册授权，请注册正版软件", "确定", new Runnable() {
					@Override
					public void run() {
						MainActivity.this.finish();
					}
				});
			}
		});
	}

	private void releasePlatformSignature() {
		if (mPlatformSignature == null) {
			return;
		}
		mPlatformSignature.release();
		// Cleared after release so a repeated call returns early.
		mPlatformSignature = null;
	}
}
