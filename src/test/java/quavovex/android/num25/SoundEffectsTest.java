/*
 * Checks that pressing START, a wrong tap and a right tap each play their own sound once, and that
 * none play when the effect preference is off. Counts are read from Robolectric's ShadowSoundPool
 * for each raw resource.
 */
package quavovex.android.num25;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import quavovex.android.num25.scene.Game;
import quavovex.android.num25.scene.Main;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectsTest {

	@Before
	public void setUp() {
		Player.freshInstall();
	}

	@Test
	public void buttonsAndTapsPlayTheirSounds() {
		int[] played = playStartAndTwoTaps();
		assertEquals(1, played[0]);
		assertEquals(1, played[1]);
		assertEquals(1, played[2]);
	}

	@Test
	public void noSoundWhenEffectsAreOff() {
		SharePrefs.putBoolean(RuntimeEnvironment.getApplication(), SharePrefs.SP_ID_EFFECT, false);
		int[] played = playStartAndTwoTaps();
		// With effects off, the three counts must all be zero, so their sum is checked.
		assertEquals(0, played[0] + played[1] + played[2]);
	}

	/** START, a wrong tap and a right one: how often the button, wrong and right sounds played. */
	private static int[] playStartAndTwoTaps() {
		Main main = Player.launch();
		Player.press(main, "btnStartSingle");
		Game game = Player.follow(main, Game.class);
		Player.panel(game, 2).performClick();
		Player.settle(250);
		Player.panel(game, 1).performClick();
		Player.settle(250);
		// The sound pool is held by the Global application object, so it is shared by every
		// screen.
		ShadowSoundPool sounds = shadowOf(((Global) game.getApplication()).getSoundPool());
		return new int[] {sounds.getResourcePlaybacks(R.raw.se_button).size(),
				sounds.getResourcePlaybacks(R.raw.se_wrong).size(),
				sounds.getResourcePlaybacks(R.raw.se_right).size()};
	}
}
