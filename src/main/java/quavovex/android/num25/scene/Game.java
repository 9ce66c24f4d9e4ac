package quavovex.android.num25.scene;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import quavovex.android.num25.AsyncJsonLoader;
import quavovex.android.num25.BluetoothChatService;
import quavovex.android.num25.BluetoothDeviceList;
import quavovex.android.num25.Const;
import quavovex.android.num25.DialogShareIntent;
import quavovex.android.num25.DownloadImageTask;
import quavovex.android.num25.Function;
import quavovex.android.num25.Global;
import quavovex.android.num25.R;
import quavovex.android.num25.SharePrefs;
import quavovex.android.num25.ds.dao.DaoBattle;
import quavovex.android.num25.ds.entity.DbBattle;

@SuppressLint("InlinedApi")
public class Game extends BaseGameActivity {

	public static int RANK_INDEX = 25;

	// ゲームレイアウト
	private RelativeLayout gameLayout;
	private TextView tvBeginCountDown;
	private TextView tvTimer;
	/**
	 * btnPlayer01 shows the number this player has just found and btnPlayer02 the number the
	 * opponent has just found; each is refreshed with showButtonFadeinAnime whenever it changes.
	 */
	private Button btnPlayer01;
	private Button btnPlayer02;
	/**
	 * The 25 panels in row-major order, so the index is row * 5 + col; setGameLayout gives each
	 * button the view id index + 1, and its layout rules depend on that numbering.
	 */
	private Button[] mButtons;
	private Button btnRestart;

	/**
	 * Battle-mode connect screen with the search and wait buttons; it is shown only in battle
	 * mode, before a connection is made.
	 */
	private RelativeLayout rlConnect;

	/**
	 * Result overlay; setResultVisible hides all of its parts, and the result animation chain
	 * reveals them one at a time.
	 */
	private RelativeLayout rlResult;
	private ImageView ivResultTitle;
	private RelativeLayout rlResultTimer;
	private RelativeLayout rlResultBest;
	private ImageButton btnResultStart;
	private ImageButton btnResultRank;
	private Button btnResultShare;
	private Button btnResultRate;
	private TextView tvResultTimer;
	private TextView tvResultBest;
	private TextView tvResultHistory;
	/**
	 * Stays null until addApp2AppView creates it, so each use elsewhere is wrapped in a null
	 * check.
	 */
	private Button btnResultApp2App; // app2appで追加
	private ImageView ivResultApp2App; // app2appで追加

	// フォントサイズ
	private int FONT_SIZE_BEGIN;
	/**
	 * Text sizes in sp, computed once in onCreate by Function.getFontSize from nominal sizes such
	 * as 144 for the countdown digit and 32 for the panels.
	 */
	private int FONT_SIZE_BUTTON;
	private int FONT_SIZE_TIMER;
	private int FONT_SIZE_SCORE_TITLE;
	private int FONT_SIZE_SCORE_TEXT;
	private int FONT_SIZE_SCORE_HISTORY;
	private int FONT_SIZE_VS_INFO;
	private int FONT_SIZE_VS_TEXT;

	// 難易度
	private int mGameDiff;
	// ゲームモード
	private int mGameMode; // 0:NORMAL 1:BATTLE 2:REPLAY
	/**
	 * Digit the countdown is showing; showBeginCountDownAnime sets it to 3 and each regrow step
	 * lowers it by one until it reaches 0.
	 */
	private int mCountDown;

	// ステータス
	private Global mGlobal;
	/**
	 * Round states held in mStatus: READY from StartGame, PLAY once the countdown ends, then CLEAR
	 * for a finished single round, WIN when this device finishes a battle first, or LOST when the
	 * opponent's SCORE message arrives; replay leaves it at PLAY.
	 */
	private final int GAME_STATUS_START = 0;
	private final int GAME_STATUS_READY = 1;
	private final int GAME_STATUS_PLAY = 2;
	private final int GAME_STATUS_CLEAR = 3;
	private final int GAME_STATUS_WIN = 4;
	private final int GAME_STATUS_LOST = 5;
	/**
	 * START only lasts until the first StartGame; later rounds go straight from a finished state
	 * back to READY.
	 */
	private int mStatus = GAME_STATUS_START;

	// ID
	private final int VIEW_ID_PLAYER01_BUTTON = 1001;
	/**
	 * Fixed ids set well above the panel ids 1 to 25, so they stay distinct from the ids the panel
	 * layout rules refer to.
	 */
	private final int VIEW_ID_PLAYER02_BUTTON = 1002;
	private final int VIEW_ID_RESTART_BUTTON = 1003;

	// 開始演出用
	private final int BEGIN_DELAY = 65;
	/**
	 * In the opening animation each panel waits (its number − 1) × 65 ms, then grows and fades in
	 * over 350 ms, so the panel showing 25 starts 1560 ms in.
	 */
	private final int BEGIN_TIME = 350;
	private final float BEGIN_ALPHA0 = 0f;
	private final float BEGIN_ALPHA1 = 1f;
	private final int BEGIN_VIEW_SIZE = 240;

	/**
	 * Countdown phase lengths in ms: 200 to pop in, then for each digit 100 to shrink, 500 to hold
	 * and 100 to regrow, then 200 to vanish, so a full run takes 200 + 3 × 700 + 200 = 2500 ms.
	 */
	private final int COUNT_BEGIN_TIME = 200;
	private final int COUNT_FADEOUT_TIME = 100;
	private final int COUNT_WAIT_TIME = 500;
	private final int COUNT_FADEIN_TIME = 100;
	private final int COUNT_END_TIME = 200;
	private final float COUNT_ALPHA0 = 0f;
	private final float COUNT_ALPHA1 = 1f;
	/**
	 * COUNT_ALPHA2 dims each digit only slightly, to 95 % opacity, while it shrinks and holds.
	 */
	private final float COUNT_ALPHA2 = 0.95f;
	private final float COUNT_SCALE_BGN = 0f;
	private final float COUNT_SCALE_MAX = 1.0f;
	private final float COUNT_SCALE_WAIT = 0.85f;
	private final float COUNT_SCALE_OUT = 0.8f;

	/**
	 * Each half of a tap response (out, then back in) lasts 100 ms, so a tap animation takes 200
	 * ms in total.
	 */
	private final int TAP_BUTTON_TIME = 100;

	/**
	 * Fade-in time for the player index buttons after each find.
	 */
	private final int SHOW_INDEX_TIME = 200;

	// パネル敷き詰め用テンプレ
	private final int ANSWER_ROW = 5;
	private final int ANSWER_COL = 5;
	private final int ANSWER_NUMBER = 25;
	/**
	 * mTarget is the order numbers must be tapped in (1 to 25 for boards built by
	 * resetBattleNumbers), mNumber the number printed on each panel by panel index, and
	 * mPanelColor a colour slot 0 to 4 per panel, or −1 for the default drawable.
	 */
	private Integer[] mTarget;
	private Integer[] mNumber;
	private Integer[] mPanelColor;

	// 対戦モード用テンプレ W-chat
	private BluetoothChatService mBtService;
	private BluetoothAdapter mBtAdapter;
	/**
	 * flgBattle1P records that this device pressed start and flgBattle2P that a board arrived from
	 * the opponent; connectedDialog and the end of a battle clear both.
	 */
	private boolean flgBattle1P;
	private boolean flgBattle2P;
	/**
	 * The opponent's address and name from the last QUE or FIGHT message; the address is the key
	 * for the DaoBattle win and loss record.
	 */
	private String mBattleAddress;
	private String mBattleName;

	// リプレイモード用テンプレ
	private int mReplay = 0;
	/**
	 * Parallel replay arrays with one slot per recorded tap: time in seconds, panel index, and
	 * Const.REC_OK or REC_NG; mReplay is the next slot to play.
	 */
	private Integer[] mReplayIndex;
	private Double[] mReplayTimer;
	private String[] mReplayOkNg;

	// その他
	private Vibrator vibrator;
	private final int VIBRATOR_TIME = 50;
	/**
	 * The connecting progress dialog; it is non-null only while it is on screen.
	 */
	private ProgressDialog dialog = null;

	// ゲーム用変数
	private int pIndexP1 = 0;
	/**
	 * Index into mTarget of each player's progress; both go back to 0 in resetNumbers so the two
	 * sides start level.
	 */
	private int pIndexP2 = 0;
	/**
	 * Executor behind the current tick loop, either the play clock or the result count-up; each
	 * new loop shuts the previous one down first, and it stays null until the first countdown
	 * ends.
	 */
	private ScheduledExecutorService srv;
	/**
	 * Set once a result counter has frozen, so its final text and bump animation run only once per
	 * result screen.
	 */
	private boolean bBestStopAnime = false;
	/**
	 * Tap log of the current round; resetNumbers empties it and saveData puts the board in front
	 * of it.
	 */
	private String mSaveRecord = "";
	/**
	 * Seconds elapsed in the current round, updated on every clock tick and capped at 999.999.
	 */
	private double sTime;
	/**
	 * Time the result screen compares against: the stored best from saveData, the replay's end
	 * time, or 0 after a loss.
	 */
	private double sBest;
	/**
	 * sResult is the running value of the result count-up and sStep its increment per 37 ms tick.
	 */
	private double sResult;
	private double sStep;

	/**
	 * Only the first focus gain starts the mode; later focus changes, such as returning from a
	 * dialog, do nothing.
	 */
	private boolean isCreateView = true; // 画面生成関係
	/**
	 * Set when the ranking button starts a sign-in, so that onSignInSucceeded opens the
	 * leaderboard only in that case.
	 */
	private boolean isClickAndGameSign = false; // ランキングボタン押下後のサインイン関係
	private boolean isEnsureDiscoverable = false; // discoverable状態関係

