/*
 * Shows a full-screen dialog with a grid of app icons, built by onCreateDialog from the list that
 * a setAppInfo overload fills beforehand. For sharing, it prepares an image ACTION_SEND intent and
 * keeps only installed activities whose package matches a fixed list. For rating, it holds a
 * single cell for a market ACTION_VIEW intent. Callers must run getInstance, then setAppInfo, then
 * the listener setters, then show, as showShareDialog and showRateDialog do. Each grid button's id
 * is its index in the list, so the share click handler can find the chosen activity.
 */
package quavovex.android.num25;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DialogShareIntent extends DialogFragment {
	/**
	 * Set by setAppInfo and later used by doClickShareButton and the no-argument doClickRateButton
	 * to start the stored intent.
	 */
	private Context mContext;
	/**
	 * Width in pixels passed to setAppInfo; onCreateDialog divides it to size the grid cells.
	 */
	private int mDisplayWidth;
	private Intent mIntent;
	/**
	 * Each entry becomes one grid cell, and its position is also the id of that cell's button.
	 */
	private ArrayList<AppInfo> mAppData;
	private View.OnClickListener okBtnListener;
	private View.OnClickListener cancelBtnListener;

	private String mTitleText;
	private String mMessageText;
	private String mCancelText;

	private static final String TITLE_TEXT = "TITLE_TEXT";//タイトルテキスト
	private static final String MESSAGE_TEXT = "MESSAGE_TEXT";//本文テキスト
	private static final String CANCEL_TEXT = "CANCEL_TEXT";//キャンセルテキスト

	/**
	 * Package names matched by substring against each resolved activity's package, so an entry
	 * also matches longer names that contain it.
	 */
	private final String[] packages = { "com.twitter.android", // ツイッター
			"com.facebook", // フェイスブック
			"com.google.android.apps.plus", // G＋
			"com.instagram.android", // インスタグラム
			"com.tencent.mm", // 微信
			"jp.naver.line.android", // LINE
			"com.sina.weibo", // 新浪微博
			"com.tencent.WBlog", // 腾讯微博
			"com.netease.wb", // 网易微博
			"com.google.android.gm", // Gmail
			"com.tumblr", //tumblr
			"com.yahoo.mobile.client.android.flickr", //flickr
			"com.gtomato.talkbox", //facemoji talkbox
			"com.whatsapp", //WhatsApp Messenger
			"com.viber.voip", //Viber
			"com.skype.raider", //Skype for Android
			"com.kakao.talk", //KakaoTalk
			"kik.android", //kik Messenger
			"com.renren.mobile.android" }; //人人客户端（Android客户端）

	/**
	 * Texts go into the arguments bundle, so the system can rebuild the dialog with them; the apps
	 * and listeners are held only in fields.
	 */
	public static DialogShareIntent getInstance(String titleText, String messageText,String cancelText) {
		DialogShareIntent sf = new DialogShareIntent();
		Bundle args = new Bundle();
		args.putString(TITLE_TEXT, titleText);
		args.putString(MESSAGE_TEXT, messageText);
		args.putString(CANCEL_TEXT, cancelText);
		sf.setArguments(args);
		return sf;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		mTitleText = args.getString(TITLE_TEXT);
		mMessageText = args.getString(MESSAGE_TEXT);
		mCancelText = args.getString(CANCEL_TEXT);
		
		final Dialog dialog = new Dialog(getActivity());
		// The feature must be requested before setContentView, which Android requires; the
		// transparent background lets the layout draw its own frame.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_share_intent);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		// タイトルの表示
		TextView titleTextView = (TextView) dialog
				.findViewById(R.id.tv_dialog_share_intent_title);
		// A null title or message hides its view, so the layout closes up instead of keeping a
		// blank line.
		if (mTitleText != null) {
			titleTextView.setText(mTitleText);
		} else {
			titleTextView.setText("");
			titleTextView.setVisibility(View.GONE);
		}

		// テキストの表示
		TextView messageTextView = (TextView) dialog
				.findViewById(R.id.tv_dialog_share_intent_message);
		if (mMessageText != null) {
			messageTextView.setText(mMessageText);
		} else {
			messageTextView.setText("");
			messageTextView.setVisibility(View.GONE);
		}
		
		//キャンセルボタンの表示
		Button negativeView = (Button) dialog.findViewById(R.id.btn_dialog_share_intent_negative);
		negativeView.setText(mCancelText);
		// Without a caller listener, cancel simply dismisses; dismissAllowingStateLoss avoids a
		// failure when state has already been saved.
		if(cancelBtnListener == null){
			negativeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissAllowingStateLoss();
				}
			});
		}else{
			negativeView.setOnClickListener(cancelBtnListener);
		}

		// mAppData is filled only by setAppInfo, so one of those methods must run before the
		// dialog is shown. An empty list gives zero rows and only the cancel button. A dialog that
		// the system restores after a rotation or a restart has neither its apps nor its listeners,
		// so it is closed.
		if (mAppData == null) {
			dismissAllowingStateLoss();
			return dialog;
		}
		int appSize = mAppData.size();
		int row = 0;
		int col = 0;

		int colDiv = 0;
		// Column count grows with the number of apps: up to 6 apps gives 2 columns, 7 to 12 gives
		// 3, more gives 4.
		if (appSize <= 6) {
			colDiv = 2;
		} else if (appSize <= 12) {
			colDiv = 3;
		} else {
			colDiv = 4;
		}

		// One cell width is left spare across the screen, so the grid fills colDiv/(colDiv+1) of
		// it. With width 1080 and 2 columns, each cell is 360 square and each button is 270.
		int cellWidth = mDisplayWidth / (colDiv + 1);
		int cellHeight = mDisplayWidth / (colDiv + 1);

		int buttonWidth = (int) (cellWidth * 0.75f);
		int buttonHeight = (int) (cellHeight * 0.75f);

		// Rows are rounded up: 5 apps in 2 columns gives 5/2 = 2 plus 1 for the remainder, so 3
		// rows; the pos check below skips the empty sixth slot.
		row = appSize / colDiv;
		if (appSize % colDiv != 0) {
			row = row + 1;
		}
		col = colDiv;

		RelativeLayout layout = (RelativeLayout) dialog
				.findViewById(R.id.rl_dialog_share_intent_content);
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				int pos = i * colDiv + j;

				if (pos < appSize) {
					RelativeLayout rl = (RelativeLayout) dialog
							.getLayoutInflater().inflate(
									R.layout.dialog_share_intent_cell, null);

					ImageView iv = (ImageView) rl
							.findViewById(R.id.iv_dialog_share_intent_cell);
					TextView tv = (TextView) rl
							.findViewById(R.id.tv_dialog_share_intent_cell);
					ImageButton btn = (ImageButton) rl
							.findViewById(R.id.btn_dialog_share_intent_cell);

					LayoutParams rlplCell = new RelativeLayout.LayoutParams(
							buttonWidth, buttonHeight);
					rlplCell.addRule(RelativeLayout.CENTER_HORIZONTAL);
					btn.setLayoutParams(rlplCell);

					// The cell gets id pos+1000 so it differs from its button, which gets id pos,
					// while still letting neighbours be found by arithmetic on ids.
					rl.setId(pos + 1000);
					LayoutParams rlpl = new RelativeLayout.LayoutParams(
							cellWidth, cellHeight);
					// Each cell is placed relative to earlier cells: below the cell colDiv ids
					// before it and right of the previous id unless it starts a row. With 2
					// columns, pos 5 (id 1005) goes below 1003 and right of 1004.
					if ((pos / colDiv) != 0) {
						rlpl.addRule(RelativeLayout.BELOW, rl.getId() - colDiv);
						if ((pos % colDiv) != 0) {
							rlpl.addRule(RelativeLayout.RIGHT_OF, rl.getId() - 1);
						}
					} else if ((pos % colDiv) != 0) {
						rlpl.addRule(RelativeLayout.RIGHT_OF, rl.getId() - 1);
					}

					rlpl.setMargins(0, 0, 0, 0);
					// The icon shares the button's size and centring, so it sits exactly behind
					// the transparent-sized button area.
					iv.setLayoutParams(rlplCell);
					iv.setScaleType(ScaleType.CENTER_CROP);
					iv.setImageDrawable(mAppData.get(pos).icon);
					tv.setText(mAppData.get(pos).label);

					btn.setOnClickListener(okBtnListener);
					// The button id must stay equal to pos because the share listener passes
					// view.getId() to doClickShareButton as a list index.
					btn.setId(pos);
					layout.addView(rl, rlpl);
				}
			}
		}

		return dialog;
	}
	/**
	 * pkg and name are the activity's package and class, used with setClassName; the rate overload
	 * leaves both null, and its click handler never reads them.
	 */
	private class AppInfo {
		public String label;
		public String pkg;
		public String name;
		public Drawable icon;
	}
	public void setOkBtnListener(View.OnClickListener listener){
		okBtnListener = listener;
	}
	public void setCancelBtnListener(View.OnClickListener listener){
		cancelBtnListener = listener;
	}
	/**
	 * Aims the shared ACTION_SEND intent at the chosen activity by its package and class, then
	 * starts it from the context given to setAppInfo.
	 */
	public void doClickShareButton(int i){
		dismissAllowingStateLoss();
		mIntent.setClassName(mAppData.get(i).pkg,mAppData.get(i).name);
		mContext.startActivity(mIntent);
	}
	/**
	 * Starts whatever intent setAppInfo last built, for example the market ACTION_VIEW from the
	 * Drawable overload.
	 */
	public void doClickRateButton(){
		dismissAllowingStateLoss();
		mContext.startActivity(mIntent);
	}
	/**
	 * レーティングボタン押下時の処理
	 * @param context 戻るActivity
	 * @param uri 　ドキュメントURI
	 */
	public void doClickRateButton(Context context,String uri){
		// Replaces the stored intent, so a later no-argument doClickRateButton opens this URI too.
		mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		context.startActivity(mIntent);
	}
	public void setAppInfo(Context context,int width,String subject,String text,Bitmap bitmap){
		mContext = context;
		// If no file can be made from the bitmap, the stream falls back to an android.resource URI
		// in this app.
		File file = Function.bitmapToFile(context, bitmap);
		Uri uri;
		if (file != null) {
			uri = Uri.fromFile(file);
		} else {
			uri = Uri.parse("android.resource://"
					+ context.getApplicationContext().getPackageName()
					+ "/2131099872");
		}
		mIntent = new Intent(Intent.ACTION_SEND);
		mIntent.setType("image/*");
		mIntent.putExtra(Intent.EXTRA_STREAM, uri);
		mIntent.putExtra(Intent.EXTRA_TEXT, text);
		mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The intent is started from a stored context that may not be an activity, and NEW_TASK
		// allows that.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mDisplayWidth = width;
		PackageManager pm = mContext.getPackageManager();
		List<ResolveInfo> apps = pm.queryIntentActivities(mIntent, 0);

		int length = packages.length;
		
		// A fresh list replaces any earlier one, so calling setAppInfo again rebuilds the grid's
		// contents instead of adding to them.
		mAppData = new ArrayList<AppInfo>();
		for(ResolveInfo item : apps){
			for(int i=0;i<length;i++){
				if (item.activityInfo.packageName.contains(packages[i])) {
					AppInfo appInfo = new AppInfo();
					appInfo.label = item.loadLabel(pm).toString();
					appInfo.pkg = item.activityInfo.packageName;
					appInfo.name = item.activityInfo.name;
					appInfo.icon = item.loadIcon(pm);
					mAppData.add(appInfo);
				}
			}
		}
	}
	public void setAppInfo(Context context,int width,String subject,String text,int resource){
		mContext = context;
		// Decodes the resource first so it can be written out as a file; if that fails, the
		// resource id itself forms the fallback URI.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
		File file = Function.bitmapToFile(context, bitmap);
		Uri uri;
		if (file != null) {
			uri = Uri.fromFile(file);
		} else {
			uri = Uri.parse("android.resource://"
					+ context.getApplicationContext().getPackageName()
					+ "/" + resource);
		}
		
		mIntent = new Intent(Intent.ACTION_SEND);
		mIntent.setType("image/*");
		mIntent.putExtra(Intent.EXTRA_STREAM, uri);
		mIntent.putExtra(Intent.EXTRA_TEXT, text);
		mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mDisplayWidth = width;
		PackageManager pm = mContext.getPackageManager();
		List<ResolveInfo> apps = pm.queryIntentActivities(mIntent, 0);

		int length = packages.length;
		
		mAppData = new ArrayList<AppInfo>();
		for(ResolveInfo item : apps){
			for(int i=0;i<length;i++){
				if (item.activityInfo.packageName.contains(packages[i])) {
					AppInfo appInfo = new AppInfo();
					appInfo.label = item.loadLabel(pm).toString();
					appInfo.pkg = item.activityInfo.packageName;
					appInfo.name = item.activityInfo.name;
					appInfo.icon = item.loadIcon(pm);
					mAppData.add(appInfo);
				}
			}
		}
	}
	/**
	 * Rate variant: one cell whose label is text and whose icon is the given drawable, with an
	 * ACTION_VIEW intent on the given URI.
	 */
	public void setAppInfo(Context context,int width,String uri,String text, Drawable app){
		mContext = context;
		Uri myUri = Uri.parse(uri);
		mIntent = new Intent(Intent.ACTION_VIEW, myUri);
		mDisplayWidth = width;
		mAppData = new ArrayList<AppInfo>();
		AppInfo appInfo = new AppInfo();
		appInfo.label = text;
		appInfo.pkg =null;
		appInfo.name =null;
		appInfo.icon = app;
		mAppData.add(appInfo);
	}
	/**
	 * The context must be a FragmentActivity because of the cast at show; not cancelable, so only
	 * the two buttons close it.
	 */
	public static void showRateDialog(final Context context,int width){
		String titleText = context.getString(R.string.rate_intent_title);
		String subjectText = context.getString(R.string.rate_intent_message);
		String shareText = context.getString(R.string.rate_intent_done);
		String cancelText = context.getString(R.string.rate_intent_cancel);
		
		final DialogShareIntent dialog =DialogShareIntent.getInstance(titleText,subjectText,cancelText);
		
		dialog.setAppInfo(
				context,
				width,
				"market://details?id=" + context.getPackageName(), 
				shareText,
				context.getResources().getDrawable(R.drawable.btn_rate_up));

		dialog.setCancelable(false);
		dialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismissAllowingStateLoss();
				// Dismisses first, then opens the rating destination through Function.gotoRateApp
				// instead of the stored intent.
				Function.gotoRateApp(context);
			}
		});
		dialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismissAllowingStateLoss();
			}
		});
		dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
	}
	public static void showShareDialog(final Context context, int width){
		String titleText = context.getString(R.string.help_share_title);
		String subjectText = context.getString(R.string.help_share_message);
		String cancelText = context.getString(R.string.app_share_cancel);
		
		final DialogShareIntent dialog =DialogShareIntent.getInstance(titleText,subjectText,cancelText);
		Bitmap bitmap = null;
		try {
			// Composes the share image: a capture of the activity's content view with an ad bar
			// scaled to 320x50 density units, centred on a filled strip along the bottom. At
			// density 3 the bar is 960x150; on a 1080-wide capture it starts at x 60.
			Bitmap temp = Function.getBitmapByView(((Activity)context).findViewById(android.R.id.content));

			Bitmap adViewBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_adbar);
			Bitmap dbBm = Function.getResizeBmp(adViewBm,
					adViewBm.getWidth(), adViewBm.getHeight(),
					(int) (320 * Function.getDensity(context)),
					(int) (50 * Function.getDensity(context)));
			bitmap = Bitmap.createBitmap(
					temp.getWidth(),
					temp.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas comboImage = new Canvas(bitmap);
			comboImage.drawBitmap(temp, 0f, 0f, null);
			final int SRCBMX = (bitmap.getWidth() - dbBm.getWidth()) / 2;
			final int SRCBMY = temp.getHeight() - dbBm.getHeight();
			final int SRCH = temp.getHeight();
			final Paint paint2 = new Paint();
			paint2.setColor(context.getResources().getColor(R.color.share_text_color_ff));
			comboImage.drawRect(0, SRCBMY, temp.getWidth(),	SRCH, paint2);
			comboImage.drawBitmap(dbBm, SRCBMX,SRCBMY, null);

		} catch ( Exception e ){}
		dialog.setAppInfo(
				context,
				width,
				context.getString(R.string.app_name), 
				getShareText(context),
				bitmap);

		dialog.setCancelable(false);
		dialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tapped button's id is its index in the app list, as set in onCreateDialog.
				dialog.doClickShareButton(view.getId());
			}
		});
		dialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismissAllowingStateLoss();
			}
		});
		dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
	}
	
	public static String getShareText(Context context){
		String title		= context.getString(R.string.app_full_name);
		String score	    = Function.getBestResult(context);
		String mode			= Function.getBattleResult(context);
		String url			= "http://app.example/share";
		
		// Fills the share text resource with the full app name, a nested string of best score and
		// battle result, and a link.
		return context.getString(R.string.help_share_text,title,context.getString(R.string.help_share_cont,score,mode),url);
		
	}
}
