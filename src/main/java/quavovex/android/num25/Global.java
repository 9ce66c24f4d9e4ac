/*
 * Application subclass holding app-wide sound state in static fields: a lazily built SoundPool, a
 * map from the EFFECT_ constants to loaded sound ids, and effect and vibration switches.
 * playButtonEffect plays a clip only while the effect switch is on. getSoundPoolMap loads through
 * the soundPool field directly, so getSoundPool must have run first; playButtonEffect keeps that
 * order because its receiver is evaluated before its argument. The display size cache is static
 * too, so every instance shares it.
 */
package quavovex.android.num25;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;

public class Global extends Application {
	public static final int EFFECT_WRONG = 0;
	
	public static final int EFFECT_RIGHT = 1;
	
	public static final int EFFECT_BUTTON = 2;
	
	public static final int EFFECTS_VALUE_50 = 30;
	
	public static final int EFFECTS_VALUE_80 = 80;
	
	public static final int EFFECTS_VALUE_100 = 100;
	
	private static SoundPool soundPool;
	
	private static HashMap<Integer, Integer> soundPoolMap;
	
	private static boolean flgEffect;

	private static boolean flgVib;

	private static int mWidth = 0;
	private static int mHeight = 0;

	private static Display getDisplay(Context context){
		WindowManager vm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		return vm.getDefaultDisplay();
	}
	
	public int getDisplayWidth(Context context){
		if(mWidth == 0) mWidth = getDisplay(context).getWidth();
		return mWidth;
	}
	
	public int getDisplayHeight(Context context){
		if(mHeight == 0) mHeight = getDisplay(context).getHeight();
		return mHeight;
	}
	
	public void setFlgEffect(boolean flg) {
		this.flgEffect = flg;
	}
	
	public boolean getFlgEffect() {
		return flgEffect;
	}

	public void setFlgVib(boolean flg) {
		this.flgVib = flg;
	}
	
	public boolean getFlgVib() {
		return flgVib;
	}

	public SoundPool getSoundPool(){
		if(soundPool == null){
			// At most 4 streams play at once on the music stream.
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		}
		return soundPool;
	}
	
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, Integer> getSoundPoolMap(Context cont){
		if(soundPoolMap == null){
			soundPoolMap = new HashMap<Integer, Integer>();
			soundPoolMap.put(EFFECT_RIGHT, soundPool.load(cont, R.raw.se_right, 1));
			soundPoolMap.put(EFFECT_WRONG, soundPool.load(cont, R.raw.se_wrong, 0));
			soundPoolMap.put(EFFECT_BUTTON, soundPool.load(cont, R.raw.se_button, 2));
		}

		return soundPoolMap;
	}
	
	/**
	 * effectType must be one of the three EFFECT_ keys, since any other key gives null, which
	 * cannot be unboxed to a sound id. The clip plays once (loop 0) at normal rate with priority
	 * 1.
	 */
	public void playButtonEffect(Context cont ,int effectType){
		if(flgEffect){
			getSoundPool().play(getSoundPoolMap(cont).get(effectType)
					, EFFECTS_VALUE_100 ,EFFECTS_VALUE_100 ,1 ,0 ,1.0f);
		}
	}
}
