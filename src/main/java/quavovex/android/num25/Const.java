package quavovex.android.num25;

import android.os.Environment;

/**
 * Shared constants for game modes, preference keys, intent extras and the Bluetooth message
 * format.
 */
public class Const {
	
	/**
	 * 0
	 * @uml.property  name="GAME_MODE_SINGLE"
	 */
	public static final int GAME_MODE_SINGLE = 0;
	
	/**
	 * 対戦
	 * @uml.property  name="GAME_MODE_BATTLE"
	 */
	public static final int GAME_MODE_BATTLE = 1;
	
	/**
	 * リプレイ
	 * @uml.property  name="GAME_MODE_REPLAY"
	 */
	public static final int GAME_MODE_REPLAY = 2;
	
	/**
	 * ゲームの難易度のSharePrefs変数名
	 * @uml.property  name="ID_GAME_DIFF"
	 */
	public static final String ID_GAME_DIFF = "GAME_DIFF";
	
	/**
	 * ゲームモードのSharePrefs変数名
	 * @uml.property  name="ID_GAME_MODE"
	 */
	public static final String ID_GAME_MODE = "GAME_MODE";
	
	/**
	 * ゲームプレイヤーのSharePrefs変数名
	 * @uml.property  name="ID_GAME_PLAYER"
	 */
	public static final String ID_GAME_PLAYER = "GAME_PLAYER";
	
	/**
	 * 0
	 * @uml.property  name="GAME_MODE_PLAYER00"
	 */
	public static final int GAME_MODE_PLAYER00 = 0;
	
	/**
	 * 1
	 * @uml.property  name="GAME_MODE_PLAYER01"
	 */
	public static final int GAME_MODE_PLAYER01 = 1;
	
	/**
	 * 2
	 * @uml.property  name="GAME_MODE_PLAYER02"
	 */
	public static final int GAME_MODE_PLAYER02 = 2;
	
	/**
	 * 共同のSharePrefs変数名
	 * @uml.property  name="INTENT_EXTRA_DIFF"
	 */
	public static final String INTENT_EXTRA_DIFF = "INTENT_EXTRA_DIFF";
	
	/**
	 * 共同のSharePrefs変数名
	 * @uml.property  name="INTENT_EXTRA_SCORE"
	 */
	public static final String INTENT_EXTRA_SCORE = "INTENT_EXTRA_SCORE";
	
	/**
	 * 共同のSharePrefs変数名
	 * @uml.property  name="INTENT_EXTRA_DATE"
	 */
	public static final String INTENT_EXTRA_DATE = "INTENT_EXTRA_DATE";
	
	/**
	 * 0
	 * @uml.property  name="GAME_DIFF_NORMAL"
	 */
	public static final int GAME_DIFF_NORMAL = 0;
	
	/**
	 * 1
	 * @uml.property  name="GAME_DIFF_HARD"
	 */
	public static final int GAME_DIFF_HARD = 1;
	
	/**
	 * BluetoothIntentRequest
	 * @uml.property  name="RQ_CONNECT_DEVICE"
	 */
	public static final int RQ_CONNECT_DEVICE = 1;
	
	/**
	 * BluetoothActivate
	 * @uml.property  name="RQ_ENABLE_BT"
	 */
	public static final int RQ_ENABLE_BT = 2;
	
	/**
	 * メッセージID
	 * @uml.property  name="MSG_STATE_CHANGE"
	 */
	public static final int MSG_STATE_CHANGE = 1;
	
	/**
	 * メッセージID
	 * @uml.property  name="MSG_READ"
	 */
	public static final int MSG_READ = 2;
	
	/**
	 * BluetoothData
	 * @uml.property  name="BT_DATA_SCORE"
	 */
	public static final String BT_DATA_SCORE = "02";		// 対戦相手のリアルタイムスコア
	
	/**
	 * BluetoothData
	 * @uml.property  name="BT_DATA_QUE"
	 */
	public static final String BT_DATA_QUE = "01";			// 問題
	
	/**
	 * BluetoothData
	 * @uml.property  name="BT_DATA_INDEX"
	 */
	public static final String BT_DATA_INDEX = "00";		// パネルのインデックス
	
	/**
	 * BluetoothData
	 * @uml.property  name="BT_DATA_FIGHT"
	 */
	public static final String BT_DATA_FIGHT = "99";		// ゲームスタートコマンド
	
	/**
	 * BluetoothData
	 * @uml.property  name="BT_DATAS_STR"
	 */
	public static final String BT_DATAS_STR = ",";
	
	/**
	 * BluetoothData
	 * @uml.property  name="BT_DATAS_NAME"
	 */
	public static final String BT_DATAS_NAME = ";";
	
	/**
	 * REC_OK
	 * @uml.property  name="REC_OK"
	 */
	public static final String REC_OK = "1";
	
	/**
	 * REC_NG
	 * @uml.property  name="REC_NG"
	 */
	public static final String REC_NG = "0";
	
	/**
	 * REC_DOT
	 * @uml.property  name="REC_DOT"
	 */
	public static final String REC_DOT = ";";
	
	/**
	 * REC_IDX
	 * @uml.property  name="REC_IDX"
	 */
	public static final String REC_IDX = ":";
	
	/**
	 * PANEL_COLOR
	 * @uml.property  name="PANEL_COLOR_RED"
	 */
	public static final String PANEL_COLOR_RED = "PANEL_COLOR_RED";
	
	/**
	 * PANEL_COLOR
	 * @uml.property  name="PANEL_COLOR_BLUE"
	 */
	public static final String PANEL_COLOR_BLUE = "PANEL_COLOR_BLUE";
	
	/**
	 * PANEL_COLOR
	 * @uml.property  name="PANEL_COLOR_GREEN"
	 */
	public static final String PANEL_COLOR_GREEN = "PANEL_COLOR_GREEN";
	
	/**
	 * PANEL_COLOR
	 * @uml.property  name="PANEL_COLOR_YELLOW"
	 */
	public static final String PANEL_COLOR_YELLOW = "PANEL_COLOR_YELLOW";
	
	/**
	 * PANEL_COLOR
	 * @uml.property  name="PANEL_COLOR_ORANGE"
	 */
	public static final String PANEL_COLOR_ORANGE = "PANEL_COLOR_ORANGE";
	
	/**
	 * PANEL_COLOR
	 * @uml.property  name="PANEL_COLOR_PURPLE"
	 */
	public static final String PANEL_COLOR_PURPLE = "PANEL_COLOR_PURPLE";
	
	/**
	 * URL
	 * @uml.property  name="SHORTENER_URL"
	 */
	public static final String SHORTENER_URL = "http://goo.gl/JC6lhc";
	
	/**
	 * シェア画像一時保存用ファイルパス
	 * @uml.property  name="SHARE_IMAGE_FOLDER"
	 */
	public static final String SHARE_IMAGE_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/12kk";

	/**
	 * シェア画像一時ファイル名
	 * @uml.property  name="SHARE_IMAGE_NAME"
	 */
	public static final String SHARE_IMAGE_NAME = "num25_share.png";
}
