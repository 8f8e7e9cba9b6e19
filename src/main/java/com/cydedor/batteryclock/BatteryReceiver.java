/*
 * On each battery-changed broadcast, writes the battery percentage into the screen's batteryView,
 * and finishes the screen when the charger is unplugged. The screen passes itself in, and intents
 * with any other action are ignored.
 */
package com.cydedor.batteryclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

// バッテリ状態の受信用レシーバ
final class BatteryReceiver extends BroadcastReceiver {

  private MainActivity activity;

  BatteryReceiver(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
      // 残量をパーセントで表示
      int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
      int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
      // The percent is an integer and truncates: level 40 of scale 50 gives 4000 / 50 = "80%", and
      // with neither extra present, 0 of 100 gives "0%".
      activity.batteryView.setText(level * 100 / scale + "%");
    } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
      // 充電が終わったら時計を閉じる
      activity.finish();
    }
  }
}
