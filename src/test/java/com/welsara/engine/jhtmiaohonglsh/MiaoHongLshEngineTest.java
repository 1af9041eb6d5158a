/*
 * Checks that MiaoHongLshEngine reads a stroke letter from a file path and from a byte array, and
 * reports the same stroke count either way. After an open, the test reads the horizontal bounds
 * and each stroke's data: paint data as line-segment endpoints, spark data as the points
 * themselves. A close, or an open of a truncated letter, must leave the engine closed with no
 * strokes, and indexes outside the strokes give null.
 */
package com.welsara.engine.jhtmiaohonglsh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MiaoHongLshEngineTest {
	/** Two strokes: (10,40) (200,40) (200,180), then (60,50) (90,50). */
	static final byte[] LETTER = { 2, 3, 10, 40, (byte) 200, 40, (byte) 200, (byte) 180, 2, 60, 50, 90, 50 };

	/** Writes the letter to a temporary .lsh file, as the engine and the view open it by path. */
	public static File writeLetter(byte[] letter) throws IOException {
		File file = File.createTempFile("letter", ".lsh");
		// The file is removed when the JVM exits, so repeated runs leave no letters behind.
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(letter);
		}
		return file;
	}

	@Test
	public void openedLetterGivesItsStrokesBoundsAndData() throws IOException {
		MiaoHongLshEngine engine = new MiaoHongLshEngine();
		assertTrue(engine.open(writeLetter(LETTER).getPath()));
		assertEquals(2, engine.getDispNumber());
		assertTrue(engine.open(LETTER));
		assertEquals(2, engine.getDispNumber());
		// The bounds are the smallest and largest x over all points; the expected 200 is stored as
		// (byte) 200, so the engine must read bytes as unsigned.
		assertEquals(10, engine.getDispLeft());
		assertEquals(200, engine.getDispRight());
		// Three points make two segments, each given as start and end, so (200,40) appears twice
		// and six values become eight.
		assertArrayEquals(new int[] { 10, 40, 200, 40, 200, 40, 200, 180 }, engine.getPaintData(0));
		assertArrayEquals(new int[] { 60, 50, 90, 50 }, engine.getPaintData(1));
		assertArrayEquals(new int[] { 10, 40, 200, 40, 200, 180 }, engine.getSparkData(0));
		assertNull(engine.getPaintData(2));
		assertNull(engine.getSparkData(-1));

		engine.close();
		assertFalse(engine.isOpen());
		assertEquals(0, engine.getDispNumber());
		assertNull(engine.getPaintData(0));
	}

	@Test
	public void failedOpenLeavesTheEngineClosed() {
		MiaoHongLshEngine engine = new MiaoHongLshEngine();
		assertTrue(engine.open(LETTER));
		// This declares two strokes, the first of three points, but holds only one point, so the
		// open fails and also drops the letter opened just before.
		assertFalse(engine.open(new byte[] { 2, 3, 10, 40 }));
		assertFalse(engine.isOpen());
		assertEquals(0, engine.getDispNumber());
		assertFalse(engine.open(new byte[0]));
		assertFalse(engine.open("/nonexistent/letter.lsh"));
	}
}
