/*
 * Builds a menu screen entirely in code and routes the player into the game. onCreate schedules
 * the notification alarm, then lays out the screen: five number icons in a ring around a centre
 * image, all placed relative to one tiny hidden view at the centre of the layout. It also adds the
 * two START buttons, the help, replay and rate buttons with their labels, and an ad view. The
 * first time the window gains focus, stored settings are loaded and each ring icon starts a pulse
 * animation that never stops. START and replay set mGameMode and call gotoGame, and when Game
 * returns, setReplayButton rereads the stored best record to show or hide the replay and rate row.
 */
package quavovex.android.num25.scene;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import quavovex.android.num25.AsyncJsonLoader;
import quavovex.android.num25.ChangeDayReceiver;
import quavovex.android.num25.Const;
import quavovex.android.num25.DownloadImageTask;
import quavovex.android.num25.Function;
import quavovex.android.num25.Global;
import quavovex.android.num25.R;
import quavovex.android.num25.SharePrefs;

/**
 * Game-services sign-in comes from BaseGameActivity; this screen turns off automatic sign-in and
 * only logs the sign-in callbacks.
 */
public class Main extends BaseGameActivity {

	public final String TAG = "TapNum25";
	private Global mGlobal;

	/** 「難易度設定」*/
	public int mGameDiff = 0;
	/** ゲームモード　0：TapNum25、1：TapNum25 バトル、2：リプレイ */
	public int mGameMode = 0;

	/** フォントサイズ */
	private int FONT_SIZE_CLICK;

	public String panelColor;

	//画面部品定義
	public static int tvContentWidth;
	public static int tvContentHeight;

	public static int buttonWidth300;
	public static int buttonWidth150;
	public static int buttonWidth48;
	public static int buttonHeight48;

	public static int imgIcon;
	public static int imgAnswer;
	public static int imgEvaluation;

	public static int imgResultBgWidth;
	public static int imgResultBgHeight;

	private RelativeLayout mainLayout;
	private ImageView[] ivShowAnime; // 結果画面での背景アニメーション
	private ImageView ivShowCenter; // 結果画面での背景用アニメーション中心ポジション
	private ImageButton btnStartSingle; // START SingleGame ボタン
	private ImageButton btnStartBattle; // START BattleGame ボタン
	private ImageButton btnReplay; // 前回のゲームのボタン
	private ImageButton btnRate; // 評価ボタン
	private TextView tvReplay; // 前回のゲーム
	private TextView tvRate; // 評価ボタン
	private final int SHOW_ANIME_SIZE = 5; // アニメーションの配置個数
	private final int RAD = 360; // 円周の角度
	private float[] iShowAnimeMarginX; // 結果画面での背景アニメーションマージン
	private float[] iShowAnimeMarginY; // 結果画面での背景アニメーションマージン

	private int mButtonWidth; // STAR   ボタンサイズ（幅）
	private int mButtonHeight; // STAR   ボタンサイズ（高さ）
	private int mClickWidth; // CLICK  ボタンサイズ（幅）
	private int mClickHeight; // CLICK  ボタンサイズ（高さ）
	private int mAdViewHeight; // ADVIEW ボタンサイズ（高さ）

	private final int BUTTON_WIDTH = 80; // ボタンの横幅
	private final int BUTTON_HEIGHT = 80; // ボタンの高さ 横幅と同じ
	private final int CLICK_WIDTH = 44; // ボタンの横幅
	private final int CLICK_HEIGHT = 44; // ボタンの高さ 横幅と同じ
	private final int ADVIEW_HEIGHT = 50; // Admobの高さ

	// 初回起動フラグ（アクティビティが生成された”直後”か、再生成（復旧）後かを判定するフラグ）
	private boolean isCreateApp = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must contain the RelativeLayout rl_main, because every view below is added to
		// it.
		setContentView(R.layout.main);

		// 自動サインインを行わない
		getGameHelper().setMaxAutoSignInAttempts(0);

		// 文字サイズ算出
		FONT_SIZE_CLICK = Function.getFontSize(getBaseContext(), 12);

		// The Application object must be a Global; it supplies display sizes, sound effects and
		// the effect and vibration flags.
		mGlobal = (Global) getApplication();

		//ディスプレイオブジェクトの作成
		DisplayMetrics metrics = new DisplayMetrics();
		Display disp = getWindowManager().getDefaultDisplay();

