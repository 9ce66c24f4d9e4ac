/*
 * Shows a settings and help list of ten rows: a header, then sound-effect, vibration and
 * notification rows; a header and two how-to rows; a header, then share and rate rows. Tapping a
 * setting row flips or cycles its value, saves it to the Global application object and SharePrefs,
 * replaces that row in dataList and refreshes the adapter. Tapping the share or rate row opens a
 * dialog. dataList is shared by setAdapters, the click listener and BookAdapter, so the order in
 * which setAdapters adds rows fixes the positions the click switch tests. The volume keys adjust
 * the music stream.
 */
package quavovex.android.num25.scene;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import quavovex.android.num25.ChangeDayReceiver;
import quavovex.android.num25.DialogShareIntent;
import quavovex.android.num25.Function;
import quavovex.android.num25.Global;
import quavovex.android.num25.R;
import quavovex.android.num25.SharePrefs;

/**
 * Help
 *
 */
public class Help extends FragmentActivity {

	/**
	 * The Application object cast to Global, which holds the sound-effect and vibration flags that
	 * the click handler reads and flips.
	 */
	private Global mGlobal;

	/**
	 * Each row's index in this list is the position the click switch tests, so adding or
	 * reordering rows in setAdapters changes which row each case acts on.
	 */
	private final List<RowBook> dataList = new ArrayList<RowBook>();
    /** 通知設定 */
    private int mNotificationDays = 0;

	private ListView listView;
	
