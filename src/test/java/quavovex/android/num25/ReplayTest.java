/*
 * Checks that the title screen's replay button plays back a stored best round. A hand-built record
 * is saved, and the replay screen must deal that record's board with plain backgrounds. Its taps
 * must land no sooner than their recorded times, and it must end on a cleared result whose time is
 * shown as both result and best. Game's private fields are read by reflection.
 */
package quavovex.android.num25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import quavovex.android.num25.scene.Game;
import quavovex.android.num25.scene.Main;

@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

	@Before
	public void setUp() {
		Player.freshInstall();
	}

	@Test
	public void theBestRoundIsPlayedBackAtItsTimes() throws Exception {
		// panels show 25 down to 1; a wrong tap on 25 first, then 1 to 24 from 0.4 s to 1.55 s, 25 at 2 s
		StringBuilder record = new StringBuilder();
		// The record holds the 25 panel numbers, each followed by ':', then a ';'. After that
		// comes one "seconds:index:flag;" entry per tap, with flag 0 for the wrong tap and 1 for
		// the right ones, which is the shape SingleGameTest's pattern expects.
		for (int n = 25; n >= 1; n--) record.append(n).append(':');
		record.append(";0.3:0:0;");
		// Worked through: n = 1 gives 0.35 + 0.05 = 0.4 s at index 24, which shows 1; n = 24 gives
		// 1.55 s at index 1; n = 25 gives 2.0 s at index 0, which shows 25.
		for (int n = 1; n <= 25; n++) record.append(n < 25 ? 0.35 + n * 0.05 : 2.0).append(':').append(25 - n).append(":1;");
		SharePrefs.putString(RuntimeEnvironment.getApplication(), SharePrefs.SP_ID_BEST_REC, record.toString());

		Main main = Player.launch();
		Player.press(main, "btnReplay");
		long start = System.currentTimeMillis();
		Game replay = Player.follow(main, Game.class);
		Button[] panels = ReflectionHelpers.getField(replay, "mButtons");
		for (int i = 0; i < 25; i++) {
			// Panel i must show 25 - i, the recorded order rather than a shuffle, and carry
			// btn_num_00 instead of the coloured backgrounds of a live round.
			assertEquals(String.valueOf(25 - i), panels[i].getText());
			assertEquals(R.drawable.btn_num_00, SingleGameTest.background(panels[i]));
		}
		// the screen thread is busy across the last tap: clock ticks queue up
		Player.waitUntil(() -> (double) ReflectionHelpers.getField(replay, "sTime") >= 1.8);
		Thread.sleep(300);
		View result = ReflectionHelpers.getField(replay, "rlResult");
		Player.waitUntil(() -> result.getVisibility() == View.VISIBLE);
		// At least 2000 ms of wall time since the press, so taps were not replayed faster than
		// recorded.
		assertTrue(System.currentTimeMillis() - start >= 2000);
		// The recorded wrong tap vibrates for 50 ms, the same as a wrong tap in a live round in
		// SingleGameTest.
		assertEquals(50, shadowOf((Vibrator) replay.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Player.settle();
		for (Button panel : panels) {
			assertEquals(R.drawable.btn_num_clicked, SingleGameTest.background(panel));
		}
		assertEquals("25", ((TextView) ReflectionHelpers.getField(replay, "btnPlayer01")).getText());
		assertEquals(R.drawable.result_clear, SingleGameTest.background(ReflectionHelpers.getField(replay, "ivResultTitle")));
		Player.awaitResultButtons(replay);
		double time = SingleGameTest.seconds(replay, "tvResultTimer");
		// Replaying the best round must give exactly the same time as result and as best, hence a
		// delta of 0.
		assertEquals(time, SingleGameTest.seconds(replay, "tvResultBest"), 0);
		// The time must be at least the last tap's recorded 2.0 s; the failure message shows the
		// time that was read.
		assertTrue(String.valueOf(time), time >= 2.0);
	}
}
