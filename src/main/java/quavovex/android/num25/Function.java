/*
 * Static helpers shared across the app: sizes scaled from a 320-pixel-wide baseline using a cached
 * display size, bitmap scaling, mirroring, rounding and pressed-state masking, conversion of a
 * camera YUV frame to packed pixels, and formatting of times and dates. It also reads the best
 * record string from SharePrefs and the win/loss rows from DaoBattle to build result text. Other
 * helpers save a bitmap as a PNG for sharing, open store or web pages through view intents, and
 * add a loading banner ad to a layout. The only state is the cached display size and the
 * DEBUG_MODE switch read by LogTest.
 */
package quavovex.android.num25;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import quavovex.android.num25.ds.dao.DaoBattle;
import quavovex.android.num25.ds.entity.DbBattle;

public class Function {
	public static final String TAG = "Function";
	private static boolean DEBUG_MODE;

	/**
	 * Writes msg at error level only when DEBUG_MODE and flg are both true; in every other case
	 * the call does nothing.
	 */
	public static void LogTest(Boolean flg, String tag, String msg){
		if(DEBUG_MODE){
			if(flg) Log.e(tag, msg);
		}
	}
	
	/**
	 * Display size cached for the whole process after the first nonzero read, with 0 meaning not
	 * read yet, so a later size change such as a rotation is not picked up.
	 */
	private static int mWidth = 0;
	private static int mHeight = 0;
	
	private static Display getDisplay(Context context){
		WindowManager vm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		return vm.getDefaultDisplay();
	}
	
	public static float getDensity(Context context){
		return context.getResources().getDisplayMetrics().density;
	}
	
	public static int getDisplayWidth(Context context){
		if(mWidth == 0) mWidth = getDisplay(context).getWidth();
		return mWidth;
	}
	
	public static int getDisplayHeight(Context context){
		if(mHeight == 0) mHeight = getDisplay(context).getHeight();
		return mHeight;
	}
	
	/**
	 * Scales a length given for a 320-pixel-wide screen to the real width with integer division,
	 * e.g. a = 10 on a 1080-pixel display gives 10800 / 320 = 33.
	 */
	public static int getFitSize(Context context, int a){
		return a * getDisplayWidth(context) / 320;
	}
	
	/**
	 * Same scaling as getFitSize, then divided by density to get a density-independent size, e.g.
	 * a = 10, width 1080, density 3 gives 33 / 3.0 = 11.
	 */
	public static int getFontSize(Context context,int a){
		return (int) (a * getDisplayWidth(context) / 320 / getDensity(context));
	}
	
	/**
	 * scale_w and scale_h are target sizes in pixels, not factors: dividing by the current size
	 * makes the factor, e.g. 200 px down to 50 gives 0.25.
	 */
	public static Bitmap getResizeBmp(Bitmap bmp, int current_w, int current_h, float scale_w, float scale_h){
		Matrix mtx = new Matrix();
		mtx.postScale((scale_w / current_w), (scale_h / current_h));
		return Bitmap.createBitmap(bmp, 0, 0, current_w, current_h, mtx, true);
	}
	
	/**
	 * Returns null for a null source, after an OutOfMemoryError (with a GC request) or after any
	 * other exception, so callers must check the result.
	 */
	public static Bitmap resize(Bitmap src, float newSize_x, float newSize_y){
		if(src == null) return null;

		Bitmap dst;
		Matrix mtx = new Matrix();
		mtx.postScale(newSize_x/src.getWidth(),newSize_y/src.getHeight());

		try {
			dst = Bitmap.createBitmap(src,0,0,src.getWidth(),src.getHeight(),mtx,true);
		} catch(OutOfMemoryError e){
			System.gc();
			dst = null;
		}catch(Exception e){
			dst = null;
		}
		
		return dst;
	}
	
