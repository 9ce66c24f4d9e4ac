/*
 * Checks the share dialog opened from the help list and from the result screen. installApp
 * registers activities for image sends with Robolectric's package manager, and the dialog shows a
 * cell only for those among them that it offers. Picking a cell starts an ACTION_SEND to that
 * activity carrying a text and an image file, then dismisses the dialog fragment. The fragment is
 * found by its "dialog" tag, and native graphics give the shared bitmaps real pixels.
 */
package quavovex.android.num25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import quavovex.android.num25.scene.Game;
import quavovex.android.num25.scene.Help;
import quavovex.android.num25.scene.Main;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

	@Before
	public void setUp() {
		Player.freshInstall();
	}

	@Test
	public void helpSharesTheImageAndRecordWithAListedApp() {
		// Three send targets are registered, but the one under org.example.other must not be
		// offered, which is why two cells are expected.
		installApp("com.twitter.android", "com.twitter.android.Composer", "Twitter");
		installApp("org.example.other", "org.example.other.Send", "Other");
		installApp("com.instagram.android", "com.instagram.android.Share", "Instagram");
		Help help = openHelp();
		// Row 8 of the help list opens the share dialog.
		HelpTest.tap(help.findViewById(R.id.lv_help), 8);

		ViewGroup cells = dialog(help).findViewById(R.id.rl_dialog_share_intent_content);
		assertEquals(2, cells.getChildCount());
		// findViewById on the whole group returns the first match, which is the first cell's
		// label.
		assertEquals("Twitter", ((TextView) cells.findViewById(R.id.tv_dialog_share_intent_cell)).getText());
		assertEquals("Instagram", ((TextView) cells.getChildAt(1).findViewById(R.id.tv_dialog_share_intent_cell)).getText());
		// Each cell's clickable view has id 0, so findViewById(0) reaches it inside the chosen
		// cell.
		cells.getChildAt(0).findViewById(0).performClick();
		Player.settle();

		Intent sent = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.twitter.android.Composer", sent.getComponent().getClassName());
		// On a fresh install, best and battle results are all zero, so the text is known exactly.
		assertEquals("Num25 - tap 1 to 25 Best 0.000 / Battle 0 win 0 lost http://app.example/share",
				sent.getStringExtra(Intent.EXTRA_TEXT));
		// EXTRA_STREAM is a Uri whose path is decoded as a local file, so the image must already
		// be written when the intent starts.
		Bitmap image = BitmapFactory.decodeFile(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The pixel at (100, 20) must carry the expected colour, which shows a picture was
		// actually drawn into the file.
		assertEquals(0xFF1976D2, image.getPixel(100, 20));
		// A null lookup means choosing an app also dismissed the dialog fragment.
		assertNull(dialogFragment(help));
	}

	@Test
	public void withNoListedAppOnlyCancelIsOffered() {
		Help help = openHelp();
		HelpTest.tap(help.findViewById(R.id.lv_help), 8);
		Dialog dialog = dialog(help);
		// With no matching app there are no cells, and the negative button is left as the way out.
		assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.rl_dialog_share_intent_content)).getChildCount());
		dialog.findViewById(R.id.btn_dialog_share_intent_negative).performClick();
		Player.settle();
		assertNull(dialogFragment(help));
	}

	@Test
	public void aDialogShownWhenHelpIsRecreatedIsClosed() {
		installApp("com.twitter.android", "com.twitter.android.Composer", "Twitter");
		Help help = openHelp();
		HelpTest.tap(help.findViewById(R.id.lv_help), 8);
		// Android takes Help down in the background, then brings it back with the dialog
		Bundle saved = new Bundle();
		// Saving state and then destroying the activity mimics the system reclaiming Help;
		// setup(saved) rebuilds it from that bundle, and the fragment must not come back.
		Player.controller(help).saveInstanceState(saved).pause().stop().destroy();
		Help restored = Robolectric.buildActivity(Help.class, help.getIntent()).setup(saved).get();
		Player.settle();
		assertNull(dialogFragment(restored));
	}

	@Test
	public void theResultScreenSharesAScreenshotWithTheBannerStrip() throws Exception {
		installApp("jp.naver.line.android", "jp.naver.line.android.Share", "LINE");
		// playToResult plays a round through to the result screen before sharing.
		Game game = Player.playToResult(Player.launch());
		Player.press(game, "btnResultShare");
		ViewGroup cells = dialog(game).findViewById(R.id.rl_dialog_share_intent_content);
		cells.getChildAt(0).findViewById(0).performClick();

		Intent sent = shadowOf(game).getNextStartedActivity();
		assertEquals("jp.naver.line.android.Share", sent.getComponent().getClassName());
		// The text carries the best time as Function.getBestResult formats it.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Best " + Function.getBestResult(game)));
		Bitmap image = BitmapFactory.decodeFile(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The screenshot is as tall as the content view, and its strip 5 px above the bottom edge
		// must carry the same colour checked in the help image.
		assertEquals(game.findViewById(android.R.id.content).getHeight(), image.getHeight());
		assertEquals(0xFF1976D2, image.getPixel(5, image.getHeight() - 5));
	}

	private static Help openHelp() {
		Main main = Player.launch();
		Player.find(main, R.drawable.btn_option).performClick();
		return Player.follow(main, Help.class);
	}

	static void installApp(String pkg, String activity, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = activity;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		info.nonLocalizedLabel = label;
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
	}

	static DialogShareIntent dialogFragment(FragmentActivity screen) {
		// Returns null when no fragment holds the "dialog" tag, which the tests use to show that
		// the dialog was dismissed.
		return (DialogShareIntent) screen.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	static Dialog dialog(FragmentActivity screen) {
		// Call this only while the fragment exists, since dialogFragment returns null otherwise.
		return dialogFragment(screen).getDialog();
	}
}
