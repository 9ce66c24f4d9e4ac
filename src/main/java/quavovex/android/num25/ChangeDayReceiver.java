/*
 * Posts a repeating reminder notification and keeps an alarm pointed back at this receiver. When
 * the alarm fires, onReceive schedules the next alarm days after now and posts the notification;
 * on boot it only starts Main and re-arms the alarm from the last-notification time in SharePrefs.
 * setAlarm always builds the same PendingIntent, so each call replaces any pending alarm instead
 * of adding one.
 */
package quavovex.android.num25;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

import quavovex.android.num25.scene.Main;

/**
 * 日付の変更、もしくは、時間の変更するレシーバー
 */
public class ChangeDayReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 設定を取得する
		int days = SharePrefs.getInt(context, SharePrefs.SP_ID_NOTIFICATION_DAYS, 1);
		// A days value of 0 turns off the repeating reminder; the default is 1 day. Boot only
		// re-arms the alarm below, so the reminder waits for it.
		if(days != 0 && !Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
			// 次回のアラームを設定する
			setAlarm(context, System.currentTimeMillis(), days);
			// 通知情報を出す
			sendNotification(context, days, SharePrefs.getBoolean(context, SharePrefs.SP_ID_NOTIFICATION_FIRST, true));
		}
		// 再起動時にアラームを設定する
		String action = intent.getAction();
		// 起動時にレシーバーが起動された場合
		if(action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)){
			// このアプリを起動する
			Intent service = new Intent(context, Main.class);
			context.startService(service);
			// 前回通知日からアラーム設定する
			setAlarm(context, SharePrefs.getLong(context, SharePrefs.SP_ID_NOTIFICATION_LAST, System.currentTimeMillis()), days);
		}
	}
	
	/**
	 * アラームを設定する
	 * @param context コンテキスト
	 * @param time 日時
	 * @param days 加算する日数
	 */
	public static void setAlarm(Context context, long time, int days){
		// 基準日時
		Calendar calendar = Calendar.getInstance();
		// The fixed request code and identical intent make getBroadcast return the same
		// PendingIntent each call, so AlarmManager.set replaces the previous alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, R.string.app_name, new Intent(context, ChangeDayReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		calendar.setTimeInMillis(time);
		// Example: a base time of 9:00 on the 10th with days 2 gives 9:00 on the 12th. At boot the
		// base is the stored last-notification time, so a result already in the past makes the
		// alarm fire at once.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device; a due alarm is delivered when the device next wakes.
		alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
	}
	
	/**
	 * 通知情報を表示する
	 * @param context コンテキスト
	 */
	@SuppressLint("InlinedApi")
	public static void sendNotification(Context context, int days, boolean isFirst){
		// 起動するアクティビティの設定
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, Main.class), PendingIntent.FLAG_UPDATE_CURRENT);
		
		Bitmap bmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		// If decoding runs out of memory, bmp stays null and the notification is built without a
		// large icon; System.gc only requests a collection.
		try{
			// The large icon is three quarters of the system large-icon size, e.g. 128 px becomes
			// 96 px.
			int width = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width) * 3/4;
			int height = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height) * 3/4;
			bmp = Function.resize(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon144, options),
					width, height);
		}catch(OutOfMemoryError e){
			System.gc();
		}
		
		// 設定を行う
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentIntent(pendingIntent);
		builder.setTicker(context.getString(R.string.app_name));
		builder.setSmallIcon(R.drawable.icon38);
		// isFirst comes from SharePrefs with a default of true; it only decides whether the
		// first-time suffix is added to the title.
		if(isFirst){
			builder.setContentTitle(context.getString(R.string.app_name) + context.getString(R.string.help_notification_local_first));
		}else{
			builder.setContentTitle(context.getString(R.string.app_name));
		}
		// days fills the format string, so the message shows the same interval used for the next
		// alarm.
		builder.setContentText(String.format(context.getString(R.string.help_notification_local_message), days));
		builder.setLargeIcon(bmp);
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		// Tapping opens Main through the content intent and removes the notification.
		builder.setAutoCancel(true);
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same id is used each time, so a new reminder replaces the previous one rather than
		// stacking.
		notificationManager.notify(R.string.app_name, builder.build());
	}
}
