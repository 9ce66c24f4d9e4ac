/*
 * Checks the title screen. On a fresh install the replay and rate views are hidden, and launching
 * stores the launch time and arms the reminder alarm one day later. A stored record shows the time
 * of its last tap and reveals those views. A day count of 0 arms nothing, volume keys are consumed
 * and back finishes the screen.
 */
package quavovex.android.num25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import quavovex.android.num25.scene.Main;

@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Before
	public void setUp() {
		Player.freshInstall();
	}

	@Test
	public void replayAndRateShowOnlyWithAStoredRoundAndTheReminderIsArmed() {
		long before = System.currentTimeMillis();
		Main main = Player.launch();
		for (String view : new String[] {"btnReplay", "tvReplay", "btnRate", "tvRate"}) {
			assertEquals(view, View.GONE, ((View) ReflectionHelpers.getField(main, view)).getVisibility());
		}
		// The stored launch time must not be earlier than the moment before launch.
		long launched = SharePrefs.getLong(main, SharePrefs.SP_ID_NOTIFICATION_LAST, 0);
		assertTrue(launched >= before);
		ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
		// The alarm's pending intent is aimed at ChangeDayReceiver.
		assertEquals(ChangeDayReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(launched + DAY, alarm.getTriggerAtMs(), 1000);

		// This is the smallest record the title accepts: two panels, a wrong tap and then a right
		// tap at 12.345 s.
		SharePrefs.putString(main, SharePrefs.SP_ID_BEST_REC, "1:2:;3.5:0:0;12.345:1:1;");
		main = Player.launch();
		// The replay label shows the time of the last tap.
		assertEquals("12.345", ((TextView) ReflectionHelpers.getField(main, "tvReplay")).getText().toString());
		assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(main, "btnReplay")).getVisibility());
		assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(main, "tvRate")).getVisibility());
	}

	@Test
	public void noReminderWhenTurnedOff() {
		SharePrefs.putInt(RuntimeEnvironment.getApplication(), SharePrefs.SP_ID_NOTIFICATION_DAYS, 0);
		Player.launch();
		assertNull(shadowOf(alarms()).getNextScheduledAlarm());
	}

	@Test
	public void volumeKeysAreTakenAndBackFinishes() {
		Main main = Player.launch();
		// true means the screen consumed the volume key itself.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}

	private static AlarmManager alarms() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Main.ALARM_SERVICE);
	}
}
