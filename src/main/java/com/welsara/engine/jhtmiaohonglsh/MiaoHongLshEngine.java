/*
 * Wraps a native library that opens a source, either a file path or an in-memory byte buffer, and
 * returns display values and per-index byte data for it. One native handle in mHandle is shared by
 * every native call. open releases any earlier handle before taking a new one, and close releases
 * it and resets it to zero. Byte data from native code is widened to unsigned int arrays. Fixed
 * layout bounds for numbers and letters are served from constants that do not depend on any opened
 * source.
 */
package com.welsara.engine.jhtmiaohonglsh;

import android.util.Log;

public class MiaoHongLshEngine {
	private static final String TAG = "MiaoHongLshEngine";

	/**
	 * Zero means no native resource is held. A non-zero value is released only through close(),
	 * which also runs at the start of each open call.
	 */
	private long mHandle = 0;

	static {
		// Runs once when the class is initialised. If the library cannot be found,
		// System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used at all.
		System.loadLibrary("MiaoHongLshEngineJNI");//加载动态库
	}

	public MiaoHongLshEngine() {
	}

	/**
	 * 打开指定路径的芯片文件
	 * @param path
	 * 文件路径
	 * @return
	 * true表示打开成功
	 */
	public boolean open(String path) {


		// Closing first keeps a second open call from leaving the earlier handle unreleased. If
		// the new open then fails, the object ends up closed rather than still holding the old
		// source.
		close();
		mHandle = nativeOpen(path);

		// A zero handle from native code is read as failure.
		return (0 != mHandle);
	}

	/**
	 * Same rule as open(String): release first, and treat a zero handle as failure.
	 */
	public boolean open(byte[] buf) {
		close();
		mHandle = nativeOpenByBuf(buf);
		return (0 != mHandle);
	}

	/**
	 * 是否有效打开
	 * @return
	 */
	public boolean isOpen() {
		return (0 != mHandle);
	}

	public void close() {
		// The guard makes close repeatable: calling it twice, or before any open, does nothing.
		if (0 != mHandle) {
			nativeClose(mHandle);
			mHandle = 0;
		}
	}

	/**
	 * 左边
	 * @return
	 */
	public int getDispLeft() {
		// mHandle is passed as it is, including zero when nothing is open.
		return nativeGetDispLeft(mHandle);
	}
	/**
	 * 右边
	 * @return
	 */
	public int getDispRight() {
		return nativeGetDispRight(mHandle);
	}

	/**
	 * 编号
	 * @return
	 */
	public int getDispNumber() {
		return nativeGetDispNumber(mHandle);
	}


	public int[] getSparkData(int nIndex) {
		// If native code returns null, the helper passes null through instead of an empty array.
		return changeByteArrayToIntArray(nativeGetSparkData(mHandle, nIndex));
	}

	/**
	 * get灰度数据
	 *
	 * @param nIndex
	 * @return
	 */
	public int[] getPaintData(int nIndex) {
		return changeByteArrayToIntArray(nativeGetPaintData(mHandle, nIndex));
	}

	/**
	 * 字节数组转换为int数组
	 * @param src
	 * @return
	 */
	private int[] changeByteArrayToIntArray(byte[] src) {
		int[] dest = null;
		if (null == src) {
			Log.i(TAG, "changeByteArrayToIntArray(): null == src");
			return dest;
		}

		dest = new int[src.length];
		for (int i=0; i<src.length; i++) {
			// Masking with 0xff drops sign extension. Byte 0xFF (-1) becomes 255 instead of -1,
			// and 0x7F stays 127, so every value lands in 0..255.
			dest[i] = (src[i] & 0xff);
		}

		return dest;
	}

	private native long nativeOpen(String name);
	private native long nativeOpenByBuf(byte[] buf);
	private native void nativeClose(long handle);
	private native int nativeGetDispLeft(long handle);
	private native int nativeGetDispRight(long handle);
	private native int nativeGetDispNumber(long handle);
	private native byte[] nativeGetSparkData(long handle, int nIndex);
	private native byte[] nativeGetPaintData(long handle, int nIndex);

	public int getNumberMinLeft() {
		return NUMBER_MIN_LEFT;
	}

	public int getNumberMinTop() {
		return NUMBER_MIN_TOP;
	}

	public int getNumberMaxRight() {
		return NUMBER_MAX_RIGHT;
	}

	public int getNumberMaxBottom() {
		return NUMBER_MAX_BOTTOM;
	}


	public int getLetterUpperMinLeft() {
		return LETTER_UPPER_MIN_LEFT;
	}


	public int getLetterUpperMinTop() {
		return LETTER_UPPER_MIN_TOP;
	}


	public int getLetterUpperMaxRight() {
		return LETTER_UPPER_MAX_RIGHT;
	}


	public int getLetterUpperMaxBottom() {
		return LETTER_UPPER_MAX_BOTTOM;
	}


	public int getLetterLowerMinLeft() {
		return LETTER_LOWER_MIN_LEFT;
	}


	public int getLetterLowerMinTop() {
		return LETTER_LOWER_MIN_TOP;
	}


	public int getLetterLowerMaxRight() {
		return LETTER_LOWER_MAX_RIGHT;
	}


	public int getLetterLowerMaxBottom() {
		return LETTER_LOWER_MAX_BOTTOM;
	}


	public int getLetterLineInterval() {
		return LETTER_LINE_INTERVAL;
	}


	/**
	 * These bounds are compile-time constants. The getters above return them whether or not a
	 * handle is open.
	 */
	private static final int NUMBER_MIN_LEFT			=						6;
	private static final int NUMBER_MIN_TOP				=						37;
	private static final int NUMBER_MAX_RIGHT			=						106;
	private static final int NUMBER_MAX_BOTTOM			=						181;


	/////////////////////////////	LETTER	///////////////////////////////////////////////////////////////
	private static final int LETTER_UPPER_MIN_LEFT		=						13;
	private static final int LETTER_UPPER_MIN_TOP		=						2;
	private static final int LETTER_UPPER_MAX_RIGHT		=						209;
	private static final int LETTER_UPPER_MAX_BOTTOM	=						160;

	private static final int LETTER_LOWER_MIN_LEFT		=						0;
	private static final int LETTER_LOWER_MIN_TOP		=						33;
	private static final int LETTER_LOWER_MAX_RIGHT		=						167;
	private static final int LETTER_LOWER_MAX_BOTTOM	=						220;

	private static final int LETTER_LINE_INTERVAL		=						100;

}
