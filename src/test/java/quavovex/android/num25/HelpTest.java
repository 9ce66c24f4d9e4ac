/*
 * Robolectric test of the options screen: each tap on an option row stores the new value in the
 * preferences and updates that row's text. The reminder row cycles through 3, 7, off and 1 days
 * and schedules an alarm that many days ahead.
 */
package quavovex.android.num25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quavovex.android.num25.scene.Help;
import quavovex.android.num25.scene.Main;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	/**
	 * 86,400,000 ms.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Before
	public void setUp() {
		Player.freshInstall();
	}

	@Test
	public void optionsAreToggledAndStoredAndTheReminderCycles() {
		Main main = Player.launch();
		Player.find(main, R.drawable.btn_option).performClick();
		Help help = Player.follow(main, Help.class);
		ListView list = help.findViewById(R.id.lv_help);
		// Ten rows, with section headers at positions 0 and 7.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("Options", text(list, 0, R.id.tv_help_row_section));
		assertEquals("Other", text(list, 7, R.id.tv_help_row_section));
		// The ad banner sits as the second child of the screen's layout.
		assertTrue(((RelativeLayout) help.findViewById(R.id.rl_help)).getChildAt(1) instanceof AdView);

		tap(list, 1);
		// The default true would hide a missing write, so false proves the value was stored.
		assertFalse(SharePrefs.getBoolean(help, SharePrefs.SP_ID_EFFECT, true));
		assertEquals("Sound effects : OFF", text(list, 1, R.id.tv_help_row_sub));
		tap(list, 2);
		assertFalse(SharePrefs.getBoolean(help, SharePrefs.SP_ID_VIB, true));
		assertEquals("Vibrate on a wrong tap : OFF", text(list, 2, R.id.tv_help_row_sub));
		tap(list, 2);
		// A default of false likewise proves true was stored.
		assertTrue(SharePrefs.getBoolean(help, SharePrefs.SP_ID_VIB, false));

		AlarmManager alarms = (AlarmManager) help.getSystemService(Help.ALARM_SERVICE);
		// Starting from a fresh install, each tap moves to the next value: 3, 7, 0 (off), then 1.
		for (int days : new int[] {3, 7, 0, 1}) {
			tap(list, 3);
			assertEquals(days, SharePrefs.getInt(help, SharePrefs.SP_ID_NOTIFICATION_DAYS, -1));
			assertEquals(days == 0 ? "OFF" : "Every " + days + " days", text(list, 3, R.id.tv_help_row_sub));
			if (days != 0) {
				// Allows 2 seconds between the app's clock reading and the test's.
				assertEquals(System.currentTimeMillis() + days * DAY,
						shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs(), 2000);
			}
		}
		// Changing the reminder clears the first-time flag.
		assertFalse(SharePrefs.getBoolean(help, SharePrefs.SP_ID_NOTIFICATION_FIRST, true));
	}

	static void tap(ListView list, int position) {
		list.performItemClick(null, position, position);
		Player.settle();
	}

	static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		TextView view = row.findViewById(id);
		// Fails if the row hides the requested text view.
		assertEquals(View.VISIBLE, view.getVisibility());
		return view.getText().toString();
	}
}
