/*
 * Launches whatever activity the manifest marks as the launcher and prints the text of each list
 * row. It then checks that an unregistered start shows a single row and that tapping it starts
 * nothing.
 */
package mb.cnwordlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does and prints the rows of p000's list (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherShowsUnregisteredRowAndTapsOpenNothing() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("mb.cnwordlearn");
		// The class comes from the launch intent rather than being named here, so the test follows
		// the manifest, and the cast to p000 below requires the launcher to be p000.
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume, so the list is filled
		// before it is read.
		Activity activity = Robolectric.buildActivity(start, launch).setup().get();
		ListView list = activity.findViewById(R.id.listView1);
		for (int i = 0; i < list.getCount(); i++)
			System.out.println("row " + i + ": "
					+ ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.listitem_name)).getText());

		assertEquals(1, list.getCount());
		assertEquals("  **********软件没有注册***********", ((p000) activity).list.get(0).get("name"));
		list.performItemClick(null, 0, 0);
		// Idles the main looper so that any work posted by the click runs before the test checks
		// for a started activity.
		shadowOf(activity.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
