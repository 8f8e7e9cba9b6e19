/*
 * Click listener for the about dialog's OK button; it only sets the activity's result to
 * RESULT_OK.
 */
package com.cydedor.batteryclock;

import android.content.DialogInterface;

/**
 * ダイアログ（文言） OKボタンのクリックリスナー
 */
final class OkClickListener implements DialogInterface.OnClickListener {

  private MainActivity activity;

  /**
   * コンストラクタ
   */
  OkClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
      this.activity.setResult(MainActivity.RESULT_OK);
  }
}
