/*
 * Checks that dragging on the window resizes the clock only while setting mode is on. The
 * horizontal distance is added to the time text size and the vertical distance to the date's top
 * padding. The result is saved under the current orientation's keys and used by the next start.
 */
package com.cydedor.batteryclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SettingModeTest {

  private static View screen(MainActivity activity) {
    return activity.getWindow().getDecorView();
  }

  @Test
  public void dragResizesInSettingModeOnlyAndNextStartUsesIt() {
    MainActivity activity = AppHelper.start();
    float size = activity.timeView.getTextSize();
    int top = activity.dateView.getPaddingTop();
    // With setting mode not set, this drag must change nothing and save nothing.
    AppHelper.drag(screen(activity), 100, 400, 130, 450);
    assertEquals(size, activity.timeView.getTextSize(), 0.01f);
    assertEquals(top, activity.dateView.getPaddingTop());
    assertFalse(AppHelper.prefs().contains("check_verticalSize"));

    AppHelper.prefs().edit().putBoolean("check_settingmode", true).commit();
    AppHelper.drag(screen(activity), 100, 400, 120, 430, 130, 450);
    // Moving 30 right and 50 down, from (100,400) to (130,450), adds 30 to both time views' sizes
    // and 50 to the date padding, and portrait saves under the vertical keys.
    assertEquals(size + 30, activity.timeView.getTextSize(), 0.01f);
    assertEquals(size + 30, activity.timeShadowView.getTextSize(), 0.01f);
    assertEquals(top + 50, activity.dateView.getPaddingTop());

    SharedPreferences prefs = AppHelper.prefs();
    assertEquals(size + 30, prefs.getFloat("check_verticalSize", 0), 0.01f);
    assertEquals(top + 50, prefs.getInt("check_verticalTop", 0));
    assertFalse(prefs.contains("check_horizontalSize"));

    MainActivity next = AppHelper.start();
    assertEquals(size + 30, next.timeView.getTextSize(), 0.01f);
    assertEquals(top + 50, next.dateView.getPaddingTop());
  }

  @Test
  @Config(qualifiers = "w800dp-h480dp-land")
  public void landscapeDragIsSavedForLandscape() {
    AppHelper.prefs().edit().putBoolean("check_settingmode", true).commit();
    MainActivity activity = AppHelper.start();
    AppHelper.drag(screen(activity), 300, 200, 290, 220);
    // In landscape the drag moves 10 left and 20 down, so the size is 133 - 10 = 123 and the
    // padding 60 + 20 = 80 from the landscape start values, saved under the horizontal keys.
    assertEquals(123f, AppHelper.prefs().getFloat("check_horizontalSize", 0), 0.01f);
    assertEquals(80, AppHelper.prefs().getInt("check_horizontalTop", 0));
    assertFalse(AppHelper.prefs().contains("check_verticalSize"));
  }
}
