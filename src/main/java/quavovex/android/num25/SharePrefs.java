/*
 * Static access to one private SharedPreferences file named after the app package. The preferences
 * object and a single Editor are created from the first context passed in and reused for every
 * later call. Each put stages one value and commits at once on the calling thread, returning
 * commit's result; remove commits only when the key exists and returns false otherwise. The key
 * constants name the stored settings.
 */
package quavovex.android.num25;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharePrefs {
	public final static String SP_ID_DIFF = "SP_ID_DIFF";
	public final static String SP_ID_EFFECT = "SP_ID_EFFECT";
	public final static String SP_ID_VIB = "SP_ID_VIB";
	public final static String SP_ID_PLAYERNAME = "SP_ID_PLAYERNAME";
	public final static String SP_ID_BEST_REC = "SP_ID_BEST_REC";
	/**
	 * The stored key string, not the constant's name, is what saved data is found under, so
	 * changing the string would orphan values already saved.
	 */
	public final static String SP_FIRST_LAUNCH = "SP_FIRST_LUNCH";
	public final static String SP_ID_NOTIFICATION_DAYS = "SP_ID_NOTIFICATION_DAYS";
	public final static String SP_ID_NOTIFICATION_FIRST = "SP_ID_NOTIFICATION_FIRST";
	public final static String SP_ID_NOTIFICATION_LAST = "SP_ID_NOTIFICATION_LAST";
	
	private static SharedPreferences prefs;
	private static Editor editor;
	
	private SharePrefs() {}
	
	private static SharedPreferences getInstance(Context context) {
		if(prefs == null){
			prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		}
		return prefs;
	}
	
	/**
	 * Every put and remove shares this one Editor, so a commit also writes anything else staged on
	 * it.
	 */
	private static Editor getEditor(Context context){
		if(editor == null){
			editor = getInstance(context).edit();
		}
		
		return editor;
	}
	
	public static boolean putInt(Context context, String keyId, int value) {
		Editor editor = getEditor(context);
		editor.putInt(keyId, value);
		return editor.commit();
	}
	
	public static int getInt(Context context, String keyId, int defValue) {
		SharedPreferences sp = getInstance(context);
		return sp.getInt(keyId, defValue);
	}
	
	public static boolean putLong(Context context, String keyId, long value) {
		Editor editor = getEditor(context);
		editor.putLong(keyId, value);
		return editor.commit();
	}
	
	public static long getLong(Context context, String keyId, long defValue) {
		SharedPreferences sp = getInstance(context);
		return sp.getLong(keyId, defValue);
	}
	
	public static boolean putFloat(Context context, String keyId, float value) {
		Editor editor = getEditor(context);
		editor.putFloat(keyId, value);
		return editor.commit();
	}
	
	public static float getFloat(Context context, String keyId, float defValue) {
		SharedPreferences sp = getInstance(context);
		return sp.getFloat(keyId, defValue);
	}
	
	public static boolean putString(Context context, String keyId, String value) {
		Editor editor = getEditor(context);
		editor.putString(keyId, value);
		return editor.commit();
	}

	public static String getString(Context context, String keyId, String defValue) {
		SharedPreferences sp = getInstance(context);
		return sp.getString(keyId, defValue);
	}
	
	public static boolean putBoolean(Context context, String keyId, boolean value) {
		Editor editor = getEditor(context);
		editor.putBoolean(keyId, value);
		return editor.commit();
	}
	
	public static boolean getBoolean(Context context, String keyId, boolean defValue) {
		SharedPreferences sp = getInstance(context);
		return sp.getBoolean(keyId, defValue);
	}
	
	public static boolean remove(Context context, String keyId){
		
		SharedPreferences sp = getInstance(context);
		
		// A missing key skips the commit and returns false, so false can mean either no such key
		// or a failed write.
		if(sp.contains(keyId)){
			Editor editor = getEditor(context);
			editor.remove(keyId);
			return editor.commit();
		}
		return false;
	}
}
