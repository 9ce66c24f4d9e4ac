/*
 * Plays single-player rounds from the title screen and inspects Game's private fields by
 * reflection. It checks the board's colours, the clock, the stored best record, the result panel
 * and both restart buttons. It also checks that the clock starts only once taps count and freezes
 * once the screen is left, and that a hard round restarts on plain panels. The static helpers are
 * shared with ReplayTest and ShareTest.
 */
package quavovex.android.num25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import quavovex.android.num25.scene.Game;
import quavovex.android.num25.scene.Main;

@RunWith(RobolectricTestRunner.class)
public class SingleGameTest {

	@Before
	public void setUp() {
		Player.freshInstall();
	}

	@Test
	public void aRoundIsTimedStoredAsBestAndRestartDealsANewBoard() throws Exception {
		Main main = Player.launch();
		Player.press(main, "btnStartSingle");
		Game game = Player.follow(main, Game.class);
		Map<Integer, Integer> colours = new HashMap<Integer, Integer>();
		for (Button panel : (Button[]) ReflectionHelpers.getField(game, "mButtons")) {
			colours.merge(background(panel), 1, Integer::sum);
		}
		// A normal round deals five panels with each of five backgrounds, 25 in all.
		assertEquals(Map.of(R.drawable.btn_num_01, 5, R.drawable.btn_num_02, 5, R.drawable.btn_num_03, 5,
				R.drawable.btn_num_04, 5, R.drawable.btn_num_05, 5), colours);
		Player.wait(100);
		// The timer already reads above zero 100 ms after the screen opens.
		assertTrue(seconds(game, "tvTimer") > 0);

		Button two = Player.panel(game, 2);
		// Tapping 2 while 1 is still due is the wrong tap, which vibrates for 50 ms.
		two.performClick();
		Player.settle(250);
		assertEquals(50, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Player.playRound(game, 600);
		assertEquals(R.drawable.btn_num_clicked, background(two));
		assertEquals("25", ((TextView) ReflectionHelpers.getField(game, "btnPlayer01")).getText());
		String first = best(game);
		// The pattern is 25 numbers each followed by ':', then ';', one wrong-tap entry flagged 0,
		// and then 25 right taps flagged 1.
		assertTrue(first, first.matches("(\\d+:){25};\\d+\\.\\d+:\\d+:0;(\\d+\\.\\d+:\\d+:1;){25}"));
		// The wrong-tap entry records the board index of the panel showing 2.
		assertEquals(board(game).indexOf("2"), Integer.parseInt(first.split(";")[1].split(":")[1]));
		assertEquals(R.drawable.result_clear, background(ReflectionHelpers.getField(game, "ivResultTitle")));
		Player.awaitResultButtons(game);
		// A tolerance of 0.0005 s, because the labels show three decimals, as in "12.345".
		assertEquals(time(first), seconds(game, "tvResultTimer"), 0.0005);
		assertEquals(time(first), seconds(game, "tvResultBest"), 0.0005);

		// slower: the best stays
		List<String> board = board(game);
		Player.press(game, "btnResultStart");
		// Pressing start on the result screen deals a new board.
		assertNotEquals(board, board(game));
		Player.playRound(game, 1500);
		// A slower round, with 1500 passed to playRound, leaves the stored best untouched.
		assertEquals(first, best(game));
		Player.awaitResultButtons(game);
		assertTrue(seconds(game, "tvResultTimer") > time(first));
		assertEquals(time(first), seconds(game, "tvResultBest"), 0.0005);

		// restart in play, then faster: a new best
		Player.press(game, "btnResultStart");
		board = board(game);
		Player.press(game, "btnRestart");
		assertNotEquals(board, board(game));
		Player.playRound(game, 0);
		// Passing 0 to playRound gives a faster round, which replaces the best.
		assertTrue(time(best(game)) < time(first));
	}

	@Test
	public void theClockRunsFromTheCountdownsEndUntilThePlayerLeaves() throws Exception {
		Main main = Player.launch();
		Player.press(main, "btnStartSingle");
		Game game = Player.follow(main, Game.class);
		// restart in play; 1 is tapped as soon as taps count, 2 some 0.4 s later, after the
		// clock's label has slid in
		((View) ReflectionHelpers.getField(game, "btnRestart")).performClick();
		while (playing(game)) Player.settle(16);
		while (!playing(game)) Player.settle(16);
		Player.wait(40); // the clock's first tick
		Player.panel(game, 1).performClick();
		Thread.sleep(300);
		Player.settle(250);
		Player.wait(100);
		Player.panel(game, 2).performClick();
		String[] taps = ((String) ReflectionHelpers.getField(game, "mSaveRecord")).split(";");
		// Entries are "seconds:index:flag", and the real 300 ms sleep must show up as at least 0.3
		// s between the first two taps.
		assertTrue(taps[1], time(taps[1]) - time(taps[0]) >= 0.3);

		// back in play: the clock stops with the screen
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back in play finishes the screen; the lifecycle is then driven to destroy so the clock
		// can be checked for stopping.
		assertTrue(game.isFinishing());
		Player.controller(game).pause().stop().destroy();
		double shown = seconds(game, "tvTimer");
		Player.wait(200);
		// The label must not change over 200 ms after the screen is destroyed.
		assertEquals(shown, seconds(game, "tvTimer"), 0);
	}

	@Test
	public void aHardRoundRestartsOnUntouchedPanels() throws Exception {
		// A difficulty of 1 is the hard setting, whose restarted panels all carry btn_num_00.
		SharePrefs.putInt(RuntimeEnvironment.getApplication(), SharePrefs.SP_ID_DIFF, 1);
		Game game = Player.playToResult(Player.launch());
		Player.press(game, "btnResultStart");
		for (Button panel : (Button[]) ReflectionHelpers.getField(game, "mButtons")) {
			assertEquals(R.drawable.btn_num_00, background(panel));
		}
	}

	private static boolean playing(Game game) {
		// Status 2 is what these tests treat as playing.
		return (int) ReflectionHelpers.getField(game, "mStatus") == 2;
	}

	static int background(View view) {
		// getCreatedFromResId gives the drawable resource the background came from, so resource
		// ids can be compared directly.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static List<String> board(Game game) {
		List<String> board = new ArrayList<String>();
		for (Button panel : (Button[]) ReflectionHelpers.getField(game, "mButtons")) {
			board.add(panel.getText().toString());
		}
		return board;
	}

	private static String best(Game game) {
		return SharePrefs.getString(game, SharePrefs.SP_ID_BEST_REC, null);
	}

	/** The finishing time of a stored round: the time of its last tap. */
	private static double time(String record) {
		String[] taps = record.split(";");
		// Worked example: "1:2:;3.5:0:0;12.345:1:1;" splits into three parts, because split drops
		// the trailing empty one; the last part's first field gives 12.345. A single entry gives
		// its own time.
		return Double.parseDouble(taps[taps.length - 1].split(":")[0]);
	}

	static double seconds(Game game, String label) {
		// Parses the label as seconds; text that is not a number throws NumberFormatException.
		return Double.parseDouble(((TextView) ReflectionHelpers.getField(game, label)).getText().toString());
	}
}
