/*
 * Keeps a receiver for charger connection alive as long as the service exists. onCreate registers
 * it, onDestroy unregisters it, and each plug-in in between starts MainActivity as a new task.
 */
package com.cydedor.batteryclock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

// 充電開始で時計を開くための常駐サービス
public class BatteryClockService extends Service {

  // 充電開始を受けたら時計画面を起動
  private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Intent clock = new Intent(context, MainActivity.class);
      // Needed because the start comes from a non-activity context, which has no task for the
      // activity to join.
      clock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(clock);
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
  }

  @Override
  public void onDestroy() {
    unregisterReceiver(powerReceiver);
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null makes the service start-only, so nothing can bind to it.
    return null;
  }
}
