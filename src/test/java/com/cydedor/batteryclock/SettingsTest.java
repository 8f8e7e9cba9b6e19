/*
 * Checks the settings screen and how the clock applies it. openSettings picks menu item 1, catches
 * the Preferences start-for-result and builds that screen from the same intent. comeBack hands the
 * clock a result for that request, after which the clock must show the stored settings. Values are
 * mostly written straight into the default preferences; the colour-wheel test instead works the
 * picker dialog and its buttons.
 */
package com.cydedor.batteryclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  /**
   * Both fields are set by openSettings and used by comeBack, so a test must call openSettings
   * before comeBack.
   */
  private MainActivity clock;
  private Intent request;

  /** Menu item 1, as the user picks it, opens the settings screen. */
  private Preferences openSettings() {
    clock = AppHelper.start();
    Menu menu = shadowOf(clock).getOptionsMenu();
    // Three option items are expected; menu1 opens settings here, while MenuTest uses menu2 and
    // menu3.
    assertEquals(3, menu.size());
    menu.performIdentifierAction(R.id.menu1, 0);
    request = shadowOf(clock).getNextStartedActivityForResult().intent;
    assertEquals(Preferences.class.getName(), request.getComponent().getClassName());
    return Robolectric.buildActivity(Preferences.class, request).setup().get();
  }

  private void comeBack() {
    // The result code is RESULT_CANCELED, and the tests expect the settings to apply even so.
    shadowOf(clock).receiveResult(request, Activity.RESULT_CANCELED, null);
  }

  @Test
  public void settingsApplyWhenUserComesBack() {
    Preferences settings = openSettings();
    for (String key : new String[] {"check_24hour", "check_zero", "check_second", "check_autostart",
        "check_sleep", "check_settingmode", "check_backcolor", "check_color", "check_filter",
        "check_filtercolor", "check_screen"}) {
      assertNotNull(key, settings.findPreference(key));
    }
    assertTrue(settings.findPreference("check_color") instanceof ColorDialogPreference);

    // The text colour is stored as an int here, while the next test stores a colour string; both
    // forms must work.
    AppHelper.prefs().edit().putString("check_backcolor", "#ffffff").putInt("check_color", Color.WHITE)
        .putString("check_filter", "2").putString("check_filtercolor", "#ff0000")
        .putString("check_screen", "2").putBoolean("check_sleep", true)
        .putBoolean("check_settingmode", true).commit();
    comeBack();

    assertEquals(Color.WHITE,
        ((ColorDrawable) clock.findViewById(R.id.FLayout).getBackground()).getColor());
    assertEquals(Color.WHITE, clock.timeView.getCurrentTextColor());
    // a white clock on white glows black
    assertEquals(Color.BLACK, clock.timeView.getShadowColor());
    assertEquals(4f, clock.timeView.getShadowRadius(), 0f);
    assertEquals(Color.parseColor("#f5f5f5"), clock.timeShadowView.getCurrentTextColor());

    ImageView image = clock.findViewById(R.id.ImageView01);
    // Filter value "2" must show the back02 drawable, tinted through SRC_IN, which keeps the
    // image's alpha and replaces its colour with red.
    assertEquals(R.drawable.back02, shadowOf(image.getDrawable()).getCreatedFromResId());
    PorterDuffColorFilter filter = (PorterDuffColorFilter) image.getColorFilter();
    assertEquals(Color.RED, filter.getColor());
    assertEquals(PorterDuff.Mode.SRC_IN, filter.getMode());

    // Screen value "2" must lock landscape, check_sleep must keep the screen on, and setting mode
    // must show TextSetting.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, clock.getRequestedOrientation());
    assertTrue((clock.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    assertEquals(TextView.VISIBLE, clock.findViewById(R.id.TextSetting).getVisibility());

    // the screen stays on after the user leaves the clock and comes back
    ActivityController<MainActivity> back =
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().restart().resume();
    assertTrue((back.get().getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
  }

  @Test
  public void glowAndBacklightFollowBackgroundColour() {
    clock = AppHelper.start();
    // black: the glow is centred and as wide as the orientation's padding base
    assertEquals(10f, clock.timeView.getShadowRadius(), 0f);
    assertEquals(0f, clock.timeView.getShadowDx(), 0f);
    assertEquals(Color.GREEN, clock.timeView.getShadowColor());
    assertEquals(Color.parseColor("#171717"), clock.timeShadowView.getCurrentTextColor());
    assertEquals(TextView.INVISIBLE, clock.findViewById(R.id.TextSetting).getVisibility());
    // With no filter set, the image holds a BitmapDrawable that has no bitmap.
    assertNull(((BitmapDrawable) ((ImageView) clock.findViewById(R.id.ImageView01)).getDrawable())
        .getBitmap());

    // With a grey background and green text, the glow shrinks to radius 2 and shifts 2 to the
    // right, and the text colour is read from a string value.
    AppHelper.prefs().edit().putString("check_backcolor", "#808080")
        .putString("check_color", "#00ff00").commit();
    clock = AppHelper.start();
    assertEquals(2f, clock.dateView.getShadowRadius(), 0f);
    assertEquals(2f, clock.timeView.getShadowDx(), 0f);
    assertEquals(Color.GREEN, clock.timeView.getCurrentTextColor());
    assertEquals(Color.parseColor("#e1e6d6"), clock.timeShadowView.getCurrentTextColor());
  }

  @Test
  public void colourWheelPicksAndOkSavesIt() {
    Preferences settings = openSettings();
    ColorDialogPreference preference =
        (ColorDialogPreference) settings.findPreference("check_color");

    // touching straight below the centre picks blue, a quarter of the way round the ring
    AlertDialog dialog = openPicker(settings, preference);
    ColorWheel wheel = AppHelper.find(dialog.getWindow().getDecorView(), ColorWheel.class);
    // Half the root view's width. The touches are dispatched to the wheel itself, so they are in
    // its own coordinates.
    int centre = wheel.getRootView().getWidth() / 2;
    AppHelper.drag(wheel, centre, 160, centre + 1, 180, centre, 180);
    close(dialog, DialogInterface.BUTTON_POSITIVE);
    // OK must write the colour as an int under check_color, and comeBack then shows it as the time
    // colour.
    assertEquals(Color.BLUE, AppHelper.prefs().getInt("check_color", 0));
    comeBack();
    assertEquals(Color.BLUE, clock.timeView.getCurrentTextColor());

    // a colour touched and then cancelled is not kept for the next OK
    dialog = openPicker(settings, preference);
    wheel = AppHelper.find(dialog.getWindow().getDecorView(), ColorWheel.class);
    AppHelper.drag(wheel, centre + 80, 100, centre + 80, 100);
    close(dialog, DialogInterface.BUTTON_NEGATIVE);
    assertEquals(Color.BLUE, AppHelper.prefs().getInt("check_color", 0));
    // Reopening and pressing OK at once must keep the last confirmed colour, not the cancelled
    // touch.
    close(openPicker(settings, preference), DialogInterface.BUTTON_POSITIVE);
    assertEquals(Color.BLUE, AppHelper.prefs().getInt("check_color", 0));
  }

  private static AlertDialog openPicker(Preferences settings, ColorDialogPreference preference) {
    // Clicking through the preference screen shows the dialog, and idling lets it appear before
    // getDialog returns it.
    preference.performClick(settings.getPreferenceScreen());
    AppHelper.idle();
    return (AlertDialog) preference.getDialog();
  }

  private static void close(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    AppHelper.idle();
  }
}