	/**
	 * sx and sy are scale factors, so -1 mirrors that axis and 1 keeps it, e.g. (-1, 1) flips left
	 * to right.
	 */
	public static Bitmap getReflectionBmp(Bitmap bmp, int sx, int sy){
		Matrix mtx = new Matrix();
		mtx.preScale(sx, sy);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mtx, true);
	}
	
	/**
	 * Decodes the resource and scales it to exactly scale_w by scale_h pixels.
	 */
	public static Drawable getDrawableFromId(Resources res, int id, int scale_w, int scale_h){
		Bitmap bmp = BitmapFactory.decodeResource(res, id);
		bmp = getResizeBmp(bmp, bmp.getWidth(), bmp.getHeight(), scale_w, scale_h);
		
		return new BitmapDrawable(bmp);
	}
	
	public static Bitmap getRoundedBitmap(Bitmap srcBmp){
		Bitmap maskBmp = Bitmap.createBitmap(
				srcBmp.getWidth()
				, srcBmp.getHeight()
				, Bitmap.Config.ARGB_8888);
		// The mask starts fully transparent; an opaque oval filling the bitmap is drawn on it,
		// then the source is drawn with SRC_IN so only pixels inside the oval keep the source
		// colour.
		Canvas canvas = new Canvas(maskBmp);
		final Paint paint = new Paint();
		final Rect rect  = new Rect(0, 0, srcBmp.getWidth(), srcBmp.getHeight());
		final RectF rectF = new RectF(rect); 
		
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// The paint colour itself does not show; only the oval's alpha decides which source pixels
		// SRC_IN keeps.
		paint.setColor(Color.RED);
		canvas.drawOval(rectF, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(srcBmp, rect, rect, paint);		
		// The source is recycled here, so callers must use only the returned bitmap afterwards.
		srcBmp.recycle();
		return maskBmp;
	}
	            
	/**
	 * Formats a count of seconds as minutes:seconds with two-digit seconds, e.g. 125 gives "2:05";
	 * minutes are not capped at 59.
	 */
	public static String getMS(long second) {
		String timer;
		long timer_m = second / 60;
		long timer_s = second % 60;
		timer = String.valueOf((int)timer_m) + ":";
		if(timer_s<10){
			timer += "0" + String.valueOf((int)timer_s);
		} else {
			timer += String.valueOf((int)timer_s);
		}
		
		return timer;
	}
	
	/**
	 * min is inclusive and max exclusive, and max must exceed min or nextInt throws, e.g. (1, 4)
	 * yields 1, 2 or 3.
	 */
	public static int getRandom(int min,int max){
		Random rnd = new Random();
		int range = max - min;
		return min + rnd.nextInt(range);
	}

	/**
	 * Expects width*height luma bytes followed by one interleaved chroma byte pair per 2x2 pixel
	 * block, and returns one packed int per pixel in row order.
	 */
	public static int[] decodeYUV(byte[] yuvDataArray, int width ,int height)
			throws NullPointerException, IllegalArgumentException {
		int frameSize = width * height;
		if(yuvDataArray==null) {
			throw new NullPointerException("buffer yuvDataArray is null");
		}
		// The chroma plane adds half the luma size, e.g. 4x2 needs 8 + 4 = 12 bytes.
		if(yuvDataArray.length < frameSize * 3 / 2) {
			throw new IllegalArgumentException( "buffer yuvDataArray size " + 
					yuvDataArray.length + " < minimum " + frameSize * 3 / 2);
		}

		int[] rgbBuf = new int[frameSize];

		final int ii = 0;
		final int ij = 0;
		int a = 0; 
		int i = 0; 
		int j = 0; 
		int y2 = 0;
		int y3 = 0;
		// pixPtr is reset to the start of each row after ci advances, and j restarts at 0 so
		// column parity is counted per row.
		for(int ci = ii, pixPtr = 0; ci < height; ci++, pixPtr = ci*width, j = 0){
			for (int cj = ij; cj < width; cj++, pixPtr++, j++) {
				int y1 = yuvDataArray[pixPtr];
				y1 = y1 < 0 ? 256 + y1 : y1;

				// each chroma pair is read on even columns and reused for the following odd column
				if ((j & 1) != 1) {
					i = j >> 1;

					// Rows share chroma pairwise through ci >> 1, and i << 1 rounds the column
					// down to even, so the first byte of the pair feeds blue and the next feeds
					// red.
					y2 = yuvDataArray[(ci >> 1) * width + (i << 1) + frameSize];
					// Turns the signed byte into its unsigned value minus 128, e.g. stored 0x80
					// (-128) becomes 0 and stored 0 becomes -128.
					y2 = y2 < 0 ? 128 + y2 : y2 - 128 ;
					y3 = yuvDataArray[(ci >> 1) * width + (i << 1) + frameSize + 1];
					y3 = y3 < 0 ? 128 + y3 : y3 - 128 ;
				}

				// The shifts approximate constant multipliers: 1 + 1/4 + 1/8 + 1/32 = 1.40625
				// times the red difference, and each channel is then clamped to 0..255.
				int r = y1 + y3 + (y3>>2) + (y3>>3) + (y3 >>5);
				r = r < 0 ? 0 : ( ( r > 255 ) ? 255 : r );

				int g = y1 - (y2 >> 2) + (y2 >> 4) + (y2 >> 5) - (y3 >> 1) + (y3 >> 3) + (y3 >> 4) + (y3 >> 5);
				g = g < 0 ? 0 : ( ( g > 255 ) ? 255 : g );

				int b = y1 + y2 + (y2 >> 1) + (y2 >> 2) + (y2 >> 6);
				b = b < 0 ? 0 : ( ( b > 255 ) ? 255 : b );

				// Alpha is opaque, blue sits in bits 16 to 23 and red in the low byte.
				rgbBuf[a++] = 0xff000000 | (b << 16) | (g << 8) |r ;
			}
		}
		return rgbBuf;
	}

	/**
	 * Euclidean length of (a, b), e.g. (3, 4) gives 5; the four-argument form gives the distance
	 * between two points.
	 */
	public static float getR(float a,float b){
		return (float)Math.sqrt( a*a + b*b );
	}

	public static float getR(float ax,float ay,float bx,float by){
		float x = ax - bx;
		float y = ay - by;

		return (float)Math.sqrt( x*x + y*y );
	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone into a fresh Calendar.
	 */
	public static Calendar getCalendar(String dateString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = new Date(sdf.parse(dateString).getTime());
		} catch (ParseException e) {
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}
	
	public static String getSystemCalendarData(){
		Calendar cal = Calendar.getInstance();

		int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

		String nState;
        nState = pushZero(year) + "/";
        // Calendar months are zero-based, so January (0) is written as "01".
        nState += pushZero(month + 1) + "/";
        nState += pushZero(day);
        return nState;
	}
	
	public static String getSystemCalendarTime(){
		Calendar cal = Calendar.getInstance();

		int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        
		String nState;
        nState = pushZero(hour) + ":";
        nState += pushZero(minute) + ":";
        nState += pushZero(second);
        return nState;
	}

    /**
     * Pads values below 10 with one leading zero, e.g. 7 gives "07" and 12 stays "12".
     */
    public static String pushZero(int a){
        if(a < 10){
            return "0"+a;
        }else{
            return String.valueOf(a);
        }
    }
    
    /**
     * Creates the share folder if needed and writes the bitmap as PNG to one fixed name,
     * overwriting the previous file each call; returns null if writing fails.
     */
    public static File bitmapToFile(Context cont, Bitmap bmp){
    	String filename = Const.SHARE_IMAGE_FOLDER + "/" + Const.SHARE_IMAGE_NAME;
		File dir = new File(Const.SHARE_IMAGE_FOLDER);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(filename);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e){
			e.printStackTrace();
			return null;
		}
	
		return new File(filename);
    }
    
    public static void gotoMyApps(Context cont){
		Uri uri = Uri.parse("http://developer.example/apps");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		cont.startActivity(intent);
    }

    public static void gotoRateApp(Context cont){
    	// Opens the store page for this app's package; startActivity throws if no app handles the
    	// market scheme.
    	Uri uri = Uri.parse("market://details?id=" + cont.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        cont.startActivity(intent);
    }
    
    public static Bitmap getBitmapByView(View v){
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        
		return b;
    }
    
    /**
     * The stored record holds entries separated by ';', each starting "seconds.fraction:"; the
     * last entry is used, e.g. "12.34:x;10.50:y" gives "10" and "50" for the timer format. Without
     * a stored record the default string is returned.
     */
    public static String getBestResult(Context cont){
		String result_best = cont.getString(R.string.help_share_best_default);
		String bestRec = SharePrefs.getString(cont, SharePrefs.SP_ID_BEST_REC, null);
		if(bestRec!=null){
			String[] bestRecList = bestRec.split(";");
			result_best = bestRecList[bestRecList.length-1].split(":")[0];
			String[] resTimer = result_best.split("\\.");
			result_best = cont.getString(R.string.game_tv_timer
					, new Object[] {resTimer[0], resTimer[1]});
		}
		
		return result_best;
    }

    /**
     * Same lookup as getBestResult but returns the raw time such as "10.50", trimmed and
     * unformatted.
     */
    public static String getBestResultDot(Context cont){
		String result_best = cont.getString(R.string.help_share_best_default);
		String bestRec = SharePrefs.getString(cont, SharePrefs.SP_ID_BEST_REC, null);
		if(bestRec!=null){
			String[] bestRecList = bestRec.split(";");
			result_best = bestRecList[bestRecList.length-1].split(":")[0].trim();
		}
		
		return result_best;
    }

    /**
     * Takes the record string directly rather than reading it from SharePrefs.
     */
    public static String getBestResultDot(Context cont, String bestRec){
		String result_best = cont.getString(R.string.help_share_best_default);
		if(bestRec!=null){
			String[] bestRecList = bestRec.split(";");
			result_best = bestRecList[bestRecList.length-1].split(":")[0].trim();
		}
		
		return result_best;
    }
    
    /**
     * Sums wins and losses over every battle row from DaoBattle, giving 0 and 0 for an empty list;
     * the two methods below each repeat the query for a single total.
     */
    public static String getBattleResult(Context cont){
    	int dbWin = 0;
    	int dbLost = 0;
    	
		List<DbBattle> listBattle = DaoBattle.getBattleAll(cont);
		for(DbBattle data : listBattle){
			dbWin += data.getWin();
			dbLost += data.getLost();
		}

		return cont.getString(R.string.game_result_history_list, String.valueOf(dbWin), String.valueOf(dbLost));   	
    }

    public static int getBattleWinResult(Context cont){
    	int dbWin = 0;
    	
		List<DbBattle> listBattle = DaoBattle.getBattleAll(cont);
		for(DbBattle data : listBattle){
			dbWin += data.getWin();
		}

		return dbWin;   	
    }

    public static int getBattleLostResult(Context cont){
    	int dbLost = 0;
    	
		List<DbBattle> listBattle = DaoBattle.getBattleAll(cont);
		for(DbBattle data : listBattle){
			dbLost += data.getLost();
		}

		return dbLost;   	
    }
    
    /**
     * Builds a button background that shows the resource normally and a darkened copy of it while
     * pressed.
     */
    public static Drawable getButtonDrawable(Context cont, int rscid) {
    	StateListDrawable sld = new StateListDrawable();
    	
    	Drawable st1 = cont.getResources().getDrawable(rscid);
    	
    	int maskColor = Color.argb(127, 0, 0, 0);
    	Bitmap st2bmp = BitmapFactory.decodeResource(cont.getResources(), rscid);
    	// The decoded bitmap is copied into a mutable ARGB_8888 bitmap because a Canvas can only
    	// draw into a mutable one.
    	st2bmp = st2bmp.copy(Bitmap.Config.ARGB_8888, true);
    	Function.setMaskBitMapFromCanvas(st2bmp, maskColor);
    	Drawable st2 = Function.bmpToDrawable(cont, st2bmp);
    	
    	// States are matched in the order added, so a pressed view skips the first entry and takes
    	// the second.
    	sld.addState(new int[]{-android.R.attr.state_pressed}, st1);
    	sld.addState(new int[]{android.R.attr.state_pressed}, st2);
    	return sld;
    }
    
	public static Drawable bmpToDrawable(Context context, Bitmap bmp) {
		return new BitmapDrawable(context.getResources(), bmp);
	}
	
	public static void setMaskBitMapFromCanvas(Bitmap bmp, int trans_color){
		Canvas canvas = new Canvas(bmp);
		// drawColor blends the colour over every pixel; a pixel that was fully transparent ends up
		// exactly equal to trans_color, while any visible pixel ends up more opaque.
		canvas.drawColor(trans_color);
		
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixels = new int[ w * h ];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++){
			for (int x = 0; x < w; x++){
				int pix = pixels[ y * w + x ];
				// Only pixels equal to the mask colour are cleared, so areas that were transparent
				// stay transparent instead of turning into a tint.
				if (pix == trans_color){
					pixels[ y * w + x ] = Color.TRANSPARENT;
				}
			}
		}
		
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
	}
	
	/**
	 * Adds a banner centred at the bottom of adarea and starts loading it at once; the returned
	 * view lets the caller manage it afterwards.
	 */
	public static AdView getAdview(Context cont, RelativeLayout adarea){
		AdView ad = new AdView(cont);
		ad.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		ad.setAdSize(AdSize.BANNER);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adarea.addView(ad, params);

		AdRequest adRequest = new AdRequest.Builder().build();

		ad.loadAd(adRequest);
		return ad;
	}
	
}