	// Bluetoothサービスからのメッセージ処理
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler is bound to the thread that built the activity, so views can
			// be changed here; msg.arg1 carries the new connection state or the byte count of a
			// read.
			switch (msg.what) {
			case Const.MSG_STATE_CHANGE: // 接続状態の変化
				switch (msg.arg1) {
				case BluetoothChatService.STATE_NONE:
					// Any return to STATE_NONE closes the connecting dialog, so it does not stay
					// open after the connection attempt ends.
					showLoadingDialog(false, Game.this);
					break;
				case BluetoothChatService.STATE_CONNECTING:
					// 接続中
					showLoadingDialog(true, Game.this);
					break;
				case BluetoothChatService.STATE_CONNECTED:
					// 接続完了
					showLoadingDialog(false, Game.this);
					// On connection the connect screen is hidden and the user is asked to start;
					// connectedDialog also clears both battle flags.
					setBluetoothVisible(false);
					connectedDialog();
					break;
				}
				break;
			case Const.MSG_READ: // 受信データ
				// Only the first arg1 bytes of the buffer are valid; they are decoded with the
				// platform default charset, which matches getBytes in writeMessage, and split on
				// ';' into a tag and its fields.
				byte[] readBuf = (byte[]) msg.obj;
				String[] msgs = new String(readBuf, 0, msg.arg1).split(";");
				// INDEX carries tag;index, where index is the slot the opponent has just found
				// (NextQuestion sends pIndexP1 − 1), so btnPlayer02 shows that number;
				// parseMessageInt turns a missing or non-numeric field into −1, which the range
				// check drops.
				if (msgs[0].equals(Const.BT_DATA_INDEX)) {
					// 相手の進行状況
					int index = parseMessageInt(msgs, 1);
					if (mTarget == null || index < 0 || index >= mTarget.length)
						break;
					pIndexP2 = index;
					btnPlayer02.setText(String.valueOf(mTarget[pIndexP2]));
					showButtonFadeinAnime(btnPlayer02, SHOW_INDEX_TIME);
				} else if (msgs[0].equals(Const.BT_DATA_QUE)) {
					// パネル配置情報の受信
					if (msgs.length < 6)
						break;
					// A board message is tag;address;name;targets;numbers;colours with
					// comma-separated lists; the trailing comma that getNumbersToData leaves on
					// each list adds no element, because split drops trailing empty strings.
					String[] targets = msgs[3].split(",");
					String[] numbers = msgs[4].split(",");
					String[] panels = msgs[5].split(",");
					// Each list needs at least 25 entries; any extra entries are ignored.
					if (targets.length < ANSWER_NUMBER
							|| numbers.length < ANSWER_NUMBER
							|| panels.length < ANSWER_NUMBER)
						break;
					// The values are parsed into new arrays, and mTarget, mNumber and mPanelColor
					// are replaced only after all 75 parse, so a malformed message leaves the
					// current board as it was.
					Integer[] newTarget = new Integer[ANSWER_NUMBER];
					Integer[] newNumber = new Integer[ANSWER_NUMBER];
					Integer[] newPanelColor = new Integer[ANSWER_NUMBER];
					try {
						for (int i = 0; i < ANSWER_NUMBER; i++) {
							newTarget[i] = Integer.parseInt(targets[i]);
							newNumber[i] = Integer.parseInt(numbers[i]);
							newPanelColor[i] = Integer.parseInt(panels[i]);
						}
					} catch (NumberFormatException e) {
						break;
					}
					// Receiving a board sets flgBattle2P, so when this device presses start,
					// clickBattleStart goes straight into StartGame with the received board
					// instead of building and sending its own.
					flgBattle2P = true;
					mBattleAddress = msgs[1];
					mBattleName = msgs[2];
					DaoBattle.updateBattleName(getBaseContext(), mBattleAddress,
							mBattleName);
					mTarget = newTarget;
					mNumber = newNumber;
					mPanelColor = newPanelColor;
				} else if (msgs[0].equals(Const.BT_DATA_SCORE)) {
					// 相手がクリア（負け）
					mStatus = GAME_STATUS_LOST;

					// A first loss against an unknown address creates its record with 0 wins and 1
					// loss and submits 1 to the loss board; a known address has its loss count
					// raised, and the total from Function.getBattleLostResult is submitted when it
					// is positive and the player is signed in.
					DbBattle dbBattle = DaoBattle.getBattleData(getBaseContext(),
							mBattleAddress);
					if (dbBattle == null) {
						DaoBattle.insert(getBaseContext(), mBattleAddress,
								mBattleName, 0, 1);

						if (isSignedIn()) {
							Games.Leaderboards.submitScore(
									getGameHelper().getApiClient(),
									getString(R.string.leaderboard_vs_lost), 1L);
						}
					} else {
						DaoBattle.updateBattleData(getBaseContext(), mBattleAddress,
								mBattleName, dbBattle.getWin(),
								dbBattle.getLost() + 1);

						// 敗北数のランキング用のスコア算出
						int lostResult = Function.getBattleLostResult(getBaseContext());
						if (lostResult > 0 && isSignedIn()) {
							Games.Leaderboards.submitScore(
									getGameHelper().getApiClient(),
									getString(R.string.leaderboard_vs_lost), lostResult);
						}
					}

					// 通信を初期化
					flgBattle1P = false;
					// Both flags are cleared so the next start in this session negotiates a new
					// board.
					flgBattle2P = false;

					// The finishing tap sends no INDEX message, so pIndexP2 + 1 is the opponent's
					// last number; the bounds check stops an out-of-date index from running past
					// mTarget.
					if (mTarget != null && pIndexP2 + 1 < mTarget.length) {
						btnPlayer02.setText(String.valueOf(mTarget[pIndexP2 + 1]));
						showButtonFadeinAnime(btnPlayer02, SHOW_INDEX_TIME);
					}

					// Stops this side's clock; srv is null if the opponent finished before this
					// side's countdown ended.
					if (srv != null)
						srv.shutdownNow();

					ivResultTitle.setBackgroundResource(R.drawable.result_lost);

					// The record is read again after the write so that the history line shows the
					// updated head-to-head counts; the totals add up every stored opponent.
					DbBattle dbBattleHistory = DaoBattle.getBattleData(
							getBaseContext(), mBattleAddress);

					int best_w = dbBattleHistory.getWin();
					int best_l = dbBattleHistory.getLost();

					ArrayList<DbBattle> dbBattleList = DaoBattle
							.getBattleAll(getBaseContext());

					int all_w = 0;
					int all_l = 0;
					for (int i = 0; i < dbBattleList.size(); i++) {
						all_w += dbBattleList.get(i).getWin();
						all_l += dbBattleList.get(i).getLost();
					}

					tvResultHistory.setText(getString(
							R.string.game_result_history, String.valueOf(best_w),
							String.valueOf(best_l), String.valueOf(all_w),
							String.valueOf(all_l)));

					// With mStatus LOST, the result chain shows '-' for both times and reveals the
					// buttons and the history line without a count-up.
					fadeinResultAnime(rlResult, 250);
				} else if (msgs[0].equals(Const.BT_DATA_FIGHT) && flgBattle1P
						&& msgs.length >= 3) {
					// 相手の準備完了
					mBattleAddress = msgs[1];
					mBattleName = msgs[2];
					DaoBattle.updateBattleName(getBaseContext(), mBattleAddress,
							mBattleName);
					// On the side that sent the board, the opponent's FIGHT, sent from its
					// StartGame once it holds the board, starts the countdown here, so both
					// devices begin almost together; a FIGHT that arrives before this side pressed
					// start is ignored.
					readyGo();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);

		// サインイン処理いらない場合、以下を追加する。
		// ゲームサービスログインを無効にする
		getGameHelper().setMaxAutoSignInAttempts(0);

		// Nominal sizes are scaled once here, and the layout builders below use the results.
		FONT_SIZE_BEGIN = Function.getFontSize(this.getBaseContext(), 144);
		FONT_SIZE_BUTTON = Function.getFontSize(this.getBaseContext(), 32);
		FONT_SIZE_TIMER = Function.getFontSize(this.getBaseContext(), 20);
		FONT_SIZE_SCORE_TITLE = Function.getFontSize(this.getBaseContext(), 16);
		FONT_SIZE_SCORE_TEXT = Function.getFontSize(this.getBaseContext(), 20);
		FONT_SIZE_SCORE_HISTORY = Function
				.getFontSize(this.getBaseContext(), 12);
		FONT_SIZE_VS_INFO = Function.getFontSize(this.getBaseContext(), 20);
		FONT_SIZE_VS_TEXT = Function.getFontSize(this.getBaseContext(), 12);

		// The application object supplies display sizes, sound effects and the vibration setting
		// used throughout the screen.
		mGlobal = (Global) this.getApplication();

		// Get local Bluetooth adapter W-chat
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		// ゲーム開始インテントからMODEとDIFFを取得
		Bundle extras = this.getIntent().getExtras();
		// Mode and difficulty must be present in the launching intent's extras; a missing bundle
		// stops onCreate with an exception.
		mGameDiff = extras.getInt(Const.ID_GAME_DIFF);
		mGameMode = extras.getInt(Const.ID_GAME_MODE);

		// The layouts are built after mGameMode is read because setGameLayout decides the restart
		// button's visibility and the timer's margin by mode.
		setGameLayout();
		setConnectLayout();

		setResultLayout();

		// ボタン、タイトル、メッセージ、タイマー等は作成するが、
		// 実際の表示は（NexQuestion=reset > StartGame）値設定後に行う

	}

