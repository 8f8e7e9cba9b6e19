/*
 * Drives two options-menu items on a started clock. One opens the about dialog, whose message must
 * carry two links and whose OK closes it and sets RESULT_OK. The other must fire a view intent for
 * the pro version's store page.
 */
package com.cydedor.batteryclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ScrollView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

  @Test
  public void aboutShowsLinkedTextAndOkClosesIt() {
    MainActivity activity = AppHelper.start();
    // performIdentifierAction goes through the activity's own menu handling, as a user's tap
    // would.
    shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.menu3, 0);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(activity.getString(R.string.about_title), shadowOf(dialog).getTitle().toString());
    // The dialog's view is a ScrollView whose first child is the message TextView.
    TextView text = (TextView) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
    assertEquals(activity.getString(R.string.about_message), text.getText().toString());
    CharSequence shown = text.getText();
    // The message must hold exactly two URL spans, the web page first and the mail address second.
    URLSpan[] links = ((Spanned) shown).getSpans(0, shown.length(), URLSpan.class);
    assertEquals(2, links.length);
    assertEquals("https://www.example.com/batteryclock", links[0].getURL());
    assertEquals("mailto:batteryclock@example.com", links[1].getURL());

    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs anything the click queued before the dialog state and result code are checked.
    AppHelper.idle();
    assertFalse(dialog.isShowing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
  }

  @Test
  public void proVersionOpensStorePage() {
    MainActivity activity = AppHelper.start();
    shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.menu2, 0);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("https://market.android.com/details?id=com.cydedor.batteryclock.pro",
        intent.getDataString());
  }
}
