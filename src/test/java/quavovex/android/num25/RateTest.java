/*
 * Robolectric test that the rate action on the options screen, on the result screen and on the
 * title screen each open the app's store page with a view intent.
 */
package quavovex.android.num25;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quavovex.android.num25.scene.Game;
import quavovex.android.num25.scene.Help;
import quavovex.android.num25.scene.Main;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

	private static final String STORE_PAGE = "market://details?id=quavovex.android.num25";

	@Before
	public void setUp() {
		Player.freshInstall();
	}

	@Test
	public void helpTheTitleAndTheResultScreenOpenTheStorePage() throws Exception {
		Main main = Player.launch();
		Player.find(main, R.drawable.btn_option).performClick();
		Help help = Player.follow(main, Help.class);
		// Row 9 of the options list opens a share-style dialog.
		HelpTest.tap(help.findViewById(R.id.lv_help), 9);
		ViewGroup cells = ShareTest.dialog(help).findViewById(R.id.rl_dialog_share_intent_content);
		// The dialog holds a single cell, for rating.
		assertEquals(1, cells.getChildCount());
		assertEquals("Rate it", ((TextView) cells.findViewById(R.id.tv_dialog_share_intent_cell)).getText());
		// The clickable view inside the cell has id 0.
		cells.getChildAt(0).findViewById(0).performClick();
		assertStorePage(help);

		// A fresh title screen and a played round lead to the result screen's rate button.
		Game game = Player.playToResult(Player.launch());
		Player.press(game, "btnResultRate");
		assertStorePage(game);

		main = Player.launch();
		Player.press(main, "btnRate");
		assertStorePage(main);
	}

	/**
	 * Checks the next activity started by the screen, not one started earlier.
	 */
	private static void assertStorePage(Activity screen) {
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(STORE_PAGE, page.getDataString());
	}
}
