/*
 * Checks the charger and battery paths against the real activity and service. A sticky battery
 * broadcast and an unplug broadcast drive the clock screen. The autostart setting decides whether
 * starting the clock starts or stops BatteryClockService, whose receiver opens the clock on
 * plug-in until the service is destroyed.
 */
package com.cydedor.batteryclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void batteryLevelShowsAndUnpluggingClosesClock() {
    // Sent before the screen exists; because it is sticky, it is delivered when the screen
    // registers, and 40 of scale 50 must show as 80%.
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
    ActivityController<MainActivity> clock = Robolectric.buildActivity(MainActivity.class).setup();
    AppHelper.idle();
    assertEquals("80%", clock.get().batteryView.getText().toString());

    app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
    AppHelper.idle();
    assertTrue(clock.get().isFinishing());

    // Pausing must unregister the battery receiver, so no BatteryReceiver may remain among the
    // registered receivers.
    clock.pause();
    for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
      assertFalse(wrapper.broadcastReceiver instanceof BatteryReceiver);
    }
  }

  @Test
  public void autostartServiceOpensClockWhenChargerIsConnected() {
    AppHelper.prefs().edit().putBoolean("check_autostart", true).commit();
    AppHelper.start();
    // With autostart on, starting the clock must have started the service, and that intent is
    // reused to build the service below.
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(BatteryClockService.class.getName(), started.getComponent().getClassName());

    ServiceController<BatteryClockService> service =
        Robolectric.buildService(BatteryClockService.class, started).create().startCommand(0, 1);
    // Drops the activities started so far, MainActivity included, so the next one seen comes from
    // the power broadcast.
    shadowOf(app).clearNextStartedActivities();
    app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
    AppHelper.idle();
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    // Once destroyed, the service has unregistered its receiver, so a plug-in must start nothing.
    service.destroy();
    app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
    AppHelper.idle();
    assertNull(shadowOf(app).getNextStartedActivity());

    // with autostart off, the next apply stops the service
    AppHelper.prefs().edit().putBoolean("check_autostart", false).commit();
    AppHelper.start();
    assertEquals(BatteryClockService.class.getName(),
        shadowOf(app).getNextStoppedService().getComponent().getClassName());
  }
}
