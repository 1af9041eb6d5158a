package com.garsavel.learnchinesepinyin.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the ISBNs that the launcher app com.garsavel.launcher, the device's platform, issues,
 * through its content provider. Without the launcher, or without a value, they are null.
 */
public class ControlSyncInfo {
	private static final Uri SYNC_INFO_URI = Uri.parse("content://com.garsavel.launcher.syncinfo/info");

	public static String getCustomISBN(Context context) {
		return getValue(context, "customISBN");
	}

	public static String getSeriesISBN(Context context) {
		return getValue(context, "seriesISBN");
	}

	private static String getValue(Context context, String column) {
		Cursor cursor = context.getContentResolver().query(SYNC_INFO_URI, new String[] { column }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
