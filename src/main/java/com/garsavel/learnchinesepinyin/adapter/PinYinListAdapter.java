/*
 * Horizontal list adapter that shows each entry's "item" string on a fixed square button. The
 * entry at index letter gets a selected background, and the given HorizontalScrollView scrolls
 * toward it whenever that row's view is built.
 */
package com.garsavel.learnchinesepinyin.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import com.garsavel.learnchinesepinyin.R;

import java.util.HashMap;
import java.util.List;

public class PinYinListAdapter extends BaseAdapter {

	private final static String TAG = "PinYinListAdapter";

	private List<HashMap<String, String>> datalist;
	private Context context;
	private LayoutInflater layoutInflater;
	private int letter;
	private HorizontalScrollView scrollView;
	int width;
	int width1;

	public PinYinListAdapter(Context context, List<HashMap<String, String>> datalist, int letter,
			HorizontalScrollView scrollView) {
		super();
		this.letter = letter;
		this.context = context;
		this.datalist = datalist;
		layoutInflater = LayoutInflater.from(context);
		// width is each button's side; width1 is the scroll step per entry used to reach the
		// selected index.
		width = context.getResources().getDimensionPixelOffset(R.dimen.x48);
		width1 = context.getResources().getDimensionPixelOffset(R.dimen.x64);
		this.scrollView = scrollView;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = null;
		if (layoutInflater != null) {
			v = layoutInflater.inflate(R.layout.pinyinlist_item, null);
			Button button1 = (Button) v.findViewById(R.id.pinyin_list_btn);
			// Setting AbsListView params first makes the cast on getLayoutParams below valid.
			button1.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			String str = datalist.get(position).get("item");
			button1.setGravity(Gravity.CENTER);
			AbsListView.LayoutParams params1 = (AbsListView.LayoutParams) button1
					.getLayoutParams();
			params1.width = width;
			params1.height = width;
			button1.setText(str);
			// The scroll runs inside getView, so it repeats each time the selected row is
			// rendered. Example: letter 3 scrolls to x = width1 * 3.
			if (position == letter) {
				button1.setBackgroundResource(R.drawable.pyxx_select_check);
				scrollView.smoothScrollTo(width1 * letter, 0);
				scrollView.requestLayout();
			}

			// Set again so the changed width and height are applied.
			button1.setLayoutParams(params1);

		}

		return v;
	}
}
