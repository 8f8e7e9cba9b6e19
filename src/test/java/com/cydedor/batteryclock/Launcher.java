/*
 * main passes the battery level and run time over as system properties and runs this class through
 * JUnit, so Robolectric builds its Android sandbox and calls run inside it. run posts the battery
 * broadcast and starts whatever activity the manifest names as launcher. It lets the clock run for
 * the given seconds, then prints each visible text view under FLayout and saves a PNG of the
 * window.
 */
package com.cydedor.batteryclock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, the Android host here: not a test, and `mvn test` does not
 * run it. Usage: mvn -B test-compile exec:java -Dexec.args="BATTERY_LEVEL [SECONDS]"
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

  public static void main(String[] args) {
    // Robolectric loads this class again in its sandbox: the arguments go over as properties.
    System.setProperty("launcher.level", args.length > 0 ? args[0] : "80");
    System.setProperty("launcher.seconds", args.length > 1 ? args[1] : "3");
    // The exit status is 0 only if run succeeded, and each failure's stack trace goes to stderr
    // first.
    Result result = JUnitCore.runClasses(Launcher.class);
    result.getFailures().forEach(f -> System.err.println(f.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    // The defaults match those in main, so run also works when started some other way.
    int level = Integer.parseInt(System.getProperty("launcher.level", "80"));
    int seconds = Integer.parseInt(System.getProperty("launcher.seconds", "3"));
    Application app = RuntimeEnvironment.getApplication();
    // The system's part: the sticky battery broadcast that the clock screen registers for.
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level)
        .putExtra(BatteryManager.EXTRA_SCALE, 100));
    // Resolved from the manifest's launcher entry, so this starts whichever activity the app lists
    // there, built with the same intent.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> main =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(main, launch).setup().get();
    // Sleeps and drains the main looper in 100 ms steps so the clock's timer updates reach the
    // views; the 1000L keeps the product a long.
    for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
      Thread.sleep(100);
      AppHelper.idle();
    }
    System.out.println("Started " + main.getName());
    print(activity.findViewById(R.id.FLayout));

    View decor = activity.getWindow().getDecorView();
    // Drawn under the native graphics mode set on the class, at the decor's laid-out size.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    // The path is relative to the working directory, which must already hold a target directory
    // for the stream to open.
    File png = new File("target/screenshot.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + png.getAbsolutePath());
  }

  private static void print(View view) {
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
    } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
      String name = view.getResources().getResourceEntryName(view.getId());
      System.out.println(name + ": " + ((TextView) view).getText());
    }
  }
}
