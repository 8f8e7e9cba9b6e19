/*
 * Refreshes the clock's date, time, AM/PM, backlight and weekday views from the current moment.
 * The layout follows the check_24hour, check_zero and check_second preferences. ClockTask runs it
 * on the Handler's thread on each tick. The preferences are read again each time, so a changed
 * setting shows on the next tick.
 */
package com.cydedor.batteryclock;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// 時刻更新用クラス
final class ClockUpdater implements Runnable
{
  private ClockTask task;

  ClockUpdater(ClockTask task){
    this.task = task;
  }

  public final void run(){
    // 現在日付・時刻を取得
    Date now = new Date();
    // 日付部分をフォーマットして反映
    String date = task.activity.dateFormat.format(now);
    task.activity.dateView.setText(date);

    //PreferenceManager保存しておいた12/24hour設定読み込み
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(task.activity);
    //24（true/false）::0時を00:00にするか（true/false）

    //default は12時間表記にするか
    //チェクするか,デフォルト値
    boolean check_24hour = pref.getBoolean("check_24hour", false);
    String timePattern;
    // Pattern choice: 24-hour with check_zero gives HH (00 to 23), without it kk (1 to 24,
    // midnight shown as 24); 12-hour with check_zero gives KK (0 to 11), without it hh (1 to 12).
    if(check_24hour){
      //0時を0にするかどうか
      boolean check_zero = pref.getBoolean("check_zero", false);
      if(check_zero){
        timePattern = "HH:mm";
      } else {
        timePattern = "kk:mm";
      }
      // 24-hour mode has no AM/PM, so the label is emptied.
      task.activity.ampmView.setText("");
    } else {
      boolean check_zero = pref.getBoolean("check_zero", false);
      if(check_zero){
        timePattern = "KK:mm";
      } else {
        timePattern = "hh:mm";
      }
      // Locale.ENGLISH makes the marker AM or PM whatever the device language.
      SimpleDateFormat formatter = new SimpleDateFormat("a",Locale.ENGLISH);
      task.activity.ampmView.setText(formatter.format(now));
    }

    //秒の表示設定
    //default は表示
    //チェクするか,デフォルト値
    boolean check_second = pref.getBoolean("check_second", true);
    if(check_second){
    	// The backlight text gets the same digit count as the time, six digits with seconds and
    	// four without.
    	timePattern += ":ss";
      task.activity.timeShadowView.setText("00:00:00");
    } else {
      task.activity.timeShadowView.setText("00:00");
    }

    SimpleDateFormat sdf = new SimpleDateFormat(timePattern);
    // 時刻部分をフォーマットしてビューに反映
    task.activity.timeView.setText(sdf.format(now));

    // 曜日配列を作りたかったので自前計算して反映
    int w = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so w-1 indexes dayNames 0 to 6.
    task.activity.weekView.setText(task.activity.dayNames[w-1]);
  }
}
