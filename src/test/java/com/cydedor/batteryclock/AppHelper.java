/*
 * Helpers shared by the Robolectric tests. prefs gives the default store that tests fill with
 * settings keys before start builds and resumes MainActivity. idle runs whatever the clock's timer
 * or broadcasts have queued on the main looper, and waitForTick and drag call it after their own
 * work. find walks a view tree for a given type.
 */
package com.cydedor.batteryclock;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the clock screen as the launcher does, and plays the user's touches. */
final class AppHelper {

  static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  static MainActivity start() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The clock runs on a real Timer: waits, bounded, for its first tick. */
  static void waitForTick(MainActivity activity) throws InterruptedException {
    // Stops as soon as timeView has any text. Otherwise it gives up after 50 rounds of 100 ms,
    // about five seconds, and returns without failing, so the caller's own assertion reports the
    // problem.
    for (int i = 0; i < 50 && activity.timeView.getText().length() == 0; i++) {
      Thread.sleep(100);
      idle();
    }
  }

  /** Touches down at the first point, moves through the others and lifts at the last. */
  static void drag(View view, float... xy) {
    // Index of the last pair's x. For 100,400,130,450 it is 2, so the loop sends DOWN at (100,400)
    // and MOVE at (130,450), then UP at (130,450).
    int last = xy.length - 2;
    for (int i = 0; i <= last; i += 2) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
      long now = SystemClock.uptimeMillis();
      view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xy[i], xy[i + 1], 0));
    }
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    idle();
  }

  static <T extends View> T find(View view, Class<T> type) {
    // Searches depth-first, parent before children, and returns the first match, or null if there
    // is none.
    if (type.isInstance(view)) return type.cast(view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }
}
