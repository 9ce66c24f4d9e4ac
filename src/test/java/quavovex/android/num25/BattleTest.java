/*
 * Robolectric tests of the two-phone battle mode, with a faked Bluetooth adapter and one paired
 * rival. The rival's side is played by writing into and reading from the shadow socket's streams,
 * as ";"-separated messages. Each test enters the game from the title screen, picks the rival or
 * waits, and checks the dialogs, listening state, sent messages, results and the stored battle
 * record.
 */
package quavovex.android.num25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import quavovex.android.num25.ds.dao.DaoBattle;
import quavovex.android.num25.ds.entity.DbBattle;
import quavovex.android.num25.scene.Game;
import quavovex.android.num25.scene.Main;

@RunWith(RobolectricTestRunner.class)
public class BattleTest {

	/**
	 * The paired rival's address, shared with DeviceListTest.
	 */
	static final String RIVAL = "AA:BB:CC:DD:EE:FF";

	private ShadowBluetoothAdapter bluetooth;
	private BluetoothDevice rival;

	@Before
	public void setUp() {
		// Resets the app's static state so each test starts as a fresh install.
		Player.freshInstall();
		bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter());
		bluetooth.setEnabled(true);
		bluetooth.setAddress("00:11:22:33:44:55");
		BluetoothAdapter.getDefaultAdapter().setName("Me");
		rival = ShadowBluetoothDevice.newInstance(RIVAL);
		shadowOf(rival).setName("Rival");
		shadowOf(rival).setBondState(BluetoothDevice.BOND_BONDED);
		// The rival is paired, so the device list shows it without discovery.
		bluetooth.setBondedDevices(Set.of(rival));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone, with real text measures for the history line
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aRoundWonAndARoundLostAgainstARival() throws Exception {
		// A second opponent's 10 wins and 10 losses, so the "All" totals below differ from the
		// rival's own record.
		DaoBattle.insert(RuntimeEnvironment.getApplication(), "11:22:33:44:55:66", "Other", 10, 10);
		Game game = Player.follow(launchBattle(), Game.class);
		assertEquals(View.VISIBLE, game.findViewById(R.id.rl_game_connect).getVisibility());
		Player.find(game, R.drawable.btn_game_search).performClick();
		BluetoothDeviceList devices = Player.follow(game, BluetoothDeviceList.class);
		// Position 0 is the list header; position 1 is the rival.
		findList(devices).performItemClick(null, 1, 1);
		Player.returnTo(devices, game);
		// Waits past the progress dialog until the connected dialog asks who starts.
		Player.waitUntil(() -> connectedDialog() != null);
		assertEquals(View.GONE, game.findViewById(R.id.rl_game_connect).getVisibility());

		// The UUID does not matter here; the test uses the socket that the game's connection runs
		// on.
		ShadowBluetoothSocket socket = shadowOf(rival.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		// Bytes written to the feeder are what the game reads; the sink holds what the game has
		// written.
		OutputStream toGame = socket.getInputStreamFeeder();
		InputStream fromGame = socket.getOutputStreamSink();

		// we start first: our board goes out, the rival's 99 starts the round on it
		connectedDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Player.settle();
		// Fields: "01", our address, our name, the numbers 1 to 25 in order, our board layout, and
		// one colour per panel.
		String[] board = read(fromGame).split(";");
		assertEquals(Arrays.asList("01", "00:11:22:33:44:55", "Me"), Arrays.asList(board).subList(0, 3));
		assertEquals("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,", board[3]);
		// The layout sent matches the panels on screen, each entry followed by a comma.
		assertEquals(board[4], String.join(",", SingleGameTest.board(game)) + ",");
		// Colours are shuffled, so they are sorted before the check: five each of 0 to 4.
		List<String> colours = new ArrayList<String>(Arrays.asList(board[5].split(",")));
		Collections.sort(colours);
		assertEquals("0,0,0,0,0,1,1,1,1,1,2,2,2,2,2,3,3,3,3,3,4,4,4,4,4", String.join(",", colours));
		// The rival's "99" reply starts the round; waits until the first panel shows.
		send(toGame, "99;" + RIVAL + ";Rival", () -> panelsShown(game));
		Player.settle();
		// The rival's progress message "00;4" shows as 5 on the rival's counter.
		send(toGame, "00;4", () -> "5".contentEquals(((TextView) ReflectionHelpers.getField(game, "btnPlayer02")).getText()));
		// Taps 1 to 25 with no pause before the last.
		Player.playRound(game, 0);
		String progress = read(fromGame);
		// read() returns everything sent since the last read, so the taps from "00;0" to "00;23"
		// and the "02;" message come in one string.
		assertTrue(progress, progress.startsWith("00;0") && progress.contains("00;23") && progress.contains("02;"));
		// First round: one win, no loss against the rival.
		assertResult(game, R.drawable.result_win, 1, 0);

		// the rival sends its board first: start answers 99 and plays the rival's board, the rival wins
		String rivalBoard = "25,24,23,22,21,20,19,18,17,16,15,14,13,12,11,10,9,8,7,6,5,4,3,2,1,";
		// Waits until the game has switched to the rival's board, when flgBattle2P turns true.
		send(toGame, "01;" + RIVAL + ";Rival;1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,;"
				+ rivalBoard + ";0,1,2,3,4,0,1,2,3,4,0,1,2,3,4,0,1,2,3,4,0,1,2,3,4,",
				() -> ReflectionHelpers.getField(game, "flgBattle2P"));
		// The first round's result screen must show its buttons before START can be pressed.
		Player.awaitResultButtons(game);
		Player.press(game, "btnResultStart");
		// START answers the rival's board with our own "99" message.
		assertEquals("99;00:11:22:33:44:55;Me", read(fromGame));
		assertEquals(rivalBoard, String.join(",", SingleGameTest.board(game)) + ",");
		// The rival's "02" message ends the round before we tap anything, so it counts as our
		// loss.
		send(toGame, "02;3.210", () -> ((View) ReflectionHelpers.getField(game, "rlResult")).isShown());
		assertResult(game, R.drawable.result_lost, 1, 1);
		// Share totals are 1 + 10 wins and 1 + 10 losses.
		assertTrue(DialogShareIntent.getShareText(game).contains("Battle 11 win 11 lost"));
	}

	@Test
	public void aFailedConnectionClosesTheProgressAndListensAgain() throws Exception {
		// A closed socket makes the game's connect fail at once.
		rival.createRfcommSocketToServiceRecord(UUID.randomUUID()).close(); // the rival is out of reach
		Game game = Player.follow(launchBattle(), Game.class);
		Player.find(game, R.drawable.btn_game_search).performClick();
		BluetoothDeviceList devices = Player.follow(game, BluetoothDeviceList.class);
		findList(devices).performItemClick(null, 1, 1);
		Player.returnTo(devices, game);
		BluetoothChatService service = ReflectionHelpers.getField(game, "mBtService");
		// A failed connect goes through NONE and back to LISTEN.
		Player.waitUntil(() -> service.getState() == BluetoothChatService.STATE_LISTEN);
		// The progress dialog is dismissed and its field cleared.
		assertNull(ReflectionHelpers.getField(game, "dialog"));
		assertEquals(View.VISIBLE, game.findViewById(R.id.rl_game_connect).getVisibility());
	}

	@Test
	public void waitMakesThePhoneDiscoverableWhileListening() {
		Game game = Player.follow(launchBattle(), Game.class);
		Player.find(game, R.drawable.btn_game_waiton).performClick();
		Intent asked = shadowOf(game).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, asked.getAction());
		// Waiting asks to be discoverable for 300 seconds.
		assertEquals(300, asked.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
		// The service listens while the discoverable request is pending.
		assertEquals(BluetoothChatService.STATE_LISTEN,
				((BluetoothChatService) ReflectionHelpers.getField(game, "mBtService")).getState());
	}

	@Test
	public void battleAsksForBluetoothAndClosesWhenRefused() {
		bluetooth.setEnabled(false);
		Game game = Player.follow(launchBattle(), Game.class);
		Intent asked = shadowOf(game).peekNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
		// Refusing Bluetooth closes the game screen.
		shadowOf(game).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertTrue(game.isFinishing());
	}

	static Main launchBattle() {
		Main main = Player.launch();
		Player.press(main, "btnStartBattle");
		return main;
	}

	static ListView findList(BluetoothDeviceList devices) {
		// The device list is the first child of the screen's only content view.
		return (ListView) ((ViewGroup) ((ViewGroup) devices.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	private static AlertDialog connectedDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null until a shown dialog exists that is not the connecting progress dialog.
		return dialog instanceof ProgressDialog || dialog == null || !dialog.isShowing() ? null : dialog;
	}

	private void assertResult(Game game, int title, int won, int lost) throws InterruptedException {
		View result = ReflectionHelpers.getField(game, "rlResult");
		Player.waitUntil(() -> result.getVisibility() == View.VISIBLE);
		assertEquals(title, SingleGameTest.background(ReflectionHelpers.getField(game, "ivResultTitle")));
		DbBattle record = DaoBattle.getBattleData(game, RIVAL);
		assertEquals("Rival", record.getName());
		assertEquals(won, record.getWin());
		assertEquals(lost, record.getLost());
		TextView history = ReflectionHelpers.getField(game, "tvResultHistory");
		// E.g. won 1 and lost 0 gives "Rival 1W 0L / All 11W 10L", the 10s coming from the second
		// opponent's record.
		assertEquals("Rival " + won + "W " + lost + "L / All " + (won + 10) + "W " + (lost + 10) + "L", history.getText());
		// Needs real text measuring, which the phone configuration and native graphics mode of the
		// first test provide.
		assertEquals(1, history.getLineCount());
	}

	private static boolean panelsShown(Game game) {
		// The first panel shows once a round has started.
		return ((Button[]) ReflectionHelpers.getField(game, "mButtons"))[0].getVisibility() == View.VISIBLE;
	}

	/** What the rival sends, then time until the game has taken it in. */
	private static void send(OutputStream toGame, String message, BooleanSupplier taken)
			throws Exception {
		toGame.write(message.getBytes(StandardCharsets.UTF_8));
		toGame.flush();
		Player.waitUntil(taken);
	}

	/** What the game has sent so far. */
	private static String read(InputStream fromGame) throws IOException {
		// Reads all bytes available at once; a negative count gives an empty string.
		byte[] sent = new byte[fromGame.available()];
		int length = fromGame.read(sent);
		return new String(sent, 0, Math.max(length, 0), StandardCharsets.UTF_8);
	}
}