	private BookAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);

		mGlobal = (Global)getApplication();

        // Notification interval in days; it defaults to 1 when nothing is stored, and 0 means off.
        // It is read before setAdapters because the notification row's text is built from it.
        mNotificationDays = SharePrefs.getInt(getBaseContext(), 
        		SharePrefs.SP_ID_NOTIFICATION_DAYS, 1);

		// findViews must run before setAdapters, because setAdapters attaches the adapter to the
		// listView that findViews looks up.
		findViews();
		setAdapters();
		
		// イメージ広告
		RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.rl_help);
		Function.getAdview(this, rlTop);
        
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}
	
	/**
	 * Viewと関連付け
	 */
	protected void findViews() {
		listView = (ListView) findViewById(R.id.lv_help);
		
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
			@SuppressLint("InlinedApi")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
    			// Positions follow setAdapters: 1 effect, 2 vibration, 3 notification, 8 share, 9
    			// rate. Headers at 0, 4 and 7 and how-to rows at 5 and 6 have no case, so tapping
    			// them does nothing.
    			switch (position) {
    			case 1:	// 効果音
                    mGlobal.setFlgEffect(!mGlobal.getFlgEffect());
                    SharePrefs.putBoolean(getBaseContext(), SharePrefs.SP_ID_EFFECT, mGlobal.getFlgEffect());

                    mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);

                    // Replacing the row object and then calling notifyDataSetChanged makes the
                    // list redraw that row with its new on/off text.
                    dataList.set(position, new RowBook(R.drawable.option_se, R.drawable.bg_alpha,
                    		getString(R.string.help_se_title), getSeString(mGlobal.getFlgEffect()) ));
                    adapter.notifyDataSetChanged();
    				break;
    			case 2:	// バイブ
                    mGlobal.setFlgVib(!mGlobal.getFlgVib());
                    SharePrefs.putBoolean(getBaseContext(), SharePrefs.SP_ID_VIB, mGlobal.getFlgVib());
                    
                    mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);
                    
                    dataList.set(position, new RowBook(R.drawable.option_vib, R.drawable.bg_alpha,
                    		getString(R.string.help_vib_title), getVibString(mGlobal.getFlgVib()) ));
                    adapter.notifyDataSetChanged();
    				break;
    			case 3:	// 通知
                    mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);
                    // 0=通知しない
                    switch(mNotificationDays) {
                    case 0:
                    	mNotificationDays = 1;
                    	break;
                    case 1:
                    	mNotificationDays = 3;
                    	break;
                    case 3:
                    	mNotificationDays = 7;
                    	break;
                    case 7:
                    	mNotificationDays = 0;
                    	break;
                    }
                    // This flag is cleared on every tap of the notification row, whichever
                    // interval results.
                    SharePrefs.putBoolean(getBaseContext(), SharePrefs.SP_ID_NOTIFICATION_FIRST, false);
                    SharePrefs.putInt(getBaseContext(), SharePrefs.SP_ID_NOTIFICATION_DAYS, mNotificationDays);
                    // 通知設定　0=通知しない
                    if (mNotificationDays != 0) {
                        // Schedules the alarm from the current time with the new interval. When
                        // the cycle reaches 0, nothing is scheduled here.
                        ChangeDayReceiver.setAlarm(Help.this, System.currentTimeMillis(), mNotificationDays);
                    }
                    dataList.set(position, new RowBook(R.drawable.option_alarm, R.drawable.bg_alpha,
                    		getString(R.string.help_notification_title), getNotificationString(mNotificationDays) ));
                    adapter.notifyDataSetChanged();
    				break;
                case 8:	// シェアする
                    mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);
                    showShareDialog();
                	break;
                case 9: // レビュー
                    mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);
                    int width = mGlobal.getDisplayWidth(getBaseContext());
                    DialogShareIntent.showRateDialog(Help.this, width);
                	break;
                case 10: // マーケットを開く
                    mGlobal.playButtonEffect(getBaseContext(), Global.EFFECT_BUTTON);
                    Function.gotoMyApps(Help.this);
                    break;
    			}
    		}
    	});
	}
	

	/**
	 * シェア Dialog
	 *
	 */
	protected void showShareDialog() {

		// Builds the dialog from the title, message and cancel label. setCancelable(false) stops
		// back presses and outside touches from dismissing it.
		final DialogShareIntent dialog = DialogShareIntent.getInstance(
				getString(R.string.help_share_title),
				getString(R.string.help_share_message),
				getString(R.string.app_share_cancel));
		int width = mGlobal.getDisplayWidth(getBaseContext());
		String appName = getString(R.string.app_name);
		dialog.setAppInfo(this, width, appName, DialogShareIntent.getShareText(getBaseContext()), R.drawable.share_icon);
		dialog.setCancelable(false);
		dialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the clicked view's id to the dialog, which chooses the action from that
				// id.
				dialog.doClickShareButton(v.getId());
			}
		});
		dialog.show(getSupportFragmentManager(),"dialog");
	}
	
	/**
	 * 表データ
	 *
	 */
	protected void setAdapters() {
	    
	    // Header rows use icon 0, background 0 and a null title. getView recognises that
	    // combination and shows only the sub text, as a section label.
	    dataList.add(new RowBook(0, 0, null, getString(R.string.help_option_title) ));
	    dataList.add(new RowBook(R.drawable.option_se, R.drawable.bg_alpha,
	    		getString(R.string.help_se_title), getSeString(mGlobal.getFlgEffect()) ));
	    dataList.add(new RowBook(R.drawable.option_vib, R.drawable.bg_alpha,
	    		getString(R.string.help_vib_title), getVibString(mGlobal.getFlgVib()) ));
	    dataList.add(new RowBook(R.drawable.option_alarm, R.drawable.bg_alpha,
	    		getString(R.string.help_notification_title), getNotificationString(mNotificationDays) ));
	    
	    dataList.add(new RowBook(0, 0, null, getString(R.string.help_how_title) ));
	    dataList.add(new RowBook(R.drawable.option_single, R.drawable.bg_alpha,
	    		getString(R.string.help_single_title), getString(R.string.help_single_cont) ));
	    dataList.add(new RowBook(R.drawable.option_battle, R.drawable.bg_alpha,
	    		getString(R.string.help_battle_title), getString(R.string.help_battle_cont) ));
	    
	    dataList.add(new RowBook(0, 0, null, getString(R.string.help_other_title) ));
	    // The share row's text has the best single-play result and the battle result formatted
	    // into it.
	    String shareCont = getString(R.string.help_share_cont,
	    		Function.getBestResult(getBaseContext()),
	    		Function.getBattleResult(getBaseContext()) );
	    dataList.add(new RowBook(R.drawable.option_share, R.drawable.bg_alpha,
	    		getString(R.string.help_share_title), shareCont ));
	    dataList.add(new RowBook(R.drawable.option_rate, R.drawable.bg_alpha,
	    		getString(R.string.help_rate_title), getString(R.string.help_rate_cont) ));
	    
	    // The adapter is created only after every row is added, and the click listener relies on
	    // this field being set.
	    adapter = new BookAdapter();
	    // リストビューに表示するAdapterを設定 
	    listView.setAdapter(adapter);
	}
	
	/**
	 * SEメッセージ
	 *
	 * @param isOn 音
	 * @return String
	 */
	private String getSeString(boolean isOn) {
        if (isOn) {
        	// The text is the label, then " : ", then the on or off word.
        	return getString(R.string.help_se_cont) + " : " + getString(R.string.app_share_on);
        } else {
        	return getString(R.string.help_se_cont) + " : " + getString(R.string.app_share_off);
        }
	}

	/**
	 * 振動メッセージ
	 *
	 * @param isOn 振動
	 * @return String
	 */
	private String getVibString(boolean isOn) {
        if (isOn) {
        	return getString(R.string.help_vib_cont) + " : " + getString(R.string.app_share_on);
        } else {
        	return getString(R.string.help_vib_cont) + " : " + getString(R.string.app_share_off);
        }
	}

	/**
	 * 通知の内容（経過日数表示）を作成
	 *
	 * @param days 0=通知しない
	 * @return 表示する内容
	 */
	private String getNotificationString(int days) {

		String ret;
		// A positive day count is formatted into the message; 0 or a negative value shows the off
		// text.
		if (days > 0) {
			ret = getString(R.string.help_notification_cont, days);
		} else {
			ret = getString(R.string.help_notification_off);
		}

		return ret;
	}

	/**
	 * Rateへ
	 *
	 */
	protected void gotoReview() {

		Uri uri = Uri.parse("market://details?id=quavovex.android.num25");
		// startActivity throws ActivityNotFoundException if no installed app handles this market
		// URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * HardwareKey
	 *
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        	// Steps the music stream volume and shows the system volume UI. Returning true
        	// consumes the key, so the default handling does not adjust the volume again.
        	audioManager.adjustStreamVolume(
        			AudioManager.STREAM_MUSIC,
        			AudioManager.ADJUST_RAISE,
        			AudioManager.FLAG_SHOW_UI);
            return true;

        case KeyEvent.KEYCODE_VOLUME_DOWN:
        	audioManager.adjustStreamVolume(
        			AudioManager.STREAM_MUSIC,
        			AudioManager.ADJUST_LOWER,
        			AudioManager.FLAG_SHOW_UI);
            return true;
        case KeyEvent.KEYCODE_BACK:
    		// Back closes the screen and then falls through to return false.
    		finish();
        }
		return false;
	}
	
	/**
	 * HardwareKey
	 *
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        	// On key release, ADJUST_SAME leaves the level unchanged and only shows the UI;
        	// returning true consumes the release.
        	audioManager.adjustStreamVolume(
        			AudioManager.STREAM_MUSIC,
        			AudioManager.ADJUST_SAME,
        			AudioManager.FLAG_SHOW_UI);
            return true;

        case KeyEvent.KEYCODE_VOLUME_DOWN:
        	audioManager.adjustStreamVolume(
        			AudioManager.STREAM_MUSIC,
        			AudioManager.ADJUST_SAME,
        			AudioManager.FLAG_SHOW_UI);
            return true;
        case KeyEvent.KEYCODE_BACK:
    		finish();
        }
		return false;
	}
	
    /* 
     * 独自Adapter
     */  
    private class BookAdapter extends BaseAdapter {
      @Override  
      public int getCount() {
        // The count is read from dataList each time, so rows replaced in the click handler appear
        // after notifyDataSetChanged.
        return dataList.size();  
      }
    
      @Override  
      public Object getItem(int position) {  
        return dataList.get(position);  
      }
    
      @Override  
      public long getItemId(int position) {
        // Rows have no stable ids, so the position serves as the id.
        return position;  
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {  
        View view = convertView;
        // A recycled convertView is reused; help_row is inflated, with no parent, only when there
        // is no view to recycle.
        if (view == null) {  
          LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
          view = inflater.inflate(R.layout.help_row, null);  
        }
        RowBook data = (RowBook) getItem(position);

        if (data != null) {
          TextView section = (TextView) view.findViewById(R.id.tv_help_row_section);  
          ImageView icon = (ImageView) view.findViewById(R.id.iv_help_row_icon);  
          TextView title  = (TextView) view.findViewById(R.id.tv_help_row_title);  
          TextView sub  = (TextView) view.findViewById(R.id.tv_help_row_sub);  

          // This is the header test. Both branches set all four visibilities because a recycled
          // view may come from the other kind of row.
          if (data.icon == 0 && data.background == 0 && data.title == null) {
              // セクション
              section.setVisibility(View.VISIBLE);
              icon.setVisibility(View.INVISIBLE);
              title.setVisibility(View.INVISIBLE);
              sub.setVisibility(View.INVISIBLE);
              
              // Resets the icon drawables so that a view recycled from a setting row does not keep
              // its old image.
              icon.setImageResource(R.drawable.bg_alpha);
              icon.setBackgroundResource(R.drawable.bg_alpha);
              section.setText(data.sub);

          } else {
              section.setVisibility(View.INVISIBLE);
              icon.setVisibility(View.VISIBLE);
              title.setVisibility(View.VISIBLE);
              sub.setVisibility(View.VISIBLE);
            
              // アイコンをセット  
              icon.setImageResource(data.icon);  

              // 背景をセット  
              icon.setBackgroundResource(data.background);  

              title.setText(data.title);  
              sub.setText(data.sub);  

          }
        }  

        return view;  
      }
    }
    
    /**
     * データ格納用クラス
     *
     */
    public class RowBook {

      /**
       * Drawable resource id for the row icon; it is 0 in header rows, where sub holds the section
       * label.
       */
      public int icon;
      public int background;
      public String title;
      public String sub;

      /**
       * bmpId and backgroundId are drawable resource ids; header rows pass 0 for both and a null
       * title.
       */
      public RowBook(int bmpId, int backgroundId, String title, String sub) {
        this.icon = bmpId;
        this.background = backgroundId;
        this.title = title;
        this.sub = sub;
      }
    }

}
