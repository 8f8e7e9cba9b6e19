/*
 * Settings screen built from the prefes XML resource. Its orientation follows the same
 * check_screen rule as MainActivity, so both screens turn alike. MainActivity reapplies the
 * changed values when this screen returns.
 */
package com.cydedor.batteryclock;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Preferences extends PreferenceActivity{
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.prefes);

    //画面向き指定
    String str_reso = PreferenceManager.getDefaultSharedPreferences(this).getString("check_screen", "0");

    if(str_reso.equals("1")){
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else if (str_reso.equals("2")){
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
  }
}
