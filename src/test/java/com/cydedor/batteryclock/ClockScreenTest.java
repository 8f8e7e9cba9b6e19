/*
 * Runs the clock screen with its real timer and checks what it shows. That covers the time, the
 * date in the system date format, the weekday from dayNames, the fonts, sizes taken from the
 * screen configuration, and the time layout for combinations of the 24-hour, leading-zero and
 * seconds settings. The default time zone is moved to pin the hour and is restored after every
 * test.
 */
package com.cydedor.batteryclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ClockScreenTest {

  /**
   * Captured when the test instance is built, before any test moves it, so restoreZone can put it
   * back.
   */
  private final TimeZone zone = TimeZone.getDefault();

  @After
  public void restoreZone() {
    TimeZone.setDefault(zone);
  }

  @Test
  public void startedClockShowsDateTimeAndWeekday() throws Exception {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    AppHelper.waitForTick(activity);

    assertTrue(activity.timeView.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
    assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(new Date()),
        activity.dateView.getText().toString());
    // DAY_OF_WEEK runs from 1 for Sunday to 7, hence the minus one to index dayNames.
    assertEquals(activity.dayNames[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1],
        activity.weekView.getText().toString());
    // the fonts from assets
    assertNotNull(activity.timeView.getTypeface());
    assertNotEquals(Typeface.DEFAULT, activity.timeView.getTypeface());
    assertNotEquals(activity.timeView.getTypeface(), activity.dateView.getTypeface());
    // 480x800 portrait: 90 sp time, date a third down the screen
    assertEquals(90f, activity.timeView.getTextSize(), 0.01f);
    assertEquals(266, activity.dateView.getPaddingTop());

    // a destroyed screen's clock stops
    controller.pause().stop().destroy();
    // The first sleep and idle flush any update already queued. The text is then cleared, and if
    // the timer still ran, an update during the next 1.2 seconds would write it again.
    Thread.sleep(100);
    AppHelper.idle();
    activity.timeView.setText("");
    Thread.sleep(1200);
    AppHelper.idle();
    assertEquals("", activity.timeView.getText().toString());
  }

  @Test
  @Config(qualifiers = "w800dp-h480dp-land")
  public void landscapeStartSizesFromScreen() {
    MainActivity activity = AppHelper.start();
    assertEquals(133f, activity.timeView.getTextSize(), 0.01f);
    assertEquals(133f, activity.timeShadowView.getTextSize(), 0.01f);
    assertEquals(60, activity.dateView.getPaddingTop());
  }

  @Test
  public void timeFormatFollowsSettings() {
    MainActivity activity = AppHelper.start();
    localTime(0, 30);
    // At half past midnight, 12-hour mode shows 12 with AM, or 00 with the zero setting. 24-hour
    // mode shows 24, or 00 with the zero setting. The timeShadowView placeholder follows only the
    // seconds setting.
    check(activity, false, false, true, "12:3\\d:\\d\\d", "AM", "00:00:00");
    check(activity, false, true, false, "00:3\\d", "AM", "00:00");
    check(activity, true, false, false, "24:3\\d", "", "00:00");
    check(activity, true, true, true, "00:3\\d:\\d\\d", "", "00:00:00");
    localTime(13, 30);
    // At half past one in the afternoon, 12-hour mode gives 01 with PM, and 24-hour mode gives 13
    // with empty AM/PM text.
    check(activity, false, false, false, "01:3\\d", "PM", "00:00");
    check(activity, true, false, false, "13:3\\d", "", "00:00");
  }

  private static void check(MainActivity activity, boolean hour24, boolean zero, boolean second,
      String time, String ampm, String placeholder) {
    AppHelper.prefs().edit().putBoolean("check_24hour", hour24).putBoolean("check_zero", zero)
        .putBoolean("check_second", second).commit();
    // Runs one tick by hand through a main-thread handler, so the new settings show after idle
    // without waiting for the timer.
    new ClockTask(activity, new Handler(Looper.getMainLooper())).run();
    AppHelper.idle();
    String shown = activity.timeView.getText().toString();
    assertTrue(shown, shown.matches(time));
    assertEquals(ampm, activity.ampmView.getText().toString());
    assertEquals(placeholder, activity.timeShadowView.getText().toString());
  }

  /** Moves the default time zone so that the clock now reads about hour:minute. */
  private static void localTime(int hour, int minute) {
    // Minute of the UTC day, 0 to 1439. The offset is the wanted minute minus this one, wrapped
    // into -720..720. At UTC minute 1000, aiming for 0:30 gives 30 - 1000 = -970, which floorMod
    // turns into 470, so GMT+07:50.
    long utcMinute = System.currentTimeMillis() / 60000 % 1440;
    long offset = Math.floorMod(hour * 60 + minute - utcMinute, 1440);
    if (offset > 720) offset -= 1440;
    TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
        offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
  }
}
