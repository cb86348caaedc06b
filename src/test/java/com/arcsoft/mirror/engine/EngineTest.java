/*
 * Checks the engine's recording rule after init: startRecord refuses 1L as its fourth argument and
 * accepts 3L, refuses a second start while one runs, and accepts again after stopRecord. The clip
 * file comes from a fresh temporary folder, and the engine is recycled after the test.
 */
package com.arcsoft.mirror.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	final Engine engine = new Engine();

	@After
	public void tearDown() {
		engine.recycle();
	}

	@Test
	public void recordsOneClipAtATimeOfTwoSecondsOrMore() throws Exception {
		engine.init();
		String clip = folder.newFile("clip.mp4").getPath();
		assertFalse("too short", engine.startRecord(clip, 320, 240, 1L, 0, true, null));
		assertTrue(engine.startRecord(clip, 320, 240, 3L, 0, true, null));
		assertFalse("one is running", engine.startRecord(clip, 320, 240, 3L, 0, true, null));
		engine.stopRecord();
		assertTrue("stopped, a new one may start", engine.startRecord(clip, 320, 240, 3L, 0, true, null));
	}
}
