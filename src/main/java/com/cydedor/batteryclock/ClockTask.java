/*
 * Timer task that, on each tick, posts a ClockUpdater through the given Handler, so view changes
 * run on that Handler's thread.
 */
package com.cydedor.batteryclock;

import android.os.Handler;

import java.util.TimerTask;

// 時刻更新用タイマータスク
final class ClockTask extends TimerTask {
  
  final MainActivity activity;
  private final Handler handler;

  ClockTask(MainActivity activity,
            Handler handler)
  {
    this.activity = activity;
    this.handler = handler;
  }

  //ClockUpdaterをUIスレッドに投げて時刻表示を更新
  public final void run()
  {
    this.handler.post(new ClockUpdater(this));
  }
}