	// 受信データの数値項目を取得（不正な場合は-1）
	private static int parseMessageInt(String[] msgs, int pos) {
		// Returns −1 for a missing or non-numeric field; callers treat it as out of range.
		if (pos >= msgs.length)
			return -1;
		try {
			return Integer.parseInt(msgs[pos]);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// Name or Macアドレスの取得
	public String getLocalBluetoothName() {
		// Prefers the saved player name; on first use it falls back to the adapter name, then to
		// the address, and saves the result so later messages send the same name.
		String result = SharePrefs.getString(this.getBaseContext(),
				SharePrefs.SP_ID_PLAYERNAME, null);
		if (result == null) {
			if (mBtAdapter == null) {
				mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			}
			result = mBtAdapter.getName();
			if (result == null)
				result = mBtAdapter.getAddress();
			SharePrefs.putString(this.getBaseContext(),
					SharePrefs.SP_ID_PLAYERNAME, result);
		}
		return result;
	}

	/**
	 * Fetches the adapter lazily if onCreate's lookup was not stored.
	 */
	public String getLocalBluetoothAddress() {
		if (mBtAdapter == null) {
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		return mBtAdapter.getAddress();
	}

	private void StartGame() {
		// Single mode shuffles a new board, replay rebuilds the stored best board, and battle
		// keeps the board it already sent or received and announces readiness with a FIGHT message
		// carrying this device's address and name.
		mStatus = GAME_STATUS_READY;
		if (mGameMode == Const.GAME_MODE_SINGLE) {

			resetBattleNumbers();

			readyGo();
		} else if (mGameMode == Const.GAME_MODE_REPLAY) {
			resetReplayNumbers();
			readyGo();
		} else {
			resetNumbers();
			writeMessage(Const.BT_DATA_FIGHT, getLocalBluetoothAddress() + ";"
					+ getLocalBluetoothName());
			readyGo();
		}
	}

	// パネル配置情報送信
	private void sendNumbers() {
		// Builds a new board, applies it to the panels, and sends tag;address;name;board; this
		// side then waits for the opponent's FIGHT before counting down.
		resetBattleNumbers();
		resetNumbers();

		String localAddress = getLocalBluetoothAddress(); // 自分のMACアドレスを取得
		String localName = getLocalBluetoothName(); // 自分の名前

		writeMessage(Const.BT_DATA_QUE, localAddress + ";" + localName + ";" + getNumbersToData());
	}

	// "mTarget;mNumber;mPanelColor"（各要素はカンマ区切り）受信クライアント側と同じ
	private String getNumbersToData(){
		// For targets 1 to 25 the first part reads '1,2,…,25,' and each list keeps a trailing
		// comma, which the receiver's split ignores.
		String target = "";
		for(int i = 0; i < mTarget.length; i++){
			target += mTarget[i] + ",";
		}
		String number = "";
		for(int i = 0; i < mNumber.length; i++){
			number += mNumber[i] + ",";
		}
		String panel = "";
		for(int i = 0; i < mPanelColor.length; i++){
			panel += mPanelColor[i] + ",";
		}
		return target + ";" + number + ";" + panel;
	}

	/**
	 * Hides the connect screen, shows the panels, writes their numbers and colours, then starts
	 * each panel's animation with a delay set by its number, so the panels appear in counting
	 * order while the countdown begins straight away.
	 */
	private void readyGo() {
	    setBluetoothVisible(false);
        setGameVisible(true);
		resetNumbers();

		for (int i = 0; i < mButtons.length; i++) {
			showBeginPlayAnime(mButtons[i],
					((mNumber[i] - 1) * BEGIN_DELAY), BEGIN_TIME);
		}
		showBeginCountDownAnime(tvBeginCountDown, COUNT_BEGIN_TIME);
	}

	// ゲームボードフェードイン演出
	private void showBeginPlayAnime(View view, int startOffset, int time) {
		// Fades in and grows from 1 % to full size around the view's centre; fill-before holds the
		// transparent, shrunken start state during the start offset, so panels do not show at full
		// size before their turn.
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(BEGIN_ALPHA0, BEGIN_ALPHA1);
		// X,Yスケール開始中心位置指定
		ScaleAnimation sa = new ScaleAnimation(0.01f, BEGIN_ALPHA1, 0.01f,
				BEGIN_ALPHA1, view.getWidth() / 2, view.getHeight() / 2);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setDuration(time);
		as.setStartOffset(startOffset);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// カウントダウンボードフェードイン演出
	private void showBeginCountDownAnime(final TextView view, int time) {
		// Resets the counter to 3 before the chain starts; every later step starts from the
		// previous step's onAnimationEnd, so the steps run strictly one after another.
		mCountDown = 3;
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(COUNT_ALPHA0, COUNT_ALPHA1);
		// X,Yスケール開始中心位置指定
		ScaleAnimation sa = new ScaleAnimation(COUNT_SCALE_BGN, COUNT_SCALE_MAX,
				COUNT_SCALE_BGN, COUNT_SCALE_MAX, view.getWidth() / 2,
				view.getHeight() / 2);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setDuration(time);
		as.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				showFadeoutCountDownAnime(view, COUNT_FADEOUT_TIME);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// カウントダウンボードフェードアウト演出
	private void showFadeoutCountDownAnime(final TextView view, int time) {
		// Shows the current digit, shrinks it to 85 % and dims it to 95 % over 100 ms.
		view.setText(String.valueOf(mCountDown));
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(COUNT_ALPHA1, COUNT_ALPHA2);
		// X,Yスケール開始中心位置指定
		ScaleAnimation sa = new ScaleAnimation(COUNT_ALPHA1, COUNT_SCALE_WAIT,
				COUNT_ALPHA1, COUNT_SCALE_WAIT, view.getWidth() / 2,
				view.getHeight() / 2);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setDuration(time);
		as.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				showWaitCountDownAnime(view, COUNT_WAIT_TIME);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// カウントダウンボードWAIT演出
	private void showWaitCountDownAnime(final TextView view, int time) {
		// Holds the digit for 500 ms while it eases from 85 % down to 80 %.
		view.setText(String.valueOf(mCountDown));
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(COUNT_ALPHA1, COUNT_ALPHA2);
		// X,Yスケール開始中心位置指定
		ScaleAnimation sa = new ScaleAnimation(COUNT_SCALE_WAIT,
				COUNT_SCALE_OUT, COUNT_SCALE_WAIT, COUNT_SCALE_OUT,
				view.getWidth() / 2, view.getHeight() / 2);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setDuration(time);
		as.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				showFadeinCountDownAnime(view, COUNT_FADEIN_TIME);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// カウントダウンボードフェードイン演出
	private void showFadeinCountDownAnime(final TextView view, int time) {
		// Grows the digit back to full size and opacity; its end callback decides whether another
		// digit follows.
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(COUNT_ALPHA2, COUNT_ALPHA1);
		// X,Yスケール開始中心位置指定
		ScaleAnimation sa = new ScaleAnimation(COUNT_SCALE_OUT,
				COUNT_ALPHA1, COUNT_SCALE_OUT, COUNT_ALPHA1,
				view.getWidth() / 2, view.getHeight() / 2);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setDuration(time);
		as.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// One digit is done: 3, 2 and 1 each repeat the shrink, hold and regrow cycle, and
				// when the counter reaches 0 the vanishing step runs instead.
				mCountDown--;
				if (mCountDown != 0) {
					showFadeoutCountDownAnime(view, COUNT_FADEOUT_TIME);
				} else {
					showEndCountDownAnime(view, COUNT_END_TIME);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// カウントダウンボードエンド演出
	private void showEndCountDownAnime(final TextView view, int time) {
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(COUNT_ALPHA1, COUNT_ALPHA0);
		// X,Yスケール開始中心位置指定
		ScaleAnimation sa = new ScaleAnimation(COUNT_ALPHA1, COUNT_SCALE_BGN,
				COUNT_ALPHA1, COUNT_SCALE_BGN, view.getWidth() / 2,
				view.getHeight() / 2);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setDuration(time);
		as.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// カウントダウン終了、タイマーを起動
				mStatus = GAME_STATUS_PLAY;
				// mStatus becomes PLAY before startTimer creates srv; the tap handler needs both,
				// so panels accept taps only from here on.
				startTimer();
				showTimerAnime(tvTimer, 250);
				// ゲームスタート・ボタン表示
				if (mGameMode == Const.GAME_MODE_SINGLE) {
					// The restart button exists only in single mode; in the other modes it is
					// GONE.
					showTimerAnime(btnRestart, 250);	
				}
			}

			// アニメーション Start, Repeat イベント（ここでは使用しない）
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// 時間表示インジケーター表示
	private void showTimerAnime(final TextView view, int time) {
		// The view is made visible before the animation so it stays on screen after it fades in
		// and slides into place vertically.
		view.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(COUNT_ALPHA0, COUNT_ALPHA1);
		// 上方向から移動
		TranslateAnimation ta = new TranslateAnimation(0f, 0f, view.getTop()
				- view.getHeight() / 2, view.getTop());
		as.addAnimation(aa);
		as.addAnimation(ta);
		as.setDuration(time);
		as.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
			}

			// アニメーション Start, Repeat イベント（ここでは使用しない）
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// タッチイベント（正解）
	private void showButtonFadeoutAnime(final View view, final int time) {
		// Correct-tap response: the panel shrinks to 61.8 % and fades out, then switches to the
		// btn_num_clicked background and fades back in with the same duration, so a found panel
		// stays visible but marked.
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(BEGIN_ALPHA1, BEGIN_ALPHA0);
		// X,Yスケール開始中心位置指定
		ScaleAnimation sa = new ScaleAnimation(BEGIN_ALPHA1,
				BEGIN_ALPHA0 + 0.618f, BEGIN_ALPHA1, BEGIN_ALPHA0 + 0.618f,
				view.getWidth() / 2, view.getHeight() / 2);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {

				view.setBackgroundResource(R.drawable.btn_num_clicked);

				showButtonFadeinAnime(view, time);

				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
				// Sound effect 1 is for a correct tap and 0 for a wrong one; both values are
				// passed to Global.playButtonEffect.
				mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_RIGHT);
			}
		});

		view.startAnimation(as);
	}

	// ボタンフェードイン演出
	private void showButtonFadeinAnime(final View view, final int time) {
		// Sets VISIBLE first because the index buttons start out INVISIBLE, then grows from 61.8 %
		// to full size while fading in.
		view.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(BEGIN_ALPHA0, BEGIN_ALPHA1);
		// X,Yスケール開始中心位置指定
		ScaleAnimation sa = new ScaleAnimation(BEGIN_ALPHA0 + 0.618f,
				BEGIN_ALPHA1, BEGIN_ALPHA0 + 0.618f, BEGIN_ALPHA1,
				view.getWidth() / 2, view.getHeight() / 2);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			// アニメーション Start, Repeat イベント（ここでは使用しない）

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// タッチイベント（間違い）
	private void showButtonNgFadeoutAnime(final View view, final int time) {
		// Wrong-tap response: the panel pulses to 110 % and back with its opacity held at 1,
		// vibrating for 50 ms only when the user's vibration setting is on.
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		// X,Yスケール開始中心位置指定
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
				view.getWidth() / 2, view.getHeight() / 2);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {

				// パネルはボタン表記のみ変更

				showButtonNgFadeinAnime(view, time);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				if (mGlobal.getFlgVib()) {
					vibrator.vibrate(VIBRATOR_TIME); // スイッチ押下時、50ミリ秒
														// バイブレーション
				}
				mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_WRONG);
			}
		});

		view.startAnimation(as);
	}

	// タッチイベント（間違い）
	private void showButtonNgFadeinAnime(final View view, final int time) {
		view.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		// X,Yスケール開始中心位置指定
		ScaleAnimation sa = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
				view.getWidth() / 2, view.getHeight() / 2);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			// アニメーション Start, Repeat イベント（ここでは使用しない）

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// ゲーム画面からスコア画面に遷移するアニメーション
	private void fadeinResultAnime(final View view, final int time) {
		// First step of the result sequence: the overlay fades in (the 1.0 scale does nothing),
		// then the title moves up and back, and only after that are the counters set up and the
		// labels slid in.
		view.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		// X,Yスケール開始中心位置指定
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f,
				view.getWidth() / 2, view.getHeight() / 2);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				// タイトル演出
				fadeinTitleAnime01(ivResultTitle, time);
			}

			// アニメーション Start, Repeat イベント（ここでは使用しない）

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// タイトル演出
	private void fadeinTitleAnime01(final View view, final int time) {

		// Raises the title by a third of its height while fading it in; fadeinTitleAnime02 brings
		// it back down, giving a small bounce.
		view.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		TranslateAnimation ta = new TranslateAnimation(0f, 0f, 0f, 0
				- (view.getHeight() / 3));
		as.addAnimation(aa);
		as.addAnimation(ta);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			// アニメーション Start, Repeat イベント（ここでは使用しない）

			@Override
			public void onAnimationEnd(Animation animation) {

				fadeinTitleAnime02(view, time);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// タイトル演出
	private void fadeinTitleAnime02(final View view, final int time) {
		view.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		TranslateAnimation ta = new TranslateAnimation(0f, 0f, 0
				- (view.getHeight() / 3), 0f);
		as.addAnimation(aa);
		as.addAnimation(ta);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			// アニメーション Start, Repeat イベント（ここでは使用しない）

			@Override
			public void onAnimationEnd(Animation animation) {

				// タイマー用変数の初期化
				sResult = 0.0;
				bBestStopAnime = false;

				// A lost round shows '-' for both times and sets the step to 0, since there is no
				// count-up to run.
				if (mStatus == GAME_STATUS_LOST) {

					// ベスト記録を隠す
					sBest = 0.0;
					sStep = 0.0;

					tvResultTimer.setText("-");
					tvResultBest.setText("-");

				} else {

					// The step is one 57th of the larger time, so at 37 ms per tick the count-up
					// takes about 57 ticks (about 2.1 s) whatever the times are; for example sTime
					// 12.5 and sBest 10.0 give a step of 12.5 / 57 ≈ 0.219.
					if (sTime < sBest) {
						sStep = sBest / 57.0;
					} else {
						sStep = sTime / 57.0;
					}

					tvResultTimer.setText(String.format(
							getString(R.string.game_tv_timer), "0", "000"));
					tvResultBest.setText(String.format(
							getString(R.string.game_tv_timer), "0", "000"));
				}
				// Both labels slide in after 500 ms, the timer from the left and the best from the
				// right; only the left label's end callback continues the sequence, so the next
				// step runs once.
				fadeinResultLabelAnime(rlResultTimer, 500, 500, true);
				fadeinResultLabelAnime(rlResultBest, 500, 500, false);

			}

			// アニメーション Start, Repeat イベント（ここでは使用しない）
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// ラベルフェードイン
	private void fadeinResultLabelAnime(final View view, final int time,
			final int delay, final boolean left) {
		// fromX is half the view's width, negative for the left label, so each label slides into
		// place from its own side.
		view.setVisibility(View.VISIBLE);
		int fromX = 0;
		if (left) {
			fromX = 0 - view.getWidth() / 2;
		} else {
			fromX = view.getWidth() / 2 + 0;
		}
		int toX = 0;

		Log.e("", "fromX:" + fromX);
		Log.e("", "toX:" + toX);

		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		TranslateAnimation ta = new TranslateAnimation(fromX, toX, 0f, 0f);
		as.addAnimation(aa);
		as.addAnimation(ta);
		as.setDuration(time);
		as.setStartOffset(delay);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			// アニメーション Start, Repeat イベント（ここでは使用しない）

			@Override
			public void onAnimationEnd(Animation animation) {

				// Only the left label continues the sequence: after a loss the buttons and the
				// history line fade in straight away, and otherwise runResultTimer counts the
				// times up and shows the buttons when it finishes.
				if (left) {
					// LOST表示
					if (mStatus == GAME_STATUS_LOST) {
						// ボタンを先に表示
						fadeinResultButtonAnime(btnResultStart, 250, 500);
						fadeinResultButtonAnime(btnResultRank, 250, 500);
						fadeinResultButtonAnime(btnResultShare, 250, 500);
						fadeinResultButtonAnime(btnResultRate, 250, 500);
						fadeinResultButtonAnime(tvResultHistory, 250, 500);

						if (btnResultApp2App != null) // app2appで追加
							fadeinResultButtonAnime(btnResultApp2App, 250, 500); // app2appで追加

						if (ivResultApp2App != null) // app2appで追加
							fadeinResultButtonAnime(ivResultApp2App, 250, 500); // app2appで追加

					} else {
						runResultTimer();
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// スコア画面から戻る場合に利用するアニメーション
	private void fadeoutResultAnime(final View view, final int time) {
		// Fades the view out, hides the result overlay and every game view, then fades the view
		// back in; fadeinGameAnime's end callback starts a new round, so both restart buttons in
		// single and replay mode go through here.
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		// X,Yスケール開始中心位置指定
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f,
				view.getWidth() / 2, view.getHeight() / 2);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {

				setResultVisible(false);
				// ゲームボードリセット
				setGameVisible(false);

				fadeinGameAnime(view, time);
			}

			// アニメーション Start, Repeat イベント（ここでは使用しない）

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// ゲームボードフェードイン演出
	private void fadeinGameAnime(View view, int time) {
		// The fade-in's end callback calls StartGame, so a new round begins only after the board
		// area is fully visible again.
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		// X,Yスケール開始中心位置指定
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f,
				view.getWidth() / 2, view.getHeight() / 2);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				StartGame();
			}

			// アニメーション Start, Repeat イベント（ここでは使用しない）
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// タイマー停止演出
	private void stopResultTimerAnime(final View view, final int time,
			final boolean fadein) {

		// With fadein true the view scales from 100 % to 110 % and then calls itself with fadein
		// false to return to 100 %, so one call gives one full pulse and the second call ends the
		// recursion.
		view.setVisibility(View.VISIBLE);

		float fst;
		float fen;
		if (fadein) {
			fst = 1.0f;
			fen = 1.1f;
		} else {
			fst = 1.1f;
			fen = 1.0f;
		}

		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);

		ScaleAnimation sa = new ScaleAnimation(fst, fen, fst, fen,
				view.getWidth() / 2, view.getHeight() / 2);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			// アニメーション Start, Repeat イベント（ここでは使用しない）

			@Override
			public void onAnimationEnd(Animation animation) {
				if (fadein) {
					stopResultTimerAnime(view, time, !fadein);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// ボタンフェードイン演出
	private void fadeinResultButtonAnime(final View view, final int time,
			final int delay) {
		// Makes the view visible but keeps it transparent through the delay by fill-before, then
		// fades it in.
		view.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		// X,Yスケール開始中心位置指定
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f,
				view.getWidth() / 2, view.getHeight() / 2);
		as.addAnimation(aa);
		as.addAnimation(sa);
		as.setDuration(time);
		as.setStartOffset(delay);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			// アニメーション Start, Repeat イベント（ここでは使用しない）

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		view.startAnimation(as);
	}

	// ゲームレイアウト作成
	private void setGameLayout() {

		mButtons = new Button[ANSWER_NUMBER];
		RelativeLayout rlBtn = (RelativeLayout) findViewById(R.id.rl_game_buttons);
		// The panel area is a square as wide as the display.
		rlBtn.layout(0, 0, mGlobal.getDisplayWidth(this.getBaseContext()),
				mGlobal.getDisplayWidth(this.getBaseContext()));

		// Panels tile that square evenly; on a 1080 px wide display each is 1080 / 5 = 216 px
		// square.
		int btnWidth = mGlobal.getDisplayWidth(this.getBaseContext())
				/ ANSWER_COL;
		int btnHeight = mGlobal.getDisplayWidth(this.getBaseContext())
				/ ANSWER_ROW;

		int btn_margin = 0;
		for (int row = 0; row < ANSWER_ROW; row++) {
			for (int col = 0; col < ANSWER_COL; col++) {
				final int btnIndex = row * ANSWER_COL + col;
				mButtons[btnIndex] = new Button(this.getBaseContext());
				// Ids run from 1 to 25 so the rules below can name neighbours: a panel goes BELOW
				// the first panel of the previous row (id (row − 1) × 5 + 1) and RIGHT_OF the
				// panel before it, whose id equals this panel's index; for example row 2, column 3
				// is index 13, below id 6 and right of id 13.
				mButtons[btnIndex].setId(btnIndex + 1);
				// Panels stay hidden until readyGo shows them.
				mButtons[btnIndex].setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams rlParamsBtn = new RelativeLayout.LayoutParams(
						btnWidth, btnHeight);
				if (row != 0) {
					rlParamsBtn.addRule(RelativeLayout.BELOW,
							(row - 1) * ANSWER_COL + 1);
				}
				if (col != 0) {
					rlParamsBtn.addRule(RelativeLayout.RIGHT_OF, btnIndex);
				}
				rlBtn.addView(mButtons[btnIndex], rlParamsBtn);
				mButtons[btnIndex].setTextSize(TypedValue.COMPLEX_UNIT_SP,
						FONT_SIZE_BUTTON);
				mButtons[btnIndex].setGravity(Gravity.CENTER);
				mButtons[btnIndex].setPadding(btn_margin, btn_margin,
						btn_margin, btn_margin);
				mButtons[btnIndex].setTextColor(Color.WHITE);
				mButtons[btnIndex].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Taps before the first countdown ends (srv null) and after the round ends
						// (srv shut down by NextQuestion) are ignored, and replay mode plays its
						// taps from the clock instead.
						if (srv != null)
							// ゲームがストダウンしてない場合のみ対応
							if (!srv.isShutdown()) {
								// ゲームプレイ中の場合のみ対応
								if (mStatus == GAME_STATUS_PLAY
										&& mGameMode != Const.GAME_MODE_REPLAY) {
									// 正解表示
									if (mNumber[btnIndex] == mTarget[pIndexP1]) {
										// Each tap is recorded as "time:index:flag;" with flag 1
										// for correct and 0 for wrong. saveData prefixes the
										// board, and replay mode parses these entries back.
										mSaveRecord += sTime + ":" + btnIndex
												+ ":" + Const.REC_OK + ";";

										// In NORMAL difficulty the text is set to white again;
										// other difficulties leave the text colour as it is.
										if (mGameDiff == Const.GAME_DIFF_NORMAL) {
											mButtons[btnIndex]
													.setTextColor(Color.WHITE);

										}

										// Order matters: btnPlayer01 shows mTarget[pIndexP1]
										// before NextQuestion raises the index, so it shows the
										// number just found, and NextQuestion may end the round
										// and shut srv down so that no later tap counts.
										showButtonFadeoutAnime(
												mButtons[btnIndex],
												TAP_BUTTON_TIME);

										btnPlayer01.setText(String
												.valueOf(mTarget[pIndexP1]));
										showButtonFadeinAnime(btnPlayer01,
												SHOW_INDEX_TIME);

										NextQuestion();

									} else {
										// Wrong taps are logged as well, so a replay reproduces
										// the misses at their times with the pulse animation.
										if (mStatus == GAME_STATUS_PLAY) {
											mSaveRecord += sTime + ":"
													+ btnIndex + ":" + Const.REC_NG + ";";

											// 間違えた時は、ボタン表記を変えるのみ
											showButtonNgFadeoutAnime(
													mButtons[btnIndex],
													TAP_BUTTON_TIME);
										}
									}
								}
							}
					}
				});
			}
		}

		RelativeLayout rlLabel = (RelativeLayout) findViewById(R.id.rl_game_label);

		// The restart button is 44 fit units square and aligned to the right of the label row; it
		// is INVISIBLE in single mode until the countdown ends, and GONE in the other modes so it
		// takes no space.
		int btn_width = Function.getFitSize(this.getBaseContext(), 44);
		int btn_height = Function.getFitSize(this.getBaseContext(), 44);
		btnRestart = new Button(this.getBaseContext());
		btnRestart.setId(VIEW_ID_RESTART_BUTTON);
		btnRestart.setGravity(Gravity.CENTER);
		btnRestart.setPadding(btn_margin, btn_margin, btn_margin, btn_margin);
		btnRestart.setBackgroundResource(R.drawable.btn_game_start);
		if (mGameMode == Const.GAME_MODE_SINGLE) {
			btnRestart.setVisibility(View.INVISIBLE);
		}else{
			btnRestart.setVisibility(View.GONE);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				btn_width, btn_height);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn_margin = 0;
		params.setMargins(0, btn_margin, 0, 0);
		rlLabel.addView(btnRestart, params);

		btnRestart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);
				
				// スコア画面でもゲームボードが迷われないように対応
				if (mGameMode == Const.GAME_MODE_SINGLE) {
					// Restart only acts in single mode, where it reuses the fade-out path of the
					// result screen's restart button to start a new round.
					fadeoutResultAnime(gameLayout, 250);
				}

			}
		});

		btn_width = Function.getFitSize(this.getBaseContext(), 132);
		btn_height = Function.getFitSize(this.getBaseContext(), 44);
		tvTimer = new TextView(this.getBaseContext());
		tvTimer.setBackgroundResource(R.drawable.bg_alpha);
		tvTimer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tvTimer.setTextColor(getResources().getColor(R.color.share_text_color_c0));
		tvTimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_TIMER);
		btn_margin = 0;
		tvTimer.setPadding(btn_margin, btn_margin, btn_margin, btn_margin);
		tvTimer.setVisibility(View.INVISIBLE);

		params = new RelativeLayout.LayoutParams(btn_width, btn_height);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// In single mode the right margin equals the restart button's size so the timer sits just
		// left of it; otherwise it keeps only a quarter of that gap.
		if (mGameMode == Const.GAME_MODE_SINGLE) {
			params.setMargins(0, 0, btn_height, 0);
		}else{
			params.setMargins(0, 0, btn_height/4, 0);
		}
		rlLabel.addView(tvTimer, params);

		btnWidth = mGlobal.getDisplayWidth(this.getBaseContext())
				/ ANSWER_COL;
		int marTop = Function.getFitSize(this.getBaseContext(), 50);
		final int marCol = btnWidth;
		int space_height = btn_height;
		// marTop centres the index buttons in the space above the board: (display height − board
		// height − label row height − 50 fit units − button size) / 2 + label row height; on a
		// 1920 × 1080 display with a 132 px row and 150 px for the 50 units that is (1920 − 1080 −
		// 132 − 150 − 216) / 2 + 132 = 303 px.
		marTop = (mGlobal.getDisplayHeight(this.getBaseContext())
				- mGlobal.getDisplayWidth(this.getBaseContext())
				- space_height - marTop - btnWidth) / 2
				+ space_height;

		btnPlayer01 = new Button(this.getBaseContext());
		btnPlayer01.setId(VIEW_ID_PLAYER01_BUTTON);
		btnPlayer01.setGravity(Gravity.CENTER);
		btnPlayer01.setPadding(0, 0, 0, 0);
		btnPlayer01.setTextColor(getResources().getColor(
				R.color.share_text_color_ff));
		btnPlayer01.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_BUTTON);
		btnPlayer01.setBackgroundResource(R.drawable.btn_index);
		btnPlayer01.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams rlParams1pBtn = new RelativeLayout.LayoutParams(
				btnWidth, btnWidth);
		// btnPlayer01 sits one panel width in from the left edge, and btnPlayer02 one panel width
		// in from the right.
		rlParams1pBtn.setMargins(marCol, marTop, 0, 0);
		rlLabel.addView(btnPlayer01, rlParams1pBtn);

		btnPlayer02 = new Button(this.getBaseContext());
		btnPlayer01.setId(VIEW_ID_PLAYER02_BUTTON);
		btnPlayer02.setGravity(Gravity.CENTER);
		btnPlayer02.setPadding(0, 0, 0, 0);
		btnPlayer02.setTextColor(getResources().getColor(
				R.color.share_text_color_ff));
		btnPlayer02.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_BUTTON);
		btnPlayer02.setBackgroundResource(R.drawable.btn_index);
		btnPlayer02.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams rlParams2pBtn = new RelativeLayout.LayoutParams(
				btnWidth, btnWidth);
		rlParams2pBtn.addRule(RelativeLayout.ABOVE, mButtons[0].getId());
		// −1 is RelativeLayout.TRUE, the same as the one-argument addRule.
		rlParams2pBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		rlParams2pBtn.setMargins(0, marTop, marCol, 0);
		rlLabel.addView(btnPlayer02, rlParams2pBtn);

	}

	// バトルモード接続準備画面作成
	private void setConnectLayout() {

		// ブルートゥースの接続状況
		rlConnect = (RelativeLayout) findViewById(R.id.rl_game_connect);
		// Hidden until onWindowFocusChanged shows it in battle mode; readyGo and a successful
		// connection hide it again.
		rlConnect.setVisibility(View.GONE);
		int size = Function.getFitSize(this.getBaseContext(), 32);

		int size_time = Function.getFitSize(this.getBaseContext(), 96);
		int size_side = Function.getFitSize(this.getBaseContext(), 16);
		TextView btnConnectInfo = new TextView(this.getBaseContext());
		// The info label needs a real id because the two buttons and their captions are placed
		// relative to it.
		btnConnectInfo.setId(View.generateViewId());
		btnConnectInfo.setBackgroundResource(R.drawable.bg_alpha);
		btnConnectInfo.setGravity(Gravity.CENTER);
		btnConnectInfo.setTextColor(getResources().getColor(
				R.color.share_text_color_c0));
		btnConnectInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_VS_INFO);
		btnConnectInfo.setText(R.string.game_connect_info_vs);
		btnConnectInfo.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams rlParamsTv = new RelativeLayout.LayoutParams(
				size, size);
		rlParamsTv.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlParamsTv.setMargins(0, 0, 0, 0);
		rlConnect.addView(btnConnectInfo, rlParamsTv);

		ImageButton btnClient = new ImageButton(this.getBaseContext());
		btnClient.setBackgroundResource(R.drawable.btn_game_search);
		btnClient.setScaleType(ScaleType.FIT_CENTER);
		btnClient.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams rlParamsCl = new RelativeLayout.LayoutParams(
				size_time, size_time);
		rlParamsCl.addRule(RelativeLayout.BELOW, btnConnectInfo.getId());
		rlParamsCl.addRule(RelativeLayout.LEFT_OF, btnConnectInfo.getId());
		// The negative top margin pulls each button up by 16 fit units so it overlaps the info
		// label a little.
		rlParamsCl.setMargins(0, 0 - size_side, size_side, 0);
		rlConnect.addView(btnClient, rlParamsCl);

		ImageButton btnServer = new ImageButton(this.getBaseContext());
		btnServer.setBackgroundResource(R.drawable.btn_game_waiton);
		btnServer.setScaleType(ScaleType.FIT_CENTER);
		btnServer.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams rlParamsSe = new RelativeLayout.LayoutParams(
				size_time, size_time);
		rlParamsSe.addRule(RelativeLayout.BELOW, btnConnectInfo.getId());
		rlParamsSe.addRule(RelativeLayout.RIGHT_OF, btnConnectInfo.getId());
		rlParamsSe.setMargins(size_side, 0 - size_side, 0, 0);
		rlConnect.addView(btnServer, rlParamsSe);

		TextView btnClientText = new TextView(this.getBaseContext());
		btnClientText.setBackgroundResource(R.drawable.bg_alpha);
		btnClientText.setGravity(Gravity.CENTER);
		btnClientText.setTextColor(getResources().getColor(
				R.color.share_text_color_c0));
		btnClientText.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_VS_TEXT);
		btnClientText.setText(R.string.game_connect_info_1p);
		btnClientText.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams rlParamsClientText = new RelativeLayout.LayoutParams(
				size_time, size);
		rlParamsClientText.addRule(RelativeLayout.ABOVE, btnConnectInfo.getId());
		rlParamsClientText.addRule(RelativeLayout.LEFT_OF, btnConnectInfo.getId());
		rlParamsClientText.setMargins(0, 0, size_side, 0);
		rlConnect.addView(btnClientText, rlParamsClientText);

		TextView btnServerText = new TextView(this.getBaseContext());
		btnServerText.setBackgroundResource(R.drawable.bg_alpha);
		btnServerText.setGravity(Gravity.CENTER);
		btnServerText.setTextColor(getResources().getColor(
				R.color.share_text_color_c0));
		btnServerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_VS_TEXT);
		btnServerText.setText(R.string.game_connect_info_2p);
		btnServerText.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams rlParamsServerText = new RelativeLayout.LayoutParams(
				size_time, size);
		rlParamsServerText.addRule(RelativeLayout.ABOVE, btnConnectInfo.getId());
		rlParamsServerText.addRule(RelativeLayout.RIGHT_OF, btnConnectInfo.getId());
		rlParamsServerText.setMargins(size_side, 0, 0, 0);
		rlConnect.addView(btnServerText, rlParamsServerText);

		// clientボタンリスナー
		btnClient.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);
				// Opens the device list; the chosen address comes back in onActivityResult, which
				// asks the service to connect.
				connectDevice();
			}
		});

		// serverボタンリスナー
		btnServer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);
				// Asks the system to make this device discoverable so the other player can find it
				// and connect.
				ensureDiscoverable();
			}
		});

		// メイン画面作成
		gameLayout = (RelativeLayout) findViewById(R.id.rl_game);
		tvBeginCountDown = new TextView(this.getBaseContext());
		tvBeginCountDown.setBackgroundResource(R.drawable.bg_ready);
		tvBeginCountDown.setGravity(Gravity.CENTER);
		tvBeginCountDown
				.setTextColor(getResources()
						.getColor(R.color.share_text_color_ff));
		tvBeginCountDown.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				FONT_SIZE_BEGIN);
		tvBeginCountDown.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams rlParamsCd = new RelativeLayout.LayoutParams(
				Function.getFitSize(this.getBaseContext(), BEGIN_VIEW_SIZE),
				Function.getFitSize(this.getBaseContext(), BEGIN_VIEW_SIZE));
		rlParamsCd.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The countdown view is 240 fit units square and centred in the game layout.
		gameLayout.addView(tvBeginCountDown, rlParamsCd);

	}

	// スコア画面作成
	private void setResultLayout() {

		rlResult = (RelativeLayout) findViewById(R.id.rl_game_result);
		rlResult.setBackgroundColor(getResources().getColor(
				R.color.share_text_color_c0));

		// Result sizes come from a 96-unit circle: rWidth a quarter, sWidth a half and tWidth an
		// eighth of it, and the best circle is pulled up by rWidth so it overlaps the timer
		// circle; for a 288 px circle these are 72, 144, 36 and −72.
		int width = Function.getFitSize(this.getBaseContext(), 96);
		int rWidth = width / 4;
		int sWidth = width / 2;
		int tWidth = width / 8;
		int overlap_top = 0 - rWidth;

		RelativeLayout rlRw = new RelativeLayout(this.getBaseContext());
		rlRw.setId(View.generateViewId());
		RelativeLayout.LayoutParams rlParamsRl = new RelativeLayout.LayoutParams(
				mGlobal.getDisplayWidth(this.getBaseContext()), width * 2);
		rlParamsRl.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlResult.addView(rlRw, rlParamsRl);

		// Timer
		rlResultTimer = new RelativeLayout(this.getBaseContext());
		rlResultTimer.setId(View.generateViewId());
		rlResultTimer.setBackgroundResource(R.drawable.bg_result_timer);

		RelativeLayout.LayoutParams rlParamsFm = new RelativeLayout.LayoutParams(
				width, width);
		rlParamsFm.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlParamsFm.setMargins(0, tWidth, 0, 0);
		rlRw.addView(rlResultTimer, rlParamsFm);

		TextView tvResultTimerTitle = new TextView(this.getBaseContext());
		tvResultTimerTitle.setGravity(Gravity.CENTER);
		tvResultTimerTitle.setTextColor(Color.WHITE);
		tvResultTimerTitle
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_SCORE_TITLE);
		tvResultTimerTitle.setText(R.string.game_result_timer_label);

		RelativeLayout.LayoutParams rlTimerTitle = new RelativeLayout.LayoutParams(
				width, rWidth);
		rlTimerTitle.addRule(RelativeLayout.ALIGN_TOP, rlRw.getId());
		rlTimerTitle.addRule(RelativeLayout.ALIGN_LEFT, rlRw.getId());
		// Inside each circle the caption starts a quarter of the way down and the value half way
		// down.
		rlTimerTitle.setMargins(0, rWidth, 0, 0);
		rlResultTimer.addView(tvResultTimerTitle, rlTimerTitle);

		tvResultTimer = new TextView(this.getBaseContext());
		tvResultTimer.setGravity(Gravity.CENTER);
		tvResultTimer.setTextColor(Color.WHITE);
		tvResultTimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_SCORE_TEXT);

		RelativeLayout.LayoutParams rlTimer = new RelativeLayout.LayoutParams(
				width, rWidth);
		rlTimer.addRule(RelativeLayout.ALIGN_TOP, tvResultTimer.getId());
		rlTimer.addRule(RelativeLayout.ALIGN_LEFT, tvResultTimer.getId());
		rlTimer.setMargins(0, sWidth, 0, 0);
		rlResultTimer.addView(tvResultTimer, rlTimer);

		// Best
		rlResultBest = new RelativeLayout(this.getBaseContext());
		rlResultBest.setId(View.generateViewId());
		rlResultBest.setBackgroundResource(R.drawable.bg_result_best);

		RelativeLayout.LayoutParams rlParamsSi = new RelativeLayout.LayoutParams(
				width, width);
		rlParamsSi.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlParamsSi.addRule(RelativeLayout.BELOW, rlResultTimer.getId());
		rlParamsSi.setMargins(0, overlap_top, 0, 0);
		rlRw.addView(rlResultBest, rlParamsSi);

		TextView tvResultBestTitle = new TextView(this.getBaseContext());
		tvResultBestTitle.setGravity(Gravity.CENTER);
		tvResultBestTitle.setTextColor(Color.WHITE);
		tvResultBestTitle
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_SCORE_TITLE);
		tvResultBestTitle.setText(R.string.game_result_best_label);

		RelativeLayout.LayoutParams rlBestTitle = new RelativeLayout.LayoutParams(
				width, rWidth);
		rlBestTitle.addRule(RelativeLayout.ALIGN_TOP, rlRw.getId());
		rlBestTitle.addRule(RelativeLayout.ALIGN_LEFT, rlRw.getId());
		rlBestTitle.setMargins(0, rWidth, 0, 0);
		rlResultBest.addView(tvResultBestTitle, rlBestTitle);

		tvResultBest = new TextView(this.getBaseContext());
		tvResultBest.setGravity(Gravity.CENTER);
		tvResultBest.setTextColor(Color.WHITE);
		tvResultBest
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_SCORE_TEXT);

		RelativeLayout.LayoutParams rlBest = new RelativeLayout.LayoutParams(
				width, rWidth);
		rlBest.addRule(RelativeLayout.ALIGN_TOP, rlRw.getId());
		rlBest.addRule(RelativeLayout.ALIGN_LEFT, rlRw.getId());
		rlBest.setMargins(0, sWidth, 0, 0);
		rlResultBest.addView(tvResultBest, rlBest);

		int title_w = Function.getFitSize(this.getBaseContext(), 240);
		int title_h = Function.getFitSize(this.getBaseContext(), 48);
		// The title's bottom margin is (half the display height − 5/4 of a circle − title height)
		// / 3; on a 1920 px display with a 288 px circle and a 144 px title that is (960 − 360 −
		// 144) / 3 = 152 px.
		int title_t = ((mGlobal.getDisplayHeight(this.getBaseContext()) / 2
				- width * 5 / 4 - title_h) / 3);
		ivResultTitle = new ImageView(this.getBaseContext());
		RelativeLayout.LayoutParams rlParamsTt = new RelativeLayout.LayoutParams(
				title_w, title_h);
		rlParamsTt.addRule(RelativeLayout.ABOVE, rlRw.getId());
		rlParamsTt.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlParamsTt.setMargins(0, 0, 0, title_t);
		rlResult.addView(ivResultTitle, rlParamsTt);

		// Play buttonエリア作成（左右にボタン）

		int size = Function.getFitSize(this.getBaseContext(), 44);
		int btn_width = Function.getFitSize(this.getBaseContext(), 80);
		int btn_height = Function.getFitSize(this.getBaseContext(), 80);
		// btn_top is (half the display height − circle − button size) / 8, and btn_c splits the
		// spare width into three equal gaps so the two buttons sit symmetrically; on a 1080 px
		// display with 240 px buttons each gap is (1080 − 480) / 3 = 200 px.
		int btn_top = (mGlobal.getDisplayHeight(this.getBaseContext()) / 2 - width
				- btn_width)
				/ 8;
		int disWidth = Function.getDisplayWidth(this.getBaseContext());
		int btn_c = (disWidth - (btn_width * 2)) / 3;

		btnResultStart = new ImageButton(this.getBaseContext());
		btnResultStart.setId(View.generateViewId());
		btnResultStart.setBackgroundResource(R.drawable.btn_restart);
		btnResultStart.setScaleType(ScaleType.FIT_CENTER);
		btnResultStart.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams rlParamsRe = new RelativeLayout.LayoutParams(
				btn_width, btn_height);
		rlParamsRe.addRule(RelativeLayout.BELOW, rlRw.getId());
		rlParamsRe.setMargins(btn_c, btn_top, 0, 0);
		rlResult.addView(btnResultStart, rlParamsRe);

		btnResultRank = new ImageButton(this.getBaseContext());
		btnResultRank.setId(View.generateViewId());
		btnResultRank.setBackgroundResource(R.drawable.btn_leaderboard);
		btnResultRank.setScaleType(ScaleType.FIT_CENTER);
		btnResultRank.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams rlParamsRk = new RelativeLayout.LayoutParams(
				btn_width, btn_height);
		rlParamsRk.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlParamsRk.addRule(RelativeLayout.BELOW, rlRw.getId());
		rlParamsRk.setMargins(0, btn_top, btn_c, 0);
		rlResult.addView(btnResultRank, rlParamsRk);

		// ShareButton
		btnResultShare = new Button(this.getBaseContext());
		btnResultShare.setId(View.generateViewId());

		btnResultShare.setBackgroundResource(R.drawable.btn_share);

		RelativeLayout.LayoutParams rlParamsMn = new RelativeLayout.LayoutParams(
				size, size);
		rlParamsMn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// btn_top and btn_c are reused here as a fifth of the 44-unit button size, for the small
		// buttons in the top-right corner; the rate button sits left of the share button.
		btn_top = size / 5;
		btn_c = size / 5;
		rlParamsMn.setMargins(0, btn_top, btn_c, 0);
		rlResult.addView(btnResultShare, rlParamsMn);

		// RATEボタン
		btnResultRate = new Button(this.getBaseContext());
		btnResultRate.setId(View.generateViewId());
		btnResultRate.setBackgroundResource(R.drawable.btn_result_rate);
		RelativeLayout.LayoutParams rlParamsRa = new RelativeLayout.LayoutParams(
				size, size);
		rlParamsRa.addRule(RelativeLayout.LEFT_OF, btnResultShare.getId());
		rlParamsRa.setMargins(0, btn_top, btn_c, 0);
		rlResult.addView(btnResultRate, rlParamsRa);

		tvResultHistory = new TextView(this.getBaseContext());
		tvResultHistory.setGravity(Gravity.CENTER);
		tvResultHistory.setTextColor(Color.WHITE);
		tvResultHistory.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_SCORE_HISTORY);

		// The history line is two buttons wide and a quarter of a button high, placed under the
		// restart button and shifted left by half a button.
		RelativeLayout.LayoutParams rlHistory = new RelativeLayout.LayoutParams(
				btn_width * 2, btn_height / 4);
		rlHistory.addRule(RelativeLayout.BELOW, btnResultStart.getId());
		rlHistory.addRule(RelativeLayout.ALIGN_LEFT, btnResultStart.getId());
		rlHistory.setMargins(0 - (btn_height / 2), 0, 0, 0);
		rlResult.addView(tvResultHistory, rlHistory);

		//
		// ボタンリスナー
		//

		// 再開ボタン
		btnResultStart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);

				// Single and replay fade the board out and restart through fadeinGameAnime; battle
				// hides everything and goes through clickBattleStart, which either sends a new
				// board or starts on one already received.
				if (mGameMode == Const.GAME_MODE_SINGLE) {
					fadeoutResultAnime(gameLayout, 250);
				} else if (mGameMode == Const.GAME_MODE_REPLAY) {
					fadeoutResultAnime(gameLayout, 250);
				} else {
					setResultVisible(false);
					setGameVisible(false);
					clickBattleStart();

				}
			}
		});

		// ランキングボタン
		btnResultRank.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);

				// When signed in, the leaderboard opens with request code 5001; otherwise sign-in
				// starts and isClickAndGameSign makes onSignInSucceeded open it afterwards.
				if (isSignedIn()) {
					// Play ServicesのLeaderBoardを表示する
					startActivityForResult(
							Games.Leaderboards.getLeaderboardIntent(
									getGameHelper().getApiClient(),
									getString(R.string.leaderboard_best_timer)),
							5001);

				} else {
					isClickAndGameSign = true;
					beginUserInitiatedSignIn();
				}

			}
		});

		// シェアボタン
		btnResultShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);

				DialogShareIntent.showShareDialog(Game.this,
						mGlobal.getDisplayWidth(getBaseContext()));

			}
		});

		// レイトボタン
		btnResultRate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);

				Function.gotoRateApp(Game.this);

			}
		});

		// 最初は非表示
		setResultVisible(false);

		Function.getAdview(this, rlResult);
	} // ResultLayout

	// スコア画面表示・非表示用
	private void setResultVisible(boolean flg) {

		// Every part is set back to INVISIBLE so that the next result sequence can fade the parts
		// in one at a time.
		rlResult.setVisibility(View.GONE);
		ivResultTitle.setVisibility(View.INVISIBLE);
		rlResultTimer.setVisibility(View.INVISIBLE);
		rlResultBest.setVisibility(View.INVISIBLE);
		btnResultStart.setVisibility(View.INVISIBLE);
		btnResultRank.setVisibility(View.INVISIBLE);
		btnResultShare.setVisibility(View.INVISIBLE);
		btnResultRate.setVisibility(View.INVISIBLE);
		tvResultHistory.setVisibility(View.INVISIBLE);

		if (btnResultApp2App != null) // app2appで追加
			btnResultApp2App.setVisibility(View.INVISIBLE); // app2appで追加

		if (ivResultApp2App != null) // app2appで追加
			ivResultApp2App.setVisibility(View.INVISIBLE); // app2appで追加

	}

	// ゲーム画面表示・非表示用
	private void setGameVisible(boolean flg) {
		// Showing reveals only the panels, because the timer, restart and index buttons have their
		// own reveal animations; hiding resets all of them, and outside single mode the restart
		// button is left GONE.
		if (flg) {
			for (int i = 0; i < mButtons.length; i++) {
				mButtons[i].setVisibility(View.VISIBLE);
			}
		} else {
			tvTimer.setVisibility(View.INVISIBLE);
			if (mGameMode == Const.GAME_MODE_SINGLE) {
				btnRestart.setVisibility(View.INVISIBLE);
			}
			btnPlayer01.setVisibility(View.INVISIBLE);
			btnPlayer02.setVisibility(View.INVISIBLE);
			for (int i = 0; i < mButtons.length; i++) {
				mButtons[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	// バトルモード接続準備画面の表示・非表示用
	private void setBluetoothVisible(boolean flg) {
		if (flg) {
			rlConnect.setVisibility(View.VISIBLE);
		} else {
			rlConnect.setVisibility(View.GONE);
		}
	}

	// 次（初期）の問題にする
	public void NextQuestion() {
		// pIndexP1 counts numbers found; in battle each find except the 25th sends INDEX with the
		// slot just found (pIndexP1 − 1), so the opponent sees progress without a message for the
		// finishing tap.
		pIndexP1 += 1;
		if (pIndexP1 < ANSWER_NUMBER) {

			if (mGameMode == Const.GAME_MODE_BATTLE) {
				writeMessage(Const.BT_DATA_INDEX, String.valueOf(pIndexP1 - 1));
			}

		} else {
			// ゲーム終了

			if (srv != null)
				srv.shutdownNow();

			// ゴール、過去記録と比較

			saveData();
			if (mGameMode == Const.GAME_MODE_SINGLE) {
				// A single round ends in CLEAR, and the result chain counts its time against the
				// best time that saveData loaded.
				mStatus = GAME_STATUS_CLEAR;
				ivResultTitle.setBackgroundResource(R.drawable.result_clear);

				fadeinResultAnime(rlResult, 250);

			} else {
				mStatus = GAME_STATUS_WIN;

				// A first win against an unknown address creates its record with 1 win and 0
				// losses and submits 1 to the win board; a known address has its win count raised,
				// and the positive total from Function.getBattleWinResult is submitted when signed
				// in.
				DbBattle dbBattle = DaoBattle.getBattleData(getBaseContext(),
						mBattleAddress);
				if (dbBattle == null) {
					DaoBattle.insert(getBaseContext(), mBattleAddress,
							mBattleName, 1, 0);
					
					if (isSignedIn()) {
						Games.Leaderboards.submitScore(
								getGameHelper().getApiClient(),
								getString(R.string.leaderboard_vs_win), 1);
					}

				} else {

					DaoBattle.updateBattleData(getBaseContext(), mBattleAddress,
							mBattleName, dbBattle.getWin() + 1,
							dbBattle.getLost());
					
					// 勝利数のランキング用のスコア算出
					if(Function.getBattleWinResult(getBaseContext()) > 0){
						if (isSignedIn()) {
							Games.Leaderboards.submitScore(
									getGameHelper().getApiClient(),
									getString(R.string.leaderboard_vs_win), Function.getBattleWinResult(getBaseContext()));
						}
					}
				}

				// 通信を初期化
				flgBattle1P = false;
				flgBattle2P = false;

				// SCORE makes the opponent's handler record a loss and show its result; that
				// handler does not read the time field.
				writeMessage(Const.BT_DATA_SCORE, String.valueOf(sTime));
				ivResultTitle.setBackgroundResource(R.drawable.result_win);

				// RESULT画面演出

				DbBattle dbBattleHistory = DaoBattle.getBattleData(
						getBaseContext(), mBattleAddress);

				int best_w = dbBattleHistory.getWin();
				int best_l = dbBattleHistory.getLost();

				ArrayList<DbBattle> dbBattleList = DaoBattle
						.getBattleAll(getBaseContext());

				int all_w = 0;
				int all_l = 0;
				for (int i = 0; i < dbBattleList.size(); i++) {
					all_w += dbBattleList.get(i).getWin();
					all_l += dbBattleList.get(i).getLost();
				}

				tvResultHistory.setText(getString(
						R.string.game_result_history, String.valueOf(best_w),
						String.valueOf(best_l), String.valueOf(all_w),
						String.valueOf(all_l)));

				fadeinResultAnime(rlResult, 250);

			}
		}

	}

	// 記録を保存する
	// "mNumber:...:;" + "sTime:index:flg;"の繰り返し
	private void saveData() {

		// The stored string is 'n0:n1:…:n24:;' followed by the tap log; for example a board
		// starting 7, 3 with a correct tap on panel 4 at 0.512 s gives '7:3:…:;0.512:4:' + REC_OK
		// + ';'.
		String records = SharePrefs.getString(this.getBaseContext(),
				SharePrefs.SP_ID_BEST_REC, null);
		String numbers = "";
		for (int i = 0; i < mNumber.length; i++) {
			numbers += mNumber[i] + ":";
		}

		mSaveRecord = numbers + ";" + mSaveRecord;

		// Without a stored record this round is the best, and its record is saved as it stands.
		if (records == null) {
			// 初めて、ベスト登録
			sBest = sTime;

			SharePrefs.putString(this.getBaseContext(),
					SharePrefs.SP_ID_BEST_REC, mSaveRecord);

			// 記録をランキング登録
			if (isSignedIn()) {
				// The leaderboard value is the text from Function.getBestResultDot read as float
				// seconds and multiplied by 1000, which gives milliseconds.
				Games.Leaderboards.submitScore(getGameHelper().getApiClient(),
						getString(R.string.leaderboard_best_timer),
						(long) (Float.valueOf(Function.getBestResultDot(getBaseContext()))*1000)); // ミリ秒で渡す
			}

		} else {

			// 最終データを取得
			String[] rec_spl = records.split(";");
			// split drops the trailing empty entry, so the last element is the final tap, the
			// correct one that ended that round; its first field is the stored best time.
			String[] time_spl = rec_spl[rec_spl.length - 1].split(":");

			sBest = Double.valueOf(time_spl[0]);
			// ベスト更新
			if (sTime < sBest) {
				// Only a strictly faster time replaces the stored record; a tie keeps the old one.
				SharePrefs.putString(this.getBaseContext(),
						SharePrefs.SP_ID_BEST_REC, mSaveRecord);

				// 記録をランキング登録
				if (isSignedIn())
					Games.Leaderboards.submitScore(
							getGameHelper().getApiClient(),
							getString(R.string.leaderboard_best_timer),
							(long) (Float.valueOf(Function.getBestResultDot(getBaseContext()))*1000)); // ミリ秒で渡す
				
			}
		}

	}

	// パネルの数字と色を設定
	private void resetNumbers() {

		// プレイヤー間の状態を同期させる
		pIndexP1 = 0;
		// Nothing is shuffled here: the current mNumber and mPanelColor are pushed onto the panels
		// and the round state is cleared, so every mode must fill the arrays before calling it.
		pIndexP2 = 0;

		// In NORMAL difficulty each panel gets the drawable for its colour slot; replay boards
		// hold −1 in every slot, so they show the default drawable in any difficulty.
		if (mGameDiff == Const.GAME_DIFF_NORMAL) {
			for (int i = 0; i < ANSWER_NUMBER; i++) {
				mButtons[i].setTextColor(Color.WHITE);
				mButtons[i].setBackgroundResource(getButtonColorID(mPanelColor[i]));
			}
		} else {
			// other difficulties give every panel the default drawable, without its colour
			for (int i = 0; i < ANSWER_NUMBER; i++) {
				mButtons[i].setBackgroundResource(getButtonColorID(-1));
			}
		}
		// シングルであっても、バトルであっても、値は必ずここで代入
		for (int i = 0; i < ANSWER_ROW; i++) {
			for (int j = 0; j < ANSWER_COL; j++) {
				final int btnIndex = i * ANSWER_COL + j;
				mButtons[btnIndex].setText(String.valueOf(mNumber[btnIndex]));
			}
		}

		// The timer text is blank until the first tick writes it.
		tvTimer.setText("");

		mSaveRecord = "";
	}

	/**
	 * Play clock: a single-thread scheduler fires every 37 ms and posts each tick to a Handler on
	 * the UI thread, and each tick measures elapsed time from the start timestamp rather than
	 * counting ticks, so a late tick does not cause drift; in replay mode each tick also plays at
	 * most one recorded tap whose time has passed.
	 */
	private void startTimer() {

		// 既存のタイマーを停止
		if (srv != null)
			srv.shutdownNow();

		// スレッド使う場合は、必ず定義
		long startTime = System.currentTimeMillis();
		// The Handler is bound to the calling thread, the UI thread, so the posted work may change
		// views.
		Handler handler = new Handler();

		final DecimalFormat decfmt = new DecimalFormat("##0.000");

		// timer keeps this run's executor for the shutdown check below, because srv may already
		// point at a newer executor by the time a posted tick runs.
		final ScheduledExecutorService timer = srv = Executors.newSingleThreadScheduledExecutor();
		// 37ミリ秒間隔で更新
		srv.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {
						// a tick posted before its executor was shut down does nothing
						if (timer.isShutdown())
							return;

						// 経過時間を表示
						int spTime = (int) (System.currentTimeMillis() - startTime);
						// For example 12 345 ms gives 12.345 s, which is formatted with three
						// decimals and split into its whole and fractional parts for the two
						// placeholders in game_tv_timer.
						sTime = spTime / 1000.0;

						// 最大値を超えた場合は停止
						if (sTime >= 999.999) {
							// The clock stops at 999.999 so the display never needs more than
							// three whole digits.
							sTime = 999.999;
							srv.shutdownNow();
						}
						// NOTE: スレッド内でのUI編集、UIスレッドから実行、
						// 	あるいはhandlerに処理を渡して実行
						String[] array = decfmt.format(sTime).split("\\.");
						tvTimer.setText(String.format(
								getString(R.string.game_tv_timer), array[0],
								array[1]));

						// リプレイモード時プレイ処理
						if (mGameMode == Const.GAME_MODE_REPLAY && srv != null) {

							// Two recorded taps within one tick are played on consecutive ticks,
							// each up to 37 ms after its recorded time.
							if (sTime >= mReplayTimer[mReplay]) {

								if (mReplayOkNg[mReplay].equals(Const.REC_OK)) {
									showButtonFadeoutAnime(mButtons[mReplayIndex[mReplay]], TAP_BUTTON_TIME);
									
									btnPlayer01.setText(String.valueOf(mNumber[mReplayIndex[mReplay]]));
									showButtonFadeinAnime(btnPlayer01, SHOW_INDEX_TIME);
									
									
								} else {
									showButtonNgFadeoutAnime(
											mButtons[mReplayIndex[mReplay]], TAP_BUTTON_TIME);
								}
								mReplay++;

								// After the last recorded tap the clock stops and sBest is set to
								// sTime, so the result count-up ends on the same time for both
								// labels.
								if (mReplay >= mReplayTimer.length) {
									if (srv != null)
										srv.shutdownNow();
									// 結果画面表示

									sBest = sTime;
									ivResultTitle
											.setBackgroundResource(R.drawable.result_clear);

									fadeinResultAnime(rlResult, 250);

								}

							}
						}
					}

				});
			}
		}, 0, 37, TimeUnit.MILLISECONDS);
	}

	// ゲームクリア及びＮＧ後のタイマーを再開
	private void runResultTimer() {

		// Result count-up: each 37 ms tick adds sStep to sResult and updates the labels, freezing
		// each label with a bump when sResult passes its time, and showing the buttons and
		// stopping the loop once both have frozen.
		if (srv != null)
			srv.shutdownNow();

		// スレッド使う場合は、必ず定義
		Handler handler = new Handler();

		final DecimalFormat decfmt = new DecimalFormat("##0.000");

		srv = Executors.newSingleThreadScheduledExecutor();
		// 37ミリ秒間隔で更新
		srv.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {

						// 一定間隔で実行する処理をここに記述する。

						sResult += sStep;

						// New record: both labels climb together until sResult passes sTime, then
						// the timer freezes and the best keeps climbing to sBest; for sTime 10 and
						// sBest 12 (step 12 / 57 ≈ 0.21) the timer stops after about 48 ticks and
						// the best after 57.
						if (sTime < sBest)
						{

							if (sResult < sTime) {
								// タイマーアニメーション項目
								String[] array = decfmt.format(sResult).split(
										"\\.");
								tvResultTimer.setText(String.format(
										getString(R.string.game_tv_timer),
										array[0], array[1]));
								tvResultBest.setText(String.format(
										getString(R.string.game_tv_timer),
										array[0], array[1]));
							} else if (sResult < sBest) {
								// bBestStopAnime makes the timer's freeze text and bump happen
								// once, on the first tick past sTime.
								if (!bBestStopAnime) {
									// タイマーアニメーション項目
									String[] array = decfmt.format(sTime)
											.split("\\.");
									tvResultTimer.setText(String.format(
											getString(R.string.game_tv_timer),
											array[0], array[1]));

									bBestStopAnime = true;
									stopResultTimerAnime(tvResultTimer, 150, true);
								}
								// タイマーアニメーション項目
								String[] array = decfmt.format(sResult).split(
										"\\.");
								tvResultBest.setText(String.format(
										getString(R.string.game_tv_timer),
										array[0], array[1]));
							} else {
								// Reached once sResult has passed both times; if one step jumped
								// past sTime as well, the timer is frozen here too.
								if (!bBestStopAnime) {
									// タイマーアニメーション項目
									String[] array = decfmt.format(sTime)
											.split("\\.");
									tvResultTimer.setText(String.format(
											getString(R.string.game_tv_timer),
											array[0], array[1]));

									stopResultTimerAnime(rlResultTimer, 150, true);
								}
								// タイマーアニメーション項目
								String[] arrayBest = decfmt.format(sBest)
										.split("\\.");
								tvResultBest.setText(String.format(
										getString(R.string.game_tv_timer),
										arrayBest[0], arrayBest[1]));

								bBestStopAnime = true;
								stopResultTimerAnime(rlResultBest, 150, true);

								// ボタンを表示
								fadeinResultButtonAnime(btnResultStart, 250, 500);
								fadeinResultButtonAnime(btnResultRank, 250, 500);
								fadeinResultButtonAnime(btnResultShare, 250, 500);
								fadeinResultButtonAnime(btnResultRate, 250, 500);

								if (btnResultApp2App != null) {// app2appで追加
									fadeinResultButtonAnime(btnResultApp2App, 250, 500);
								}

								if (ivResultApp2App != null) // app2appで追加
									fadeinResultButtonAnime(ivResultApp2App, 250,
											500); // app2appで追加

								// The history line fades in here only for a battle win; a loss
								// shows it earlier, and single rounds never show it.
								if (mStatus == GAME_STATUS_WIN) {
									fadeinResultButtonAnime(tvResultHistory, 250, 500);
								}

								srv.shutdownNow();
							}
						} else {
							// No new record (including ties and replay): both labels climb until
							// sResult passes sBest, then the best freezes and the timer climbs on
							// to sTime.
							if (sResult < sBest)
							{
								// タイマーアニメーション項目
								String[] array = decfmt.format(sResult).split(
										"\\.");
								tvResultTimer.setText(String.format(
										getString(R.string.game_tv_timer),
										array[0], array[1]));
								tvResultBest.setText(String.format(
										getString(R.string.game_tv_timer),
										array[0], array[1]));
							} else if (sResult < sTime) {
								// The best label is frozen once, on the first tick past sBest.
								if (!bBestStopAnime) {

									// タイマーアニメーション項目
									String[] arrayBest = decfmt.format(sBest)
											.split("\\.");
									tvResultBest.setText(String.format(
											getString(R.string.game_tv_timer),
											arrayBest[0], arrayBest[1]));

									bBestStopAnime = true;
									stopResultTimerAnime(rlResultBest, 150, true);
								}
								// タイマーアニメーション項目
								String[] array = decfmt.format(sResult).split(
										"\\.");
								tvResultTimer.setText(String.format(
										getString(R.string.game_tv_timer),
										array[0], array[1]));
							} else {
								// Final tick: the best is frozen if one step jumped past it, the
								// timer shows sTime, and the buttons appear as in the other
								// branch.
								if (!bBestStopAnime) {
									// タイマーアニメーション項目
									String[] arrayBest = decfmt.format(sBest)
											.split("\\.");
									tvResultBest.setText(String.format(
											getString(R.string.game_tv_timer),
											arrayBest[0], arrayBest[1]));

									bBestStopAnime = true;
									stopResultTimerAnime(rlResultBest, 150, true);
								}
								// タイマーアニメーション項目
								String[] array = decfmt.format(sTime).split(
										"\\.");
								tvResultTimer.setText(String.format(
										getString(R.string.game_tv_timer),
										array[0], array[1]));

								stopResultTimerAnime(rlResultTimer, 150, true);

								// ボタンを表示
								fadeinResultButtonAnime(btnResultStart, 250, 500);
								fadeinResultButtonAnime(btnResultRank, 250, 500);
								fadeinResultButtonAnime(btnResultShare, 250, 500);
								fadeinResultButtonAnime(btnResultRate, 250, 500);

								if (btnResultApp2App != null) // app2appで追加
									fadeinResultButtonAnime(btnResultApp2App, 250,
											500); // app2appで追加

								if (ivResultApp2App != null) // app2appで追加
									fadeinResultButtonAnime(ivResultApp2App, 250,
											500); // app2appで追加

								if (mStatus == GAME_STATUS_WIN) {
									fadeinResultButtonAnime(tvResultHistory, 250, 500);
								}

								srv.shutdownNow();
							}

						}

					}
				});
			}
		}, 0, 37, TimeUnit.MILLISECONDS);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			// The mode starts on the first focus gain because by then the views have been
			// measured, and the animations read getWidth and getHeight for their pivots and
			// offsets; single and replay start straight away, and battle shows the connect screen.
			if (isCreateView) {
				isCreateView = false;

				if (mGameMode == Const.GAME_MODE_SINGLE) {
					StartGame();
				} else if (mGameMode == Const.GAME_MODE_BATTLE) {
					// 対戦モードの場合、接続準備画面を表示
					rlConnect.setVisibility(View.VISIBLE);

				} else if (mGameMode == Const.GAME_MODE_REPLAY) {
					// リプレイモードの場合、すぐゲーム開始
					StartGame();
				}

				// ディスカバラブルモードの実行待ち
				if (isEnsureDiscoverable) {
					isEnsureDiscoverable = false;

					mBtAdapter.getScanMode();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		// onStart runs before onResume, so on a normal battle launch the service created there is
		// started here; it is started only while it is still in STATE_NONE.
		if (mBtService != null) {

			// 対戦モードで、まだ開始していない状態（0）の場合のみサービスを開始
			if (mGameMode == Const.GAME_MODE_BATTLE && mBtService.getState() == BluetoothChatService.STATE_NONE) {
				mBtService.start();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops the Bluetooth service when the screen is destroyed.
		if (mBtService != null)
			mBtService.stop();
		// the play or result clock ends with the screen
		if (srv != null)
			srv.shutdownNow();

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The device list returns the chosen address; connecting reports its progress through the
		// handler, which shows and then closes the connecting dialog.
		case REQUEST_CONNECT_DEVICE:
			if (resultCode == Activity.RESULT_OK) {
				// MACアドレス取得
				String address = data.getExtras().getString(
						BluetoothDeviceList.EXTRA_DEVICE_ADDRESS);
				// BluetoothDeviceを取得
				BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
				mBtService.connect(device);
			}
			break;
		case REQUEST_ENABLE_BT:
			// If the user enables Bluetooth, the service is created here and onResume starts it; a
			// refusal closes the screen.
			if (resultCode == Activity.RESULT_OK) {
				// setup用処理
				mBtService = new BluetoothChatService(this, handler);
			} else {
				// 失敗
				Toast.makeText(this, "Bluetoothが有効ではありません", Toast.LENGTH_SHORT)
						.show();
				finish();
			}
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// mGlobal is set in onCreate; in battle mode with Bluetooth off, the user is asked to
		// enable it, and otherwise the service is created once in any mode.
		if (mGlobal != null) {
			// Bluetoothが有効か、チェック
			if (mGameMode == Const.GAME_MODE_BATTLE && !mBtAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			} else {
				if (mBtService == null) {
					mBtService = new BluetoothChatService(this, handler);
				}
			}
		}
	}

	/**
	 * Request codes for onActivityResult; 5001 for the leaderboard is not handled there.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 1; // リスト表示
	private static final int REQUEST_ENABLE_BT = 2; // Bluetooth有効化

	private void connectDevice() {

		Intent serverIntent = new Intent(this, BluetoothDeviceList.class);
		startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
	}

	private void ensureDiscoverable() {

		// Asks for 300 s of discoverability only when the device is not already connectable and
		// discoverable.
		if (mBtAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);

		}
	}

	/**
	 * Frames the message as 'tag;text' in the platform default charset and sends nothing for empty
	 * text; any exception, including a missing service, shows a toast and closes the screen, which
	 * ends the battle.
	 */
	private void writeMessage(String state, String text) {
		try {
			// Check that there's actually something to send
			if (text.length() > 0) {
				// Get the message bytes and tell the BluetoothChatService to
				// write
				String message = state + ";" + text;
				byte[] send = message.getBytes();
				mBtService.write(send);
			}
		} catch (Exception ex) {
			Toast.makeText(this, "通信失敗しました", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * Clears both flags so each new connection starts with neither side started nor a board
	 * received; the dialog's button then calls clickBattleStart.
	 */
	protected void connectedDialog() {

		// 接続後のフラグ管理
		flgBattle1P = false;
		flgBattle2P = false;

		new AlertDialog.Builder(new ContextThemeWrapper(this,
				android.R.style.Theme_DeviceDefault_Dialog))
				.setTitle(getString(R.string.game_dialog_connected_title))
				.setPositiveButton(
						getString(R.string.game_dialog_connected_button),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								clickBattleStart();
							}
						}).show();
	}

	// 対戦開始
	protected void clickBattleStart() {

		// Marks this side as started; with a board already received it starts at once, otherwise
		// it sends its own board and waits for the opponent's FIGHT.
		flgBattle1P = true;

		if (flgBattle2P) {
			StartGame();
		} else {
			// 対戦相手にパネル配置情報を送る
			sendNumbers();

		}
	}

	/**
	 * mTarget becomes 1 to 25 in order, mNumber a random arrangement of those numbers, and
	 * mPanelColor a random arrangement of five copies of each colour slot 0 to 4 (i % 5), so each
	 * colour appears on exactly five panels.
	 */
	private void resetBattleNumbers() {

		// ここで新たなランダムの数字の配列を作成

		mTarget = new Integer[ANSWER_NUMBER];
		for (int i = 0; i < mTarget.length; i++) {
			mTarget[i] = i + 1;
		}

		mNumber = new Integer[mTarget.length];
		mPanelColor = new Integer[mTarget.length];

		ArrayList<Integer> nums = new ArrayList<Integer>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		for (int i = 0; i < mTarget.length; i++) {

			nums.add(mTarget[i]);
			colors.add(i % 5);

		}

		for (int i = 0; i < mTarget.length; i++) {

			// リストからランダムに取得、取得したボタンのタグにセットする
			// リストからは削除する。
			Random random = new Random();
			// Each pick removes its item from the shrinking list, so no number or colour slot
			// repeats: there are 25 choices for the first panel and one for the last.
			int numIndex = random.nextInt(nums.size());
			mNumber[i] = nums.get(numIndex);
			nums.remove(numIndex);

			// 色もリストからランダムに取得
			int colIndex = random.nextInt(colors.size());
			mPanelColor[i] = colors.get(colIndex);
			colors.remove(colIndex);

		}
	}

	/**
	 * Rebuilds the board and tap list from SP_ID_BEST_REC in the format written by saveData. Entry
	 * 0 holds the 25 panel numbers and each later entry is one tap. mTarget is allocated but left
	 * unfilled here.
	 */
	private void resetReplayNumbers() {

		mReplay = 0; // インデックスはいつも０

		// 必ず取得できるはず
		String records = SharePrefs.getString(this.getBaseContext(),
				SharePrefs.SP_ID_BEST_REC, null);

		// For example '7:3:…:;0.512:4:' + REC_OK + ';' splits into the board entry and one tap
		// entry, giving replay arrays of length 1.
		String[] rec_spl = records.split(";");
		String[] number_spl = rec_spl[0].split(":");
		mTarget = new Integer[ANSWER_NUMBER];
		mNumber = new Integer[ANSWER_NUMBER];
		mPanelColor = new Integer[ANSWER_NUMBER];

		for (int i = 0; i < mTarget.length; i++) {
			mNumber[i] = Integer.valueOf(number_spl[i]);
			// Replay panels carry no colour, so resetNumbers gives them the default drawable.
			mPanelColor[i] = -1;

		}

		// The replay arrays hold one slot per tap, one fewer than the number of entries.
		mReplayTimer = new Double[rec_spl.length - 1];
		mReplayIndex = new Integer[rec_spl.length - 1];
		mReplayOkNg = new String[rec_spl.length - 1];

		for (int i = 1; i < rec_spl.length; i++) {
			String[] tm_spl = rec_spl[i].split(":");
			mReplayTimer[i - 1] = Double.valueOf(tm_spl[0]);
			mReplayIndex[i - 1] = Integer.valueOf(tm_spl[1]);
			mReplayOkNg[i - 1] = tm_spl[2];
		}
	}

	/**
	 * Keeps at most one dialog: showing while one exists does nothing, and hiding cancels it and
	 * forgets it so the next show creates a new one.
	 */
	private void showLoadingDialog(boolean flg, Context context) {
		if (flg) {
			if (dialog == null) {
				dialog = new ProgressDialog(context);
				dialog.setTitle(getString(R.string.game_bluetooth_connect_title));
				dialog.setMessage(getString(R.string.game_bluetooth_connecting));
				dialog.setIcon(R.drawable.icon_bluetooth);
				dialog.show();
			}
		} else {
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}
		}
	}

	@Override
	public void onSignInFailed() {
		Log.d("", "onSignInFailed");
	}

	@Override
	public void onSignInSucceeded() {
		Log.d("Game", "onSignInSucceeded");
		
		
		// GO TO Ranking
		if(isClickAndGameSign){
			isClickAndGameSign = false;
			// リーダーボードに結果を送る
			sendLeaderboard();
			// すぐランキングを出す
			 startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getGameHelper().getApiClient(), getString(R.string.leaderboard_best_timer)),5001);
			
		}
	}
	
	/**
	 * Submits the best time in milliseconds and the win and loss totals, each total only when it
	 * is positive.
	 */
	private void sendLeaderboard(){
		
		// リーダーボードに結果を送る（平常タイムと勝敗記録）

		Games.Leaderboards.submitScore(getGameHelper().getApiClient(), getString(R.string.leaderboard_best_timer), (long)(Float.valueOf(Function.getBestResultDot(getBaseContext()))*1000)); // ミリ秒で渡す
		
		// 勝利数のランキング用のスコア算出
		if(Function.getBattleWinResult(getBaseContext()) > 0){
			Games.Leaderboards.submitScore(getGameHelper().getApiClient(), getString(R.string.leaderboard_vs_win), Function.getBattleWinResult(getBaseContext()));
		}

		if(Function.getBattleLostResult(getBaseContext()) > 0){
			Games.Leaderboards.submitScore(getGameHelper().getApiClient(), getString(R.string.leaderboard_vs_lost), Function.getBattleLostResult(getBaseContext()));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys change the music stream, show the system volume UI and consume the event;
		// Back closes the screen; any other key returns false.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		switch (keyCode) {

		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return false;
	}

	private void addApp2AppView() {
		// Loads a JSON description and, when it is enabled, the current time lies strictly between
		// its start and end, and it names a package other than this app, adds a framed button left
		// of the rate button with a downloaded icon over it; both stay INVISIBLE until the result
		// screen fades them in.
		AsyncJsonLoader asct = new AsyncJsonLoader(
				new AsyncJsonLoader.AsyncCallback() {

					@Override
					public void progressUpdate(int progress) {

					}

					@Override
					public void preExecute() {

					}

					@Override
					public void postExecute(JSONObject json) {

						if (json == null)
							return;

						try {
							boolean enable = json.getBoolean("enable");
							String update_start = json.getString("update_start");
							String update_end = json.getString("update_end");
							String app_icon = json.getString("app_icon");
							final String google_play_id = json
									.getString("google_play_id");
							json.getString("badge_label");

							// 現在の時間を取得
							Calendar now = Calendar.getInstance();
							Calendar dead_st = Function
									.getCalendar(update_start);
							Calendar dead_en = Function.getCalendar(update_end);

							int check_st = now.compareTo(dead_st);
							int check_en = now.compareTo(dead_en);

							// check_st must be positive (now after the start) and check_en
							// negative (now before the end), otherwise nothing is added.
							if (!enable || check_st <= 0 || check_en >= 0)
								return;

							if (getApplicationContext().getPackageName()
									.equals(google_play_id))
								return;

							final int size = Function.getFitSize(
									getBaseContext(), 44);
							final int pad5 = size / 5;
							final int pad4 = size / 5;

							// 位置を設定
							RelativeLayout.LayoutParams rlParamsMn = new RelativeLayout.LayoutParams(
									size, size);
							rlParamsMn.addRule(RelativeLayout.LEFT_OF,
									btnResultRate.getId());
							rlParamsMn.setMargins(0, pad4, pad5, 0);

							// ボタンを作成する
							btnResultApp2App = new Button(getBaseContext());
							btnResultApp2App.setId(View.generateViewId());
							btnResultApp2App
									.setBackgroundResource(R.drawable.btn_result_frame);
							btnResultApp2App.setVisibility(View.INVISIBLE);

							btnResultApp2App
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// A tap opens the market details page for the listed
											// package.
											Uri uri = Uri
													.parse("market://details?id="
															+ google_play_id);
											Intent i = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(i);

										}
									});
							// 登録する
							rlResult.addView(btnResultApp2App, rlParamsMn);

							final int pad_i = Function.getFitSize(
									getBaseContext(), 38);
							// The 38-unit icon is centred in the 44-unit frame with (44 − 38) / 2
							// = 3 units on each side.
							final int pad_s = (size - pad_i) / 2;

							RelativeLayout.LayoutParams rlParamsMnIcon = new RelativeLayout.LayoutParams(
									pad_i, pad_i);
							rlParamsMnIcon.addRule(RelativeLayout.ALIGN_LEFT,
									btnResultApp2App.getId());
							rlParamsMnIcon.addRule(RelativeLayout.ALIGN_TOP,
									btnResultApp2App.getId());
							rlParamsMnIcon.setMargins(pad_s, pad_s, 0, 0);

							// Iconを作成する
							ivResultApp2App = new ImageView(getBaseContext());
							ivResultApp2App.setPadding(0, 0, 0, 0);
							ivResultApp2App.setBackgroundColor(0);
							ivResultApp2App.setVisibility(View.INVISIBLE);
							rlResult.addView(ivResultApp2App, rlParamsMnIcon);

							new DownloadImageTask(ivResultApp2App)
									.execute(app_icon);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void cancel() {

					}
				});
		String url = "https://apps.example/newapp.json";
		asct.execute(url);
	}
	
	/**
	 * Maps colour slots 0 to 4 to the five panel drawables; any other value, such as −1, maps to
	 * the default btn_num_00.
	 */
	private int getButtonColorID(int color) {
		switch (color) {
		case 0:
				return R.drawable.btn_num_01;
		case 1:
				return R.drawable.btn_num_02;
		case 2:
				return R.drawable.btn_num_03;
		case 3:
				return R.drawable.btn_num_04;
		case 4:
				return R.drawable.btn_num_05;
		default:
				return R.drawable.btn_num_00;
		}
	}
}
