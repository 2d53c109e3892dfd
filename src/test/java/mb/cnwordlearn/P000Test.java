/*
 * Tests how p000 fills its list with books from a folder and opens one. Helper files from Books
 * are written into a temporary folder, and start() gets past the launch state by setting
 * thread_run. The shelf is read with Load_Dir_Files or, through reflection, with LoadAllSynClass
 * from a faked NotePadProvider.cur, and rows are tapped with tap(). Opening a book is checked
 * through the intent it starts, the characters QY.qy holds and the saved "box" preference.
 */
package mb.cnwordlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/** p000's book shelf and opening a book, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class P000Test {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** p000 as the launcher starts it, then the registered branch's start: thread_run = true. */
	static p000 start() {
		// setup() runs the launch path, which leaves the unregistered state. Setting the static
		// thread_run afterwards lets later list loads and taps behave as in the registered branch.
		p000 activity = Robolectric.buildActivity(p000.class).setup().get();
		p000.thread_run = true;
		return activity;
	}

	static void tap(p000 activity, int row) {
		((ListView) activity.findViewById(R.id.listView1)).performItemClick(null, row, row);
		// Idles the main looper so that the work posted by the click has run before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> names(List<QY.Title_Type> items) {
		List<String> names = new ArrayList<String>();
		for (QY.Title_Type t : items)
			names.add(t.text_en);
		return names;
	}

	@Test
	public void shelfListsOnlyLowerCaseBooksForComputersWithTheSection() throws Exception {
		File dir = folder.getRoot();
		Books.write(new File(dir, "good.adr"), false, 1, "第一课 生字学习", "啊", "埃");
		Books.write(new File(dir, "nopc.adr"), false, 0, "生字学习", "啊");
		Books.write(new File(dir, "other.adr"), false, 1, "课文朗读", "啊");
		Books.write(new File(dir, "upper.ADR"), false, 1, "生字学习", "啊");
		try (FileOutputStream out = new FileOutputStream(new File(dir, "text.adr"))) {
			out.write("not a book".getBytes("UTF-8"));
		}
		p000 activity = start();
		activity.Load_Dir_Files(dir);

		assertEquals(2, activity.list.size());
		assertEquals("good.adr", activity.list.get(1).get("name"));
	}

	@Test
	public void emptyShelfShowsDownloadRow() throws Exception {
		p000 activity = start();
		activity.list.clear();
		// The fake registration row carries the empty temporary folder in its note column, and
		// moveToFirst puts the cursor on that row before LoadAllSynClass reads it. LoadAllSynClass
		// is private, hence the reflection.
		MatrixCursor registered = new MatrixCursor(new String[] { "title", "note" });
		registered.addRow(new Object[] { "", folder.getRoot().getPath() });
		registered.moveToFirst();
		NotePadProvider.cur = registered;
		Method load = p000.class.getDeclaredMethod("LoadAllSynClass");
		load.setAccessible(true);
		load.invoke(activity);

		assertEquals(1, activity.list.size());
		assertEquals("没教材,请下载！", activity.list.get(0).get("name"));
		assertNull(activity.list.get(0).get("file"));
	}

	@Test
	public void firstTapSelectsSecondTapOpensBook() throws Exception {
		Books.write(new File(folder.getRoot(), "a.adr"), false, 1, "生字学习", "啊", "埃", "阿");
		p000 activity = start();
		activity.Load_Dir_Files(folder.getRoot());

		// Tapping row 1 once only selects the book. The second tap opens it: p010 is started,
		// QY.qy holds the three characters in file order, and row 1 is saved as "box" in the p000
		// preferences.
		tap(activity, 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(activity, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(p010.class.getName(), started.getComponent().getClassName());
		assertEquals(List.of("啊", "埃", "阿"), names(QY.qy.Mulu_Item));
		assertEquals(1, activity.getSharedPreferences("p000", 0).getInt("box", -1));
	}

	@Test
	public void xorBookListsAndOpensLikePlainBook() throws Exception {
		// A book whose words are XORed with FACTOR must be listed at the same row and decode to
		// the same characters as a plain book.
		Books.write(new File(folder.getRoot(), "x.adr"), true, 1, "生字学习", "啊", "埃");
		p000 activity = start();
		activity.Load_Dir_Files(folder.getRoot());
		assertEquals("x.adr", activity.list.get(1).get("name"));

		tap(activity, 1);
		tap(activity, 1);
		assertEquals(List.of("啊", "埃"), names(QY.qy.Mulu_Item));
	}

	@Test
	public void exitButtonClosesShelfAndReleasesWakeLock() {
		ActivityController<p000> c = Robolectric.buildActivity(p000.class).setup();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// Only ACTION_UP is dispatched, and that alone finishes the activity. The wake lock
		// acquired during setup is let go once the activity is paused, stopped and destroyed.
		c.get().findViewById(R.id.imageButton_exit).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		assertFalse(lock.isHeld());
	}
}
