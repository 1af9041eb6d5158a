/*
 * Checks the cells PinYinGridViewAdapter builds: the button shows the entry's item text, is
 * square, and sizes its text by the number of entries.
 */
package com.garsavel.learnchinesepinyin.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

import com.garsavel.learnchinesepinyin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinYinGridViewAdapterTest {

	private static Button cell(int count, int position) {
		Context context = RuntimeEnvironment.getApplication();
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < count; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("item", "p" + i);
			list.add(map);
		}
		// Each call builds a fresh adapter over count entries named p0, p1 and so on, with no
		// recycled view or parent; with 1.5 as the third argument the sides are expected to be 150
		// pixels.
		return (Button) new PinYinGridViewAdapter(context, list, 1.5f).getView(position, null, null)
				.findViewById(R.id.pinyin_list_btn);
	}

	@Test
	public void cellsAreDensitySquaresWithTheTextSizeForTheCount() {
		Button button = cell(16, 3);
		assertEquals("p3", button.getText().toString());
		ViewGroup.LayoutParams params = button.getLayoutParams();
		assertEquals(150, params.width);
		assertEquals(150, params.height);

		float scaledDensity = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity;
		// Text size is set in scaled pixels, so each expected value is multiplied by
		// scaledDensity: 42 for 16 entries, 55 for 4 and 70 for 23.
		assertEquals(42 * scaledDensity, button.getTextSize(), 0.01f);
		assertEquals(55 * scaledDensity, cell(4, 0).getTextSize(), 0.01f);
		assertEquals(70 * scaledDensity, cell(23, 0).getTextSize(), 0.01f);
	}
}
