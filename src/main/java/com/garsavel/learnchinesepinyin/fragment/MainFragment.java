/*
 * Shows a grid of pinyin items for one of six categories picked by a radio group, and opens a
 * StudyFragment for a tapped item. getColumns maps a category's length to a column count, a radio
 * index and a grid width. initGridView then applies the count, rebuilds the data list and sets a
 * fresh inner adapter. The chosen count and values are kept in saveColumn and saveColumnValues for
 * saved state. On first display one of two sounds starts looping, and a delayed handler message
 * turns the looping off.
 */
package com.garsavel.learnchinesepinyin.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garsavel.learnchinesepinyin.R;
import com.garsavel.learnchinesepinyin.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MainFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "MainFragment";
	/**
	 * Milliseconds after start before looping is switched off. Playback then stops at the end of
	 * the current pass, and the completion listener releases the player.
	 */
	private static final long DELAY_LOOP_CANCEL = 600;

	private View mview;
	private GridView gridview;
	private List<HashMap<String, String>> data;

	private MediaPlayer mplay;
	private Context mContext;
	private int width;
	/**
	 * Indexed by columns[1] from getColumns: 6 items map to index 0, 23 to 1, 9 to 2, 5 to 3, 4 to
	 * 4 and 16 to 5.
	 */
	int[] radio_ids = { R.id.pyxx_dym, R.id.pyxx_sm, R.id.pyxx_fym, R.id.pyxx_qbym, R.id.pyxx_hbym,
			R.id.pyxx_ztyj };
	private int saveColumn;
	private String[] returnstudyTypeValues;
	private String[] saveColumnValues;

	private Configuration mConfiguration = null;

	// 判断是否是进入播放音乐 还是Fragment变动播放
	private boolean isInit = true;

	int tempWidth;
	RadioButton button;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The message carries the player in obj. Any exception from the call, for example
			// after onPause has already released the player, is printed and ignored.
			if (msg.what == 3) {
				try {
					MediaPlayer mp = (MediaPlayer) msg.obj;
					mp.setLooping(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and cached in mview. Later calls, such as on return from the
		// back stack, reuse it with its current grid and checked button.
		if (mview == null) {
			mContext = getActivity();
			mview = inflater.inflate(R.layout.main_frame, container, false);

			Bundle args = getArguments();

			// Saved state takes priority over arguments; with neither, initView(0) shows the
			// default category.
			if (savedInstanceState != null) {
				saveColumnValues = savedInstanceState.getStringArray("saveColumnValues");
				isInit = savedInstanceState.getBoolean("isInit");
				initView(savedInstanceState.getInt("saveColumn"));
			} else if (args != null) {
				int returnstudyType = args.getInt("returnstudyType");
				returnstudyTypeValues = args.getStringArray("returnstudyTypeValues");
				isInit = args.getBoolean("isInit");
				// getColumns reads gridview's layout params, so gridview must be looked up before
				// the call.
				gridview = (GridView) mview.findViewById(R.id.pinyin_gv);
				int[] columns = getColumns(returnstudyType);
				initView(columns[0]);
			} else {
				initView(0);
			}
		}

		mview.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					getActivity().finish();
				} catch (Exception e) {
				}
			}
		});

		return mview;
	}

	private void initView(int defaultNum) {
		// Music starts only while isInit is true. The flag is then cleared, so false is what gets
		// saved and a recreated view stays silent.
		if (isInit) {
			playmusic();
			isInit = false;
		}

		button = (RadioButton) mview.findViewById(R.id.pyxx_ztyj);

		// 默认全局数据源是单韵母
		gridview = (GridView) mview.findViewById(R.id.pinyin_gv);
		// This sizes the grid width for the six-item default. A saved or passed category then
		// resizes it through the second getColumns call.
		int[] defaultColumns = getColumns(6);
		String[] values = Constant.DAN_YUN_MU_VALUES;

		// Zero means no saved choice, so the column count comes from the default category.
		// Otherwise values come from saved state, then arguments, then the default, and the
		// matching radio button is checked. A length outside the known cases gives {0, 0} and
		// checks the first button.
		if (defaultNum != 0) {
			if (saveColumnValues != null) {
				values = saveColumnValues;
			} else if (returnstudyTypeValues != null) {
				values = returnstudyTypeValues;
			}

			if (values != null) {
				int[] columns = getColumns(values.length);
				RadioButton rb = (RadioButton) mview.findViewById(radio_ids[columns[1]]);
				rb.setChecked(true);
			}
		} else {
			defaultNum = defaultColumns[0];
		}
		initGridView(defaultNum, values);
		// The listener is attached only after setChecked, so the check above does not rebuild the
		// grid a second time.
		RadioGroup group = (RadioGroup) mview.findViewById(R.id.pyxx_radio);
		group.setOnCheckedChangeListener(this);
	}

	// 初始化gridview
	@SuppressWarnings("deprecation")
	private void initGridView(int numColumns, String[] values) {
		mConfiguration = mContext.getResources().getConfiguration();
		// in portrait, wide layouts lose one column
		if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT && numColumns > 5) {
			numColumns = numColumns - 1;
		}

		gridview.setNumColumns(numColumns);
		width = mContext.getResources().getDimensionPixelOffset(R.dimen.x56);
		// Example: a width of 300 px with 3 columns gives 100 px per column; integer division
		// drops any remainder.
		gridview.setColumnWidth(width / numColumns);
		Log.e("121212", numColumns + "---" + width);
		initdata(values);
		gridview.setGravity(Gravity.CENTER);
		// A new adapter is built on every category change; it reads data, which initdata has just
		// replaced.
		PinYinGridViewAdapter adapter = new PinYinGridViewAdapter(mContext, data);
		gridview.setAdapter(adapter);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initdata(String[] values) {
		// Each value becomes a one-entry map under the key "item", the key the adapters read.
		data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < values.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("item", values[i]);
			data.add(map);
		}
	}

	// 找出合适的列数
	public final int[] getColumns(int length) {
		// Returns {column count, radio index}. As a side effect it updates tempWidth and sets the
		// grid width to (tempWidth + 10) * columns. Example: 9 items give {4, 2} and a width of
		// four cells. An unlisted length returns {0, 0} and leaves the width unchanged. gridview
		// must already be set.
		int[] columns = new int[2];
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridview.getLayoutParams();
		switch (length) {
		case 9:
			columns[0] = 4;
			columns[1] = 2;
			tempWidth = getResources().getDimensionPixelOffset(R.dimen.x106);
			linearParams.width = (tempWidth + 10) * 4;
			gridview.setLayoutParams(linearParams);
			break;
		case 16:
			columns[0] = 4;
			columns[1] = 5;
			tempWidth = getResources().getDimensionPixelOffset(R.dimen.x106);
			linearParams.width = (tempWidth + 10) * 4;
			gridview.setLayoutParams(linearParams);
			break;
		case 4:
			columns[0] = 2;
			columns[1] = 4;
			tempWidth = getResources().getDimensionPixelOffset(R.dimen.x106);
			linearParams.width = (tempWidth + 10) * 2;
			gridview.setLayoutParams(linearParams);
			break;
		case 6:
			columns[0] = 3;
			columns[1] = 0;
			tempWidth = getResources().getDimensionPixelOffset(R.dimen.x106);
			linearParams.width = (tempWidth + 10) * 3;
			gridview.setLayoutParams(linearParams);
			break;
		case 5:
			columns[0] = 3;
			columns[1] = 3;
			tempWidth = getResources().getDimensionPixelOffset(R.dimen.x106);
			linearParams.width = (tempWidth + 10) * 3;
			gridview.setLayoutParams(linearParams);
			break;
		case 23:
			columns[0] = 4;
			columns[1] = 1;
			tempWidth = getResources().getDimensionPixelOffset(R.dimen.x106);
			linearParams.width = (tempWidth + 10) * 4;
			gridview.setLayoutParams(linearParams);
			break;
		}
		return columns;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The player is released on each pause, so the sound does not resume when the fragment
		// comes back.
		if (mplay != null)
			mplay.release();
	}

	private void playmusic() {
		// Truncating Math.random() * 2 gives 0 or 1 with equal odds: 1 picks sound1 and 0 picks
		// sound2.
		int pick = (int) (Math.random() * 2);
		int resId = 0;
		if (pick == 1) {
			resId = R.raw.sound1;
		} else {
			resId = R.raw.sound2;
		}

		if (resId != 0) {
			mplay = MediaPlayer.create(mContext, resId);
			mplay.setLooping(true);
			mplay.start();

			Message msg = mHandler.obtainMessage();
			msg.what = 3;
			msg.obj = mplay;
			// Looping is on from the start; the handler clears it after DELAY_LOOP_CANCEL.
			mHandler.sendMessageDelayed(msg, DELAY_LOOP_CANCEL);

			mplay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					// Completion only fires once looping is off; the player then releases itself.
					if (player != null) {
						player.release();
					}
				}
			});
		}
	}

	/**
	 * Unlike the standalone adapter, this one sizes buttons from the fragment's width field and
	 * makes taps open the study screen. It relies on the outer instance for width, data and
	 * getFragmentManager.
	 */
	class PinYinGridViewAdapter extends BaseAdapter {

		private Context context;
		private List<HashMap<String, String>> list;
		private LayoutInflater layoutInflater;

		private Configuration mConfiguration = null;

		public PinYinGridViewAdapter(Context context, List<HashMap<String, String>> list) {
			super();
			this.context = context;
			this.list = list;
			layoutInflater = LayoutInflater.from(context);
			// Writes the outer fragment's width, which getView uses for the cell size.
			width = context.getResources().getDimensionPixelOffset(R.dimen.x56);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = null;
			if (layoutInflater != null) {
				v = layoutInflater.inflate(R.layout.gridview_item, null);
				Button button1 = (Button) v.findViewById(R.id.pinyin_list_btn);
				String item = list.get(position).get("item");
				button1.setText(item);
				button1.setGravity(Gravity.CENTER);

				Log.e("===22==", width + "---");
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				// A tap passes data.size() as studyType (for example 23) and the tapped index as
				// selectLetter. addToBackStack lets back return to this grid, where the cached
				// mview is reused.
				button1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						StudyFragment subFrag = new StudyFragment();
						Bundle args = new Bundle();
						args.putInt("studyType", data.size());
						args.putInt("selectLetter", position);

						subFrag.setArguments(args);
						FragmentTransaction ft = getFragmentManager().beginTransaction();
						ft.addToBackStack(null);
						ft.replace(R.id.content_frame, subFrag, "StudyFragment");
						ft.commit();
					}
				});
				button1.setGravity(Gravity.CENTER);
				button1.setLayoutParams(params);

			}
			return v;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// saveColumn stays 0 until a radio button is chosen, so restoring before any choice takes
		// the default path in initView.
		outState.putInt("saveColumn", saveColumn);
		outState.putStringArray("saveColumnValues", saveColumnValues);
		outState.putBoolean("isInit", isInit);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs after onCreateView. Restoring the fields here means the next save writes the same
		// category even when the cached view skipped reading the bundle.
		if (savedInstanceState != null) {
			saveColumn = savedInstanceState.getInt("saveColumn");
			saveColumnValues = savedInstanceState.getStringArray("saveColumnValues");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch pairs an item count with its value array. The count must match a getColumns
		// case, or the column count passed on is 0.
		if (checkedId == R.id.pyxx_dym) {
			int[] columns = getColumns(6);
			saveColumn = columns[0];
			saveColumnValues = Constant.DAN_YUN_MU_VALUES;
			initGridView(columns[0], Constant.DAN_YUN_MU_VALUES);

		} else if (checkedId == R.id.pyxx_sm) {
			int[] columns = getColumns(23);
			saveColumn = columns[0];
			initGridView(columns[0], Constant.SHENG_MU_VALUES);
			saveColumnValues = Constant.SHENG_MU_VALUES;
		} else if (checkedId == R.id.pyxx_fym) {
			int[] columns = getColumns(9);
			saveColumn = columns[0];
			initGridView(columns[0], Constant.FU_YUN_MU_VALUES);
			saveColumnValues = Constant.FU_YUN_MU_VALUES;
		} else if (checkedId == R.id.pyxx_qbym) {
			int[] columns = getColumns(5);
			saveColumn = columns[0];
			initGridView(columns[0], Constant.QIANBI_YUN_MU_VALUES);
			saveColumnValues = Constant.QIANBI_YUN_MU_VALUES;
		} else if (checkedId == R.id.pyxx_hbym) {
			int[] columns = getColumns(4);
			saveColumn = columns[0];
			initGridView(columns[0], Constant.HOUBI_YUN_MU_VALUES);
			saveColumnValues = Constant.HOUBI_YUN_MU_VALUES;
		} else if (checkedId == R.id.pyxx_ztyj) {
			Log.e("3333332", button.getWidth() + "---" + button.getHeight());
			int[] columns = getColumns(16);
			saveColumn = columns[0];
			initGridView(columns[0], Constant.ZHENGTI_YINJIE_VALUES);
			saveColumnValues = Constant.ZHENGTI_YINJIE_VALUES;
		}
	}
}