		// ディスプレイオブジェクトにディスプレイのサイズを格納
		disp.getMetrics(metrics);

		// アラーム設定
		int alarmDay = SharePrefs.getInt(getBaseContext(), SharePrefs.SP_ID_NOTIFICATION_DAYS, 1);
		// The current time is stored as the last notification time on every onCreate. An interval
		// of 0 days stored under SP_ID_NOTIFICATION_DAYS skips scheduling; 1 is the default.
		SharePrefs.putLong(getBaseContext(), SharePrefs.SP_ID_NOTIFICATION_LAST, System.currentTimeMillis());
		if (alarmDay != 0) {
			ChangeDayReceiver.setAlarm(this, System.currentTimeMillis(), alarmDay);
		}

		// The ring centre sits at half the width and 7/16 of the height, a little above the
		// middle. For a 720x1280 display: centre (360, 560), ring radius 720/12 = 60, icon size
		// 720/4 = 180.
		int displayCenterX = mGlobal.getDisplayWidth(getBaseContext())/2;
		int displayCenterY = mGlobal.getDisplayHeight(getBaseContext())*7/16;

		int centerMargin = (mGlobal.getDisplayWidth(getBaseContext())/12);
		int centerMarginY = displayCenterY;
		int animeIconSize = (mGlobal.getDisplayWidth(getBaseContext())/4);

		// START画面アニメーションの座標を算出
		int i=0;
		iShowAnimeMarginX = new float[SHOW_ANIME_SIZE];
		iShowAnimeMarginY = new float[SHOW_ANIME_SIZE];
		// RAD/SHOW_ANIME_SIZE is 72 degrees, so the icons sit at 0, 72, 144, 216 and 288. With the
		// numbers above, angle 72 gives x = 360 - 60*sin72 ≈ 302.94 and y = 560 - 60*cos72 ≈
		// 541.46.
		for (i=0; i < SHOW_ANIME_SIZE; i++) {
			iShowAnimeMarginX[i] = getApexX(displayCenterX, centerMargin, RAD/SHOW_ANIME_SIZE * i);
			iShowAnimeMarginY[i] = getApexY(centerMarginY, centerMargin, RAD/SHOW_ANIME_SIZE * i);
		}

		// エリア作成
		mainLayout = (RelativeLayout) findViewById(R.id.rl_main);

		// 仮エリア作成
		ImageView ivPetit = new ImageView(getBaseContext());
		// A 4x4 transparent anchor centred in the layout. Each ring icon and the centre image is
		// placed with ALIGN_LEFT/RIGHT or BELOW/ABOVE rules on it, so it needs a generated id.
		ivPetit.setId(View.generateViewId());
		ivPetit.setBackgroundResource(R.color.alpha);
		RelativeLayout.LayoutParams rlPetit = new RelativeLayout.LayoutParams(4, 4);
		rlPetit.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlPetit.addRule(RelativeLayout.CENTER_VERTICAL);
		mainLayout.addView(ivPetit, rlPetit);

		// START画面アニメーション作成
		ivShowAnime = new ImageView[SHOW_ANIME_SIZE];
		for (i=0; i<SHOW_ANIME_SIZE; i++) {
			ivShowAnime[i] = new ImageView(getBaseContext());
			RelativeLayout.LayoutParams rlShowAnime = new RelativeLayout.LayoutParams(animeIconSize, animeIconSize);
			int mMarginLeft = 0;
			int mMarginTop = 0;
			int mMarginRight = 0;
			int mMarginBottom = 0;
			// Offsets are taken from the true screen centre (width/2, height/2), not from the ring
			// centre. At angle 72: mX ≈ -57.06, so the icon is aligned right to the anchor with
			// right margin (int)(57.06 - 90) = -32. mY ≈ 541.46 - 640 = -98.54, so it goes above
			// the anchor with bottom margin (int)(98.54 - 90) = 8.
			float mX = iShowAnimeMarginX[i] - (mGlobal.getDisplayWidth(getBaseContext())/2);
			float mY = iShowAnimeMarginY[i] - (mGlobal.getDisplayHeight(getBaseContext())/2);
			float iconSize = animeIconSize;
			// Angle 0 gives exactly mX = 0 because sin(0) is 0, so the first icon falls into the
			// CENTER_HORIZONTAL branch.
			if ( mX > 0 ) {
				mMarginLeft = (int) (mX - (iconSize / 2));
				rlShowAnime.addRule(RelativeLayout.ALIGN_LEFT, ivPetit.getId());
			} else if ( mX < 0 ) {
				mMarginRight = (int) ((mX * -1) - (iconSize / 2));
				rlShowAnime.addRule(RelativeLayout.ALIGN_RIGHT, ivPetit.getId());
			} else {
				rlShowAnime.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}

			if ( mY > 0 ) {
				mMarginTop = (int) (mY - (iconSize / 2));
				rlShowAnime.addRule(RelativeLayout.BELOW, ivPetit.getId());
			} else if ( mY < 0 ) {
				mMarginBottom = (int) ((mY * -1) - (iconSize / 2));
				rlShowAnime.addRule(RelativeLayout.ABOVE, ivPetit.getId());
			} else {
				rlShowAnime.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			rlShowAnime.setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);

			mainLayout.addView(ivShowAnime[i], rlShowAnime);
			// getAnimeRes maps ring index 0..4 to the number images 01..05.
			ivShowAnime[i].setBackgroundResource(getAnimeRes(i));
		}

