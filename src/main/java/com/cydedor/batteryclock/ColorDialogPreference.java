/*
 * Preference whose dialog shows a ColorWheel and stores the picked color under its key.
 * onPrepareDialogBuilder resets selectedColor to 0 and seeds the wheel from the stored value. The
 * wheel writes selectedColor when the finger lifts, and onDialogClosed persists it only for the
 * positive button.
 */
package com.cydedor.batteryclock;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;

//カラーピッカーの表示と保存に使用するクラス
public class ColorDialogPreference extends DialogPreference {
  int selectedColor = 0;
  private ColorSelectionListener listener = null;

  public ColorDialogPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    // 適正な色番号の時だけ保存する
    if (positiveResult) {
      // Zero means nothing was picked since the dialog opened, so the stored value is left as it
      // was.
      if (selectedColor != 0) {
        try {
          persistInt(selectedColor);
        } catch (Exception e) {
          // intで保存できなかった場合は文字列で保存する
          persistString(Integer.toString(selectedColor));
        }
      }
    }
    super.onDialogClosed(positiveResult);
  }

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    listener = new PreferenceBridge(this);
    // 新しいダイアログは未タッチから始める
    selectedColor = 0;
    int color;
    try {
      // The value is normally an int; if getInt throws, it is parsed from a #rrggbb string.
      color = getSharedPreferences().getInt(getKey(), 0xff00);
    } catch (Exception e) {
      color = Color.parseColor(getSharedPreferences().getString(getKey(),"#000000"));
    }

    builder.setView(new ColorWheel(this, getContext(), color));
    super.onPrepareDialogBuilder(builder);
  }
}
