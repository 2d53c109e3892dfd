/*
 * Tests p010 as p000 opens it, over a book with three characters and a dictionary that has only
 * the first two. setUp names every audio source by its file offset and records each one played.
 * open() goes through p000's select-then-open taps and starts the intent they produce. touch()
 * turns 640x480 design points into screen points, and waitFor() polls state that drawing and sound
 * threads change. tearDown destroys every page opened.
 */
package mb.cnwordlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

/** p010 as p000 opens it, on a book of 啊 埃 阿 and a dictionary of 啊 and 埃. */
@RunWith(RobolectricTestRunner.class)
public class P010Test {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());
	final List<ActivityController<p010>> opened = new ArrayList<ActivityController<p010>>();

	@Before
	public void setUp() throws Exception {
		// Each file-descriptor source is named "clip@" plus its start offset, so the test can tell
		// which dictionary clip played by comparing against Dict.clips plus a multiple of
		// CLIP_SIZE.
		DataSource.setFileDescriptorTransform((fd, offset) -> "clip@" + offset);
		// Records every source as it is prepared and gives each clip a 100 ms duration, so the
		// following clip can start within a short looper idle.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		// Writes the dictionary at its fixed external-storage path with entries for 啊 and 埃 only,
		// so the book's third character, 阿, has no entry.
		Dict.write("啊", "埃");
		Books.write(new File(folder.getRoot(), "a.adr"), false, 1, "生字学习", "啊", "埃", "阿");
	}

	@After
	public void tearDown() {
		// Each page that is still open is destroyed, which ends it before the next test.
		for (ActivityController<p010> c : opened)
			c.pause().stop().destroy();
	}

	/** Opens the book from p000 (select, then open) and starts the p010 that it asks for. */
	p010 open() {
		p000 shelf = P000Test.start();
		shelf.Load_Dir_Files(folder.getRoot());
		P000Test.tap(shelf, 1);
		P000Test.tap(shelf, 1);
		// Builds p010 from the intent that p000 actually started, so the page receives exactly
		// what the shelf passes on.
		ActivityController<p010> c = Robolectric.buildActivity(p010.class, shadowOf(shelf).getNextStartedActivity());
		opened.add(c);
		return c.setup().get();
	}

	static String text(p010 page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** A touch at a point of the 640x480 design grid, as Check_Box maps it. */
	static void touch(p010 page, int id, int action, int x, int y) {
		Display d = page.getWindowManager().getDefaultDisplay();
		// The integer math takes the ceiling of x*width/640, so Check_Box's mapping back lands on
		// the intended design point. For example, x=1 on a 320-pixel-wide display gives
		// (320+639)/640 = 1 rather than 0.
		float sx = (x * d.getWidth() + 639) / 640, sy = (y * d.getHeight() + 479) / 480;
		page.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, sx, sy, 0));
	}

	static void press(p010 page, int id) {
		touch(page, id, MotionEvent.ACTION_DOWN, 0, 0);
		touch(page, id, MotionEvent.ACTION_UP, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 5 ms for up to 10 seconds, because drawing and sound run off the main
		// thread, and then asserts the condition one last time.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(5);
		assertTrue(done.getAsBoolean());
	}

	static boolean drawn() {
		// Entry 0's glyph has cells at (10,10) and (20,20), so both pixels turn blue once 啊 has
		// been drawn into the first bitmap.
		return QY.qy.bitmap[0].getPixel(10, 10) == Color.BLUE && QY.qy.bitmap[0].getPixel(20, 20) == Color.BLUE;
	}

	@Test
	public void pageShowsExplanationAndTappedTopic() {
		p010 page = open();
		assertEquals("啊-0", text(page, R.id.textView1));
		assertEquals("啊-1", text(page, R.id.textView2));

		((GridView) page.findViewById(R.id.gridView1)).performItemClick(null, 2, 2);
		assertEquals("啊-3", text(page, R.id.textView2));
	}

	@Test
	public void missingDictionaryClosesThePage() {
		assertTrue(new File(Environment.getExternalStorageDirectory(), "教学软件/辞典大全/新华辞典/新华辞典").delete());
		assertTrue(open().isFinishing());
	}

	@Test
	public void characterMissingFromDictionaryShowsEntryZero() {
		// A saved box of 2 reopens the page on 阿. Because the dictionary has no entry for 阿, the
		// page falls back to entry 0's text.
		RuntimeEnvironment.getApplication().getSharedPreferences("p010", 0).edit().putInt("box", 2).commit();
		p010 page = open();
		assertEquals(2, page.box);
		assertEquals("啊-0", text(page, R.id.textView1));
	}

	@Test
	public void strokesAreDrawnAndTouchRedrawsThem() throws Exception {
		p010 page = open();
		waitFor(() -> drawn() && page.redraw == 1 && played.size() == 1);
		// A stray red pixel is painted first. After the touch at design point (130,200), the glyph
		// is drawn again, a second clip plays, and the stray pixel is transparent, which shows the
		// bitmap is cleared before redrawing.
		QY.qy.bitmap[0].setPixel(0, 0, Color.RED);

		touch(page, R.id.imageView1, MotionEvent.ACTION_DOWN, 130, 200);
		waitFor(() -> played.size() == 2);
		assertTrue(drawn());
		assertEquals(Color.TRANSPARENT, QY.qy.bitmap[0].getPixel(0, 0));
	}

	@Test
	public void soundTouchPlaysClipsOneAfterAnother() throws Exception {
		p010 page = open();
		// The animation's own sound: let its thread finish starting the clip before the touch.
		waitFor(() -> page.redraw == 1 && played.size() == 1
				&& shadowOf(QY.qy.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
		// Gives the animation's thread time to finish with its clip, so the played list only sees
		// sounds from the touch.
		Thread.sleep(200);
		played.clear();

		touch(page, R.id.imageView1, MotionEvent.ACTION_DOWN, 100, 370);
		DataSource first = DataSource.toDataSource("clip@" + Dict.clips);
		assertEquals(List.of(first), played);
		// Entry 0's sounds are clips 0 and 1. The first starts at once on the touch, and the
		// second, starting CLIP_SIZE bytes later, plays only after the main looper runs past the
		// first clip's 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(List.of(first, DataSource.toDataSource("clip@" + (Dict.clips + Dict.CLIP_SIZE))), played);
	}

	@Test
	public void pagingStopsAtBothEnds() {
		p010 page = open();
		press(page, R.id.imageButton_page_down);
		assertEquals("埃-0", text(page, R.id.textView1));
		// Paging goes 0 to 1 to 2, and a further page down stays at 2. Left returns to 1, and page
		// up reaches 0 and stays there. Menu item 0 then jumps from 2 back to 0.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		press(page, R.id.imageButton_page_down);
		assertEquals(2, page.box);
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(1, page.box);
		press(page, R.id.imageButton_page_up);
		press(page, R.id.imageButton_page_up);
		assertEquals(0, page.box);
		assertEquals("啊-0", text(page, R.id.textView1));

		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(2, page.box);
		shadowOf(page).clickMenuItem(0);
		assertEquals(0, page.box);
	}

	@Test
	public void exitSavesEntryAndReopensThere() {
		p010 page = open();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		press(page, R.id.imageButton_page_down);
		press(page, R.id.imageButton_exit);
		assertTrue(page.isFinishing());
		// Destroying the finished page lets go of its wake lock. Removing it from the list keeps
		// tearDown from destroying it a second time.
		opened.remove(0).pause().stop().destroy();
		assertFalse(lock.isHeld());

		p010 again = open();
		assertEquals(1, again.box);
		assertEquals("埃-0", text(again, R.id.textView1));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}
}
