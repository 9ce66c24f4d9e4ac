package quavovex.android.num25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import quavovex.android.num25.ds.db.DBOpenHelper;
import quavovex.android.num25.scene.Game;
import quavovex.android.num25.scene.Main;

/** Drives the app as a player does: from the launcher, through the app's own buttons. */
final class Player {

	/** The controller of each screen started, to take it through its lifecycle as Android does. */
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	private Player() {
	}

	/** The app keeps preferences, database and sounds in static fields, which outlive one test. */
	static void freshInstall() {
		// Main's ring pulses for ever: frames run only as time is let pass, one each 16 ms
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		ReflectionHelpers.setStaticField(SharePrefs.class, "prefs", null);
		ReflectionHelpers.setStaticField(SharePrefs.class, "editor", null);
		DBOpenHelper helper = ReflectionHelpers.getStaticField(DBOpenHelper.class, "helper");
		// Closed before being dropped, so the previous test's database handle is not left open.
		if (helper != null) helper.close();
		ReflectionHelpers.setStaticField(DBOpenHelper.class, "helper", null);
		ReflectionHelpers.setStaticField(Global.class, "soundPool", null);
		ReflectionHelpers.setStaticField(Global.class, "soundPoolMap", null);
		ReflectionHelpers.setStaticField(Function.class, "mWidth", 0);
		ReflectionHelpers.setStaticField(Function.class, "mHeight", 0);
		// The screens of the previous test are forgotten.
		controllers.clear();
	}

	static Main launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), Main.class.getName());
		return focus(Robolectric.buildActivity(Main.class, launcher));
	}

	private static <T extends Activity> T focus(ActivityController<T> controller) {
		// setup() takes the screen through create, start and resume before it is stored.
		controllers.put(controller.setup().get(), controller);
		// Two 16 ms frames pass before the window gets focus.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(32));
		controller.windowFocusChanged(true);
		settle();
		return controller.get();
	}

	/** Runs the screen's animations to their end; the game clock (real time) stands still. */
	static void settle() {
		settle(4000);
	}

	/** The looper's clock jumps at once, so its frames are stepped one by one. */
	static void settle(int millis) {
		// 4000 ms is stepped as 250 frames of 16 ms.
		for (int time = 0; time < millis; time += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** Lets real time pass for the game clock, handling what the app posts meanwhile. */
	static void wait(int millis) throws InterruptedException {
		long start = System.currentTimeMillis();
		long done = 0;
		while (done < millis) {
			Thread.sleep(10);
			// Capped, so the looper never moves past millis: a 50 ms wait that overslept to 57 ms
			// still advances only 50.
			long now = Math.min(System.currentTimeMillis() - start, millis);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - done));
			done = now;
		}
	}

	static ActivityController<?> controller(Activity screen) {
		return controllers.get(screen);
	}

	static void press(Object screen, String button) {
		((View) ReflectionHelpers.getField(screen, button)).performClick();
		settle();
	}

	/** The activity that the screen started last, created and focused as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails at once if the screen started something else.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return focus(Robolectric.buildActivity(screen, next));
	}

	/** Hands the result of a finished screen to the screen that started it. */
	static void returnTo(Activity screen, Activity caller) {
		assertTrue(screen.isFinishing());
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		settle();
	}

	static Button panel(Game game, int number) {
		for (Button b : (Button[]) ReflectionHelpers.getField(game, "mButtons")) {
			if (b.getText().toString().equals(String.valueOf(number))) return b;
		}
		throw new AssertionError("no panel " + number);
	}

	/** The view showing the given drawable as its background, such as a button with no name. */
	static View find(View root, int drawable) {
		if (root.getBackground() != null && shadowOf(root.getBackground()).getCreatedFromResId() == drawable) {
			return root;
		}
		// Depth first, so the first match in child order wins.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), drawable);
				if (found != null) return found;
			}
		}
		return null;
	}

	static View find(Activity screen, int drawable) {
		return find(screen.getWindow().getDecorView(), drawable);
	}

	/** Lets real time pass until the condition holds, ten seconds at most. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 50 ms real time before the ten-second limit fails the test.
		for (int waited = 0; !condition.getAsBoolean(); waited += 50) {
			assertTrue("waited in vain", waited < 10000);
			wait(50);
		}
	}

	/** From the title screen, START and a round of 1 to 25 up to the result screen's buttons. */
	static Game playToResult(Main main) throws InterruptedException {
		press(main, "btnStartSingle");
		Game game = follow(main, Game.class);
		playRound(game, 0);
		awaitResultButtons(game);
		return game;
	}

	/** The result screen counts its times up in real time, then shows its buttons. */
	static void awaitResultButtons(Game game) throws InterruptedException {
		settle();
		View restart = ReflectionHelpers.getField(game, "btnResultStart");
		waitUntil(() -> restart.getVisibility() == View.VISIBLE);
		settle();
	}

	/** Taps 1 to 25, the last one after the given pause and a moment the screen thread is busy. */
	static void playRound(Game game, int pauseBeforeLast) throws InterruptedException {
		for (int n = 1; n <= 25; n++) {
			if (n == 25) {
				wait(pauseBeforeLast);
				// The main looper is not idled during this sleep, so clock ticks pile up before
				// the last tap.
				Thread.sleep(150); // clock ticks queue up meanwhile
			}
			panel(game, n).performClick();
			// 16 frames of 16 ms pass between taps.
			settle(250);
		}
	}
}