		// START画面センター作成
		ivShowCenter = new ImageView(getBaseContext());
		RelativeLayout.LayoutParams rlCenter = new RelativeLayout.LayoutParams(animeIconSize, animeIconSize);
		ivShowCenter.setBackgroundResource(R.drawable.main_center);
		ivPetit.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rlCenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlCenter.addRule(RelativeLayout.BELOW, ivPetit.getId());
		// The negative top margin pulls the centre image up by its own height, so it sits just
		// above the anchor instead of below it.
		rlCenter.setMargins(0, -animeIconSize, 0, 0);
		mainLayout.addView(ivShowCenter, rlCenter);

		// ボタンサイズ設定
		mButtonWidth = Function.getFitSize(getBaseContext(), BUTTON_WIDTH);
		mButtonHeight = Function.getFitSize(getBaseContext(), BUTTON_HEIGHT);
		mClickWidth = Function.getFitSize(getBaseContext(), CLICK_WIDTH);
		mClickHeight = Function.getFitSize(getBaseContext(), CLICK_HEIGHT);
		mAdViewHeight = Function.getFitSize(getBaseContext(), ADVIEW_HEIGHT);

		// START画面とボタンの空き算出
		float fY = (float)(Function.getDisplayWidth(getBaseContext()) - mAdViewHeight - ivPetit.getBottom() - animeIconSize)/2;

		int iY = (int) fY;


		// （START）ボタン作成
		btnStartSingle = new ImageButton(getBaseContext());
		btnStartSingle.setId(View.generateViewId());
		btnStartSingle.setBackgroundResource(R.drawable.btn_start);
		btnStartSingle.setScaleType(ImageView.ScaleType.FIT_CENTER);
		btnStartSingle.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams rlStart = new RelativeLayout.LayoutParams(mButtonWidth, mButtonHeight);
		rlStart.addRule(RelativeLayout.BELOW, ivPetit.getId());
		// Single START's left margin is (W - 2b)/3. For W = 720 and b = 160 that is 133, so the
		// button spans 133..293.
		int iX = (Function.getDisplayWidth(getBaseContext()) - (mButtonWidth*2))/3;
		rlStart.setMargins(iX, iY, 0, 0);

		// ゲーム開始ボタン表示
		mainLayout.addView(btnStartSingle, rlStart);

