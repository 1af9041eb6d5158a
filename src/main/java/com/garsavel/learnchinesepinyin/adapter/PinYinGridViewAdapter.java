/*
 * Grid adapter that shows each map's "item" string on a square button sized from the given
 * density. It chooses the text size from how many entries the whole list holds.
 */
package com.garsavel.learnchinesepinyin.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garsavel.learnchinesepinyin.R;

import java.util.HashMap;
import java.util.List;

public class PinYinGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, String>> list;
	private LayoutInflater layoutInflater;
	private Configuration mConfiguration = null;

	private float density;

	public PinYinGridViewAdapter(Context context, List<HashMap<String, String>> list, float density) {
		super();
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		this.density = density;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed here: every position gives null and id 0, so callers must read the
		// list itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (layoutInflater != null) {
			// A new view is inflated on every call; convertView is never reused.
			v = layoutInflater.inflate(R.layout.gridview_item, null);
			Button button1 = (Button) v.findViewById(R.id.pinyin_list_btn);
			String item = list.get(position).get("item");
			button1.setText(item);
			button1.setGravity(Gravity.CENTER);

			mConfiguration = context.getResources().getConfiguration();

			// Example: density 1.5 gives (int)(100 * 1.5) = 150 px per side.
			int size = (int) (100 * density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);

			button1.setGravity(Gravity.CENTER);
			button1.setLayoutParams(params);

			// The size depends on list length, not position. 4 entries get 55, 16 get 42, and 5,
			// 6, 9 or 23 get 70. Any other count keeps the layout's text size.
			switch (list.size()) {
			case 4:
				button1.setTextSize(55);
				break;

			case 5:
				button1.setTextSize(70);
				break;
			case 6:
				button1.setTextSize(70);
				break;
			case 9:
				button1.setTextSize(70);
				break;
			case 16:
				button1.setTextSize(42);
				break;
			case 23:
				button1.setTextSize(70);
				break;
			default:
				break;
			}
		}
		return v;
	}

}
