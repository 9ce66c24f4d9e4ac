/*
 * Robolectric test of the ranking button on the result screen: the first press signs in, submits
 * the best time in milliseconds and opens the timer leaderboard. A second press submits nothing
 * again and still opens it.
 */
package quavovex.android.num25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.Games;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import quavovex.android.num25.scene.Game;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	@Before
	public void setUp() {
		Player.freshInstall();
	}

	@Test
	public void rankingSignsInSubmitsTheRecordsAndOpensTheLeaderboard() throws Exception {
		Game game = Player.playToResult(Player.launch());
		Player.press(game, "btnResultRank");

		Map<String, Long> submitted = game.getGameHelper().getApiClient().getSubmittedScores();
		// The best time is shown in seconds, e.g. "12.345" becomes 12345 ms.
		long bestMs = Math.round(Double.parseDouble(Function.getBestResultDot(game)) * 1000);
		// 1 ms tolerance covers rounding.
		assertEquals(bestMs, submitted.get("leaderboard_best_timer"), 1);
		// No battle has been played, so no win count is sent.
		assertFalse("no battle yet", submitted.containsKey("leaderboard_vs_win"));
		assertLeaderboard(shadowOf(game).getNextStartedActivityForResult());

		submitted.clear();
		Player.press(game, "btnResultRank");
		// The same records are not submitted twice.
		assertEquals(0, submitted.size());
		assertLeaderboard(shadowOf(game).getNextStartedActivityForResult());
	}

	private static void assertLeaderboard(IntentForResult started) {
		// The request code the leaderboard screen is started with.
		assertEquals(5001, started.requestCode);
		assertEquals("leaderboard_best_timer", started.intent.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));
	}
}