		btnStartSingle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);
				mGameMode = Const.GAME_MODE_SINGLE;
				gotoGame();
			}
		});

		//（START）ボタン作成
		btnStartBattle = new ImageButton(getBaseContext());
		btnStartBattle.setId(View.generateViewId());
		btnStartBattle.setBackgroundResource(R.drawable.btn_battle);
		btnStartBattle.setScaleType(ImageView.ScaleType.FIT_CENTER);
		btnStartBattle.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams rlStartBattle = new RelativeLayout.LayoutParams(mButtonWidth, mButtonHeight);
		rlStartBattle.addRule(RelativeLayout.BELOW, ivPetit.getId());
		// Battle START's left margin is (2W - b)/3 = 426, so it spans 426..586. With single START
		// this leaves gaps of about 133 on the left, between the buttons and on the right.
		iX = (Function.getDisplayWidth(getBaseContext())*2 - mButtonWidth)/3;
		rlStartBattle.setMargins(iX, iY, 0, 0);
		// ゲーム開始ボタン表示
		mainLayout.addView(btnStartBattle, rlStartBattle);

		btnStartBattle.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);
				mGameMode = Const.GAME_MODE_BATTLE;
				gotoGame();
			}
		});

		// 画面端とボタンのマージン
		int margin = mClickWidth/5;

		// option button ボタン作成
		ImageButton btnOption = new ImageButton(getBaseContext());
		btnOption.setId(View.generateViewId());
		btnOption.setBackgroundResource(R.drawable.btn_option);
		btnOption.setScaleType(ImageView.ScaleType.FIT_CENTER);
		btnOption.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams rlOption = new RelativeLayout.LayoutParams(mClickWidth, mClickHeight);

		// The option button is pinned to the top-right corner and opens the Help activity. Replay
		// is placed LEFT_OF it and rate LEFT_OF replay, so removing or reordering one shifts the
		// others.
		rlOption.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlOption.setMargins(0, margin, margin, 0);
		mainLayout.addView(btnOption, rlOption);

		btnOption.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);
				Intent intent = new Intent(Main.this, Help.class);
				startActivity(intent);
			}
		});

		// HELP ボタン表示
		TextView tvHelp = new TextView(getBaseContext());
		tvHelp.setBackgroundResource(R.drawable.bg_alpha);
		tvHelp.setGravity(Gravity.CENTER);
		tvHelp.setTextColor(getResources().getColor(R.color.share_text_color_ff));
		tvHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_CLICK);
		tvHelp.setText(getString(R.string.main_help_button));
		tvHelp.setVisibility(LinearLayout.VISIBLE);

		// Each caption is as wide as its button and one third as tall, aligned to the button's
		// left edge directly below it.
		RelativeLayout.LayoutParams rl_Helptxt = new RelativeLayout.LayoutParams(mClickWidth, mClickWidth/3);
		rl_Helptxt.addRule(RelativeLayout.ALIGN_LEFT, btnOption.getId());
		rl_Helptxt.addRule(RelativeLayout.BELOW, btnOption.getId());
		mainLayout.addView(tvHelp, rl_Helptxt);

		// BUTTON RETRY
		btnReplay = new ImageButton(getBaseContext());
		btnReplay.setId(View.generateViewId());
		btnReplay.setBackgroundResource(R.drawable.btn_replay);
		btnReplay.setScaleType(ImageView.ScaleType.FIT_CENTER);
		btnReplay.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams rlReplay = new RelativeLayout.LayoutParams(mClickWidth, mClickHeight);
		rlReplay.addRule(RelativeLayout.LEFT_OF, btnOption.getId());
		rlReplay.setMargins(0, margin, margin, 0);
		// Replay and rate start out visible, and tvRate is set INVISIBLE below. setReplayButton at
		// the end of onCreate overrides all four visibilities.
		mainLayout.addView(btnReplay, rlReplay);

		btnReplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);
				// GAME_MODE_REPLAY starts the same Game activity as the START buttons, with only
				// the mode extra changed.
				mGameMode = Const.GAME_MODE_REPLAY;
				gotoGame();
			}
		});

		// REPLAY 前回の記録
		tvReplay = new TextView(getBaseContext());
		tvReplay.setBackgroundResource(R.drawable.bg_alpha);
		tvReplay.setGravity(Gravity.CENTER);
		tvReplay.setTextColor(getResources().getColor(R.color.share_text_color_ff));
		tvReplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_CLICK);
		RelativeLayout.LayoutParams rl_Replay = new RelativeLayout.LayoutParams(mClickWidth, mClickWidth/3);
		rl_Replay.addRule(RelativeLayout.ALIGN_LEFT, btnReplay.getId());
		rl_Replay.addRule(RelativeLayout.BELOW, btnReplay.getId());
		mainLayout.addView(tvReplay, rl_Replay);

		// BUTTON RATE
		btnRate = new ImageButton(getBaseContext());
		btnRate.setId(View.generateViewId());
		btnRate.setBackgroundResource(R.drawable.btn_rate);
		btnRate.setScaleType(ImageView.ScaleType.FIT_CENTER);
		btnRate.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams rlRate = new RelativeLayout.LayoutParams(mClickWidth, mClickHeight);
		rlRate.addRule(RelativeLayout.LEFT_OF, btnReplay.getId());
		rlRate.setMargins(0, margin, margin, 0);
		mainLayout.addView(btnRate, rlRate);

		btnRate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);
				Function.gotoRateApp(Main.this);
			}
		});

		// RATE ボタンのラベル
		tvRate = new TextView(getBaseContext());
		tvRate.setBackgroundResource(R.drawable.bg_alpha);
		tvRate.setGravity(Gravity.CENTER);
		tvRate.setTextColor(getResources().getColor(R.color.share_text_color_ff));
		tvRate.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_CLICK);
		tvRate.setText(getString(R.string.main_rate_button));
		tvRate.setVisibility(LinearLayout.INVISIBLE);
		RelativeLayout.LayoutParams rl_Rate = new RelativeLayout.LayoutParams(mClickWidth, mClickWidth/3);
		rl_Rate.addRule(RelativeLayout.ALIGN_LEFT, btnRate.getId());
		rl_Rate.addRule(RelativeLayout.BELOW, btnRate.getId());
		mainLayout.addView(tvRate, rl_Rate);

		// 広告表示
		Function.getAdview(this, mainLayout);


		// "前回のゲーム"ボタンの処理
		setReplayButton();
	}

	// "前回のゲーム"ボタンの処理
	private void setReplayButton() {
		// With no stored best record, the replay button, the rate button and both captions are
		// GONE.
		String bestRecord = SharePrefs.getString(getBaseContext(), SharePrefs.SP_ID_BEST_REC, null);
		if (bestRecord == null) {
			btnReplay.setVisibility(LinearLayout.GONE);
			tvReplay.setVisibility(LinearLayout.GONE);
			btnRate.setVisibility(LinearLayout.GONE);
			tvRate.setVisibility(LinearLayout.GONE);
		} else {
			btnReplay.setVisibility(LinearLayout.VISIBLE);
			tvReplay.setVisibility(LinearLayout.VISIBLE);
			btnRate.setVisibility(LinearLayout.VISIBLE);
			tvRate.setVisibility(LinearLayout.VISIBLE);
			// The stored record is read as entries separated by ";". The last entry is used, and
			// its part before ":" is split at "." into two fields for the timer string. For
			// example, "12.34:x" yields the arguments "12" and "34".
			String[] records = bestRecord.split(";");
			String lastScore = records[records.length-1];
			String orgScore = lastScore.split(":")[0];
			String[] spScoreSplit = orgScore.split("\\.");
			String strRecord = getString(R.string.game_tv_timer, spScoreSplit[0], spScoreSplit[1]);
			tvReplay.setText(getString(R.string.main_replay_button, strRecord));
		}
	}

	/*
	 * X座標計算処理関数
	 * 概要
	 * P'(x', y')
	 * 中心O(x0, y0)
	 * 回転角θ
	 * x'= x0 + (x-x0)cosθ - (y-y0)sinθ
	 */
	private float getApexX(float x0, int r, int angle){
	    // Angle 0 points straight up, and the angle grows counter-clockwise: x = x0 -
	    // r*sin(angle). For example, r=60 and angle=90 give x0-60. The formula in the comment
	    // above is the general rotation and is not what is computed.
	    return (float)(x0 - r * Math.sin(Math.toRadians(angle)));
	}

	/*
	 * Y座標計算処理関数
	 * 概要
	 * P'(x', y')
	 * 中心O(x0, y0)
	 * 回転角θ
	 * y'= y0 + (x-x0)sinθ + (y-y0)cosθ
	 */
	private float getApexY(float y0, int r, int angle){
	    // y = y0 - r*cos(angle), so angle 0 lies r above the center (screen y grows downward). For
	    // example, r=60 and angle=180 give y0+60.
	    return (float)(y0 - r * Math.cos(Math.toRadians(angle)));
	}

	// 初回起動時処理
	@SuppressLint("InlinedApi")
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Focus can change many times, but isCreateApp limits this block to the first time. Views
		// have their measured sizes by then, which centerAnime uses as the scale pivot.
		if (hasFocus && isCreateApp) {

			isCreateApp = false;

			mGlobal.setFlgEffect(SharePrefs.getBoolean(getBaseContext(), SharePrefs.SP_ID_EFFECT, true));
			mGlobal.setFlgVib(SharePrefs.getBoolean(getBaseContext(), SharePrefs.SP_ID_VIB, true));
			// Difficulty is read once here and later sent to Game as an intent extra by gotoGame.
			mGameDiff = SharePrefs.getInt(getBaseContext(), SharePrefs.SP_ID_DIFF, 0);

			for (int i=0; i<SHOW_ANIME_SIZE; i++) {
				// Start offsets of 0, 1000, 2000, 3000 and 4000 ms stagger the icons, so they
				// pulse one after another around the ring.
				centerAnime(ivShowAnime[i], 2500, 1000*i, true);
			}
		}
	}

	protected void gotoGame() {

		// "ゲーム画面"へ遷移する。
		Intent intent = new Intent(Main.this, Game.class);
		intent.putExtra(Const.ID_GAME_DIFF, mGameDiff);
		intent.putExtra(Const.ID_GAME_MODE, mGameMode);
		// Request code 1001 is the only value onActivityResult reacts to.
		startActivityForResult(intent, 1001);
	}

	/**
	 * Ｇａｍｅ における戻り処理
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			// "前回のゲーム"ボタンの処理
			setReplayButton();
			break;
		}
	}

	/**
	 * Back closes this activity. Volume up and down adjust the music stream with the system volume
	 * UI and return true. Any other key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			ret = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			ret = true;
			break;
		}
		return ret;
	}

	/**
	 * アニメーション（拡大・縮小を交互に繰り返す）
	 *
	 * @param view 対象ビュー
	 * @param duration　ＭＳ
	 * @param offset　ＭＳ
	 */
	private void centerAnime(View view, int duration, int offset, boolean zoomUp) {

		// アニメーションのセット
		AnimationSet animationSet = new AnimationSet(true);
		// フェードアニメーションのインスタンス化(50% -> 25%)
		float fStartFade = 0.5f;
		float fEndFade = 0.25f;
		// Zooming out reverses both ranges: opacity goes from 0.25 to 0.5 while scale goes from
		// 1.5 back to 1.
		if (!zoomUp) {
			fStartFade = 0.25f;
			fEndFade = 0.5f;
		}
		// 拡大、縮小アニメーションのインスタンス化
		float fStartScale = 1f;
		float fEndScale = 1.5f;
		if (!zoomUp) {
			fStartScale = fEndScale;
			fEndScale = 1f;
		}

		AlphaAnimation alpha = new AlphaAnimation(fStartFade, fEndFade);
		// The pivot is half the view's current width and height, so the icon grows and shrinks
		// around its own centre.
		ScaleAnimation scale = new ScaleAnimation(fStartScale, fEndScale,
				fStartScale, fEndScale, view.getWidth()/2 , view.getHeight()/2);
		// 作成されたアニメーションの設定
		animationSet.addAnimation(alpha);
		animationSet.addAnimation(scale);
		// アニメーションの時間を設定
		animationSet.setDuration(duration);
		animationSet.setStartOffset(offset);

		animationSet.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation arg0) {
				// Each finished half-cycle starts the opposite one with no offset. The 2500 ms
				// zoom-in and zoom-out keep alternating for as long as the view exists.
				centerAnime(view, duration, 0, !zoomUp);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		// ビューのアニメーションを設定
		view.startAnimation(animationSet);
	}

	@Override
	public void onSignInFailed() {
		// Sign-in failure and success are only logged; nothing on this screen depends on them.
		Log.d("", "onSignInFailed");
	}

	@Override
	public void onSignInSucceeded() {
		Log.d("Main", "onSignInSucceeded");
	}

	/**
	 * アプリ紹介表示
	 */
    private void addApp2AppView() {
    	final String APP_INFO = "https://apps.example/newapp.json";
		// The JSON loads in the background through AsyncJsonLoader, and all views are built in
		// postExecute.
		AsyncJsonLoader loader = new AsyncJsonLoader(new AsyncJsonLoader.AsyncCallback() {

			public void preExecute() {
			}

			public void progressUpdate(int progress) {
			}

			public void cancel() {
			}

			public void postExecute(JSONObject result) {
				try {
					// A null result ends without adding anything. A missing key makes a getter
					// throw JSONException, which is only printed, so nothing is shown.
					if (result == null) return;

					boolean enable;
					String update_start;
					String update_end;
					String app_icon;
					String google_play_id;
					String badge_label;

					enable = result.getBoolean("enable");
					update_start = result.getString("update_start");
					update_end = result.getString("update_end");
					app_icon = result.getString("app_icon");
					google_play_id = result.getString("google_play_id");
					badge_label = result.getString("badge_label");

					Calendar calNow = Calendar.getInstance();
					Calendar calUpdateStart = Function.getCalendar(update_start);
					Calendar calUpdateEnd = Function.getCalendar(update_end);

					int iCompareStart = calNow.compareTo(calUpdateStart);
					int iCompareEnd = calNow.compareTo(calUpdateEnd);

					// JSONに記載したGooglePlayIdがアプリのPackageと違う場合に処理を行う
					if (enable && (iCompareStart > 0) && (iCompareEnd < 0) && !(getApplicationContext().getPackageName().equals(google_play_id))) {

						// 実装先アプリの情報を表示
						final int BUTTON_WIDTH = mClickWidth;
						final int BUTTON_HEIGHT = mClickWidth;
						final int BUTTON_MARGIN_LEFT = mClickWidth/5;
						final int BUTTON_MARGIN_TOP = mClickWidth/5;

						//ボタンの追加
						RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(BUTTON_WIDTH, BUTTON_HEIGHT);
						buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						buttonParams.setMargins(BUTTON_MARGIN_LEFT, BUTTON_MARGIN_TOP, 0, 0);

						Button btnApp2app = new Button(getBaseContext());
						btnApp2app.setId(View.generateViewId());
						btnApp2app.setBackgroundResource(R.drawable.btn_frame);
						btnApp2app.setOnClickListener(new View.OnClickListener(){
							public void onClick(View view) {
								// Tapping the button opens the market details page for the
								// advertised id with an ACTION_VIEW intent.
								Uri uri = Uri.parse("market://details?id="+google_play_id);
								Intent intent = new Intent(Intent.ACTION_VIEW,uri);
								startActivity(intent);
							}
						});
						mainLayout.addView(btnApp2app, buttonParams);

						//アプリのアイコン画像を追加
						final int ICON_WIDTH = Function.getFitSize(getBaseContext(), 38);
						// The icon is centred inside the button by equal left and top margins. For
						// a button of 88 and an icon of 76 the margin is (88 - 76)/2 = 6.
						final int ICON_MARGIN_VALUE = (BUTTON_WIDTH-ICON_WIDTH)/2;//ButtonのMargin値

						RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ICON_WIDTH, ICON_WIDTH);
						iconParams.addRule(RelativeLayout.ALIGN_LEFT, btnApp2app.getId());
						iconParams.addRule(RelativeLayout.ALIGN_TOP, btnApp2app.getId());
						iconParams.setMargins(ICON_MARGIN_VALUE, ICON_MARGIN_VALUE, 0, 0);

						ImageView imageIcon = new ImageView(getBaseContext());
						imageIcon.setPadding(0, 0, 0, 0);
						imageIcon.setBackgroundColor(0);//透過
						mainLayout.addView(imageIcon, iconParams);
						DownloadImageTask downloadImageTask = new DownloadImageTask(imageIcon);
						// The icon image is fetched from the app_icon value by DownloadImageTask,
						// which is given the ImageView to fill.
						downloadImageTask.execute(app_icon);


						// An empty badge_label skips the caption; any other text appears in a
						// strip one third of the button's width tall, below the button.
						if ( !"".equals(badge_label) ) {
							TextView tvBadge = new TextView(getBaseContext());
							tvBadge.setBackgroundResource(R.drawable.bg_alpha);
							tvBadge.setGravity(Gravity.CENTER);
							tvBadge.setTextColor(getResources().getColor(R.color.share_text_color_ff));
							tvBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_CLICK);
							tvBadge.setText(badge_label);
							RelativeLayout.LayoutParams rl_badge = new RelativeLayout.LayoutParams(BUTTON_WIDTH, BUTTON_WIDTH/3);
							rl_badge.addRule(RelativeLayout.ALIGN_LEFT, btnApp2app.getId());
							rl_badge.addRule(RelativeLayout.BELOW, btnApp2app.getId());
							mainLayout.addView(tvBadge, rl_badge);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        });
		loader.execute(APP_INFO);
    }

	private int getAnimeRes(int i) {
		// Index 0 and any index outside 1..4 give image 01, and indexes 1 to 4 give images 02 to
		// 05.
		int result = R.drawable.btn_num_01;
		switch (i) {
		case 1:
			result = R.drawable.btn_num_02;
			break;
		case 2:
			result = R.drawable.btn_num_03;
			break;
		case 3:
			result = R.drawable.btn_num_04;
			break;
		case 4:
			result = R.drawable.btn_num_05;
			break;
		}
		return result;
	}
}
