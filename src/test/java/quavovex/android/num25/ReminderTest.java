/*
 * Checks the reminder alarm from end to end. Firing the app's pending alarm posts a notification
 * whose title and text come from stored preferences, and it arms the next alarm that many days
 * ahead. A day count of 0 posts nothing and leaves no alarm. A boot broadcast re-arms the alarm
 * from the stored last-launch time without posting anything. Alarms are fired through
 * Robolectric's ShadowAlarmManager, and notifications are read from ShadowNotificationManager.
 */
package quavovex.android.num25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Player.freshInstall();
	}

	@Test
	public void theAlarmPostsTheReminderAndArmsTheNextOne() {
		// fire() takes whichever alarm is pending, so one must be armed first; TitleScreenTest
		// shows that launching the title screen arms it.
		Player.launch();
		fire();
		Notification first = notification();
		assertEquals("Num25 (change it in help)", first.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Time for a round! Reminder every 1 days", first.extras.getString(Notification.EXTRA_TEXT));
		// The next alarm is due one day from now, with 2000 ms of slack for the time between
		// arming it and reading the clock here.
		assertEquals(System.currentTimeMillis() + DAY, alarms().peekNextScheduledAlarm().getTriggerAtMs(), 2000);

		// chosen by hand in Help
		SharePrefs.putBoolean(context, SharePrefs.SP_ID_NOTIFICATION_FIRST, false);
		// With the first-reminder flag cleared, the title loses its help suffix, and the 3 shows
		// up both in the text and in the spacing: now + 3 * 86,400,000 ms.
		SharePrefs.putInt(context, SharePrefs.SP_ID_NOTIFICATION_DAYS, 3);
		fire();
		Notification chosen = notification();
		assertEquals("Num25", chosen.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Time for a round! Reminder every 3 days", chosen.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(System.currentTimeMillis() + 3 * DAY, alarms().peekNextScheduledAlarm().getTriggerAtMs(), 2000);
	}

	@Test
	public void nothingIsPostedWhenTurnedOff() {
		Player.launch();
		// A day count of 0 turns reminders off, so firing the alarm that was already armed must
		// post nothing and arm nothing further.
		SharePrefs.putInt(context, SharePrefs.SP_ID_NOTIFICATION_DAYS, 0);
		fire();
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void afterBootTheAlarmIsArmedFromTheLastLaunch() {
		// Five days back, so the expected trigger lastLaunch + DAY is four days in the past; this
		// shows the alarm is counted from the stored launch time, not from now.
		long lastLaunch = System.currentTimeMillis() - 5 * DAY;
		SharePrefs.putLong(context, SharePrefs.SP_ID_NOTIFICATION_LAST, lastLaunch);
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Player.settle();
		assertEquals(1, alarms().getScheduledAlarms().size());
		// Exact equality with no tolerance, since the trigger is derived only from the stored
		// value.
		assertEquals(lastLaunch + DAY, alarms().peekNextScheduledAlarm().getTriggerAtMs());
		// the reminder waits for that alarm
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
	}

	/** Fires the app's pending alarm as the system would. */
	private void fire() {
		// Only the earliest alarm is fired; fireAlarm sends its pending intent as the system would
		// at trigger time.
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		alarms().fireAlarm(alarm);
		Player.settle();
	}

	private Notification notification() {
		// The reminder is posted under the id R.string.app_name, so that value is the lookup key.
		return shadowOf(notifications()).getNotification(R.string.app_name);
	}

	private ShadowAlarmManager alarms() {
		// The shadow records alarms set through the real AlarmManager, so they can be inspected
		// and fired by hand.
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	private NotificationManager notifications() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
