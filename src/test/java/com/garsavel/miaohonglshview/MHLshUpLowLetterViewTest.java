/*
 * Exercises MHLshUpLowLetterView directly with synthetic letters. One test loads letters from a
 * buffer and from a file, traces them in red, and checks pause, resume and stop. The other checks
 * where each stroke index lands for one to four letters, including the narrower spacing after a
 * narrow first letter.
 */
package com.garsavel.miaohonglshview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.welsara.engine.jhtmiaohonglsh.MiaoHongLshEngineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MHLshUpLowLetterViewTest {

	private final MHLshUpLowLetterView view = new MHLshUpLowLetterView(RuntimeEnvironment.getApplication());

	/** A letter of the given strokes, each one segment from (10 + stroke, y) to (right, y). */
	private static byte[] letter(int strokes, int y, int right) {
		// One count byte comes first, then five bytes per stroke: letter(2, 120, 150) is 11 bytes,
		// starting with 2.
		byte[] data = new byte[1 + 5 * strokes];
		data[0] = (byte) strokes;
		for (int i = 0; i < strokes; i++) {
			byte[] stroke = { 2, (byte) (10 + i), (byte) y, (byte) right, (byte) y };
			System.arraycopy(stroke, 0, data, 1 + 5 * i, 5);
		}
		return data;
	}

	/** Waits, for up to ten seconds, until the view has traced every stroke. */
	public static void awaitStop(MHLshUpLowLetterView view) throws InterruptedException {
		// Polls every 20 ms, up to 500 times, since tracing runs on in real time.
		for (int i = 0; i < 500 && !view.isStop(); i++) {
			Thread.sleep(20);
		}
		assertTrue(view.isStop());
	}

	private boolean hasRed() {
		Bitmap bitmap = ReflectionHelpers.getField(view, "mMHBmp");
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int pixel = bitmap.getPixel(x, y);
				// Only strongly red pixels count, matching the draw colour this test sets.
				if (Color.alpha(pixel) > 0x40 && Color.red(pixel) > 0xC0 && Color.green(pixel) < 0x40) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void lettersFromBufferAndPathAreTracedOntoItsBitmapWithTheControlsActing() throws Exception {
		File second = MiaoHongLshEngineTest.writeLetter(letter(2, 120, 150));
		view.setPinYinNumbers(2);
		assertTrue(view.setUpperLetterLshBuf(letter(1, 60, 150)));
		// The first letter comes from a buffer and the second from a file path, written by the
		// engine test's helper.
		assertTrue(view.setLowerLetterLshPath(second.getPath()));
		view.setMHDrawColor(Color.RED);
		assertTrue(view.setSpeed(100));
		assertFalse(view.setSpeed(-1));

		view.start();
		// Pausing at once means that, 200 ms later, nothing red has been drawn.
		view.pause();
		assertTrue(view.isPause());
		assertFalse(view.isStop());
		Thread.sleep(200);
		assertFalse(hasRed());

		view.resume();
		assertFalse(view.isPause());
		awaitStop(view);
		assertTrue(hasRed());

		view.stop();
		// Stop also clears the traced bitmap.
		assertFalse(hasRed());
	}

	@Test
	public void strokeIndexMapsToItsLetterWithThatLetterOffset() {
		// Offsets follow from the engine's lower-case box (x 0 to 167) less a 40 gap: 127 a letter.
		int[][] offsets = { { 224 }, { 117, 254 }, { 25, 147, 274 }, { 0, 112, 239, 366 } };
		int[] strokes = { 1, 2, 1, 1 };
		for (int letters = 1; letters <= 4; letters++) {
			view.setPinYinNumbers(letters);
			view.setUpperLetterLshBuf(letter(strokes[0], 40, 150));
			view.setLowerLetterLshBuf(letter(strokes[1], 60, 150));
			view.setSecondLetterLshBuf(letter(strokes[2], 80, 150));
			view.setFourthLetterLshBuf(letter(strokes[3], 100, 150));
			int index = 0;
			for (int l = 0; l < letters; l++) {
				for (int s = 0; s < strokes[l]; s++, index++) {
					int x = offsets[letters - 1][l];
					// Letter l is built at y 40 + 20l and painted 20 lower, so the first letter
					// lands at 60.
					int y = 20 + 40 + 20 * l;
					assertArrayEquals("letters " + letters + " index " + index,
							new int[] { 10 + s + x, y, 150 + x, y }, view.getPaintData(index));
				}
			}
			// The count shown is the total number of strokes in the letters in use, for example 1
			// + 2 = 3 for two letters.
			assertEquals(index, view.getDispNumber());
		}

		// A first letter whose right edge is 130 or less pulls the second 35 to the left.
		view.setPinYinNumbers(2);
		view.setUpperLetterLshBuf(letter(1, 40, 130));
		// Index 1 is the second letter's stroke: its offset is 219 instead of 254, and its y is
		// 80.
		assertArrayEquals(new int[] { 10 + 219, 80, 150 + 219, 80 }, view.getPaintData(1));
	}
}
