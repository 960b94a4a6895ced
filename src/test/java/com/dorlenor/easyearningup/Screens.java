/*
 * Base for the Robolectric screen tests, with static helpers that open activities, tap, type and
 * read views, read toasts and the win dialog, and advance the main looper's clock. Taps and dialog
 * collects run due looper tasks at once, so their effects are visible when the helper returns.
 */
package com.dorlenor.easyearningup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What the screen tests share: the app's preferences, and a user's taps, typing and waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, and this is the same file the app screens read and write.
        return RuntimeEnvironment.getApplication().getSharedPreferences("DorleNor", 0);
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup takes the activity through create, start and resume, so onResume has already
        // loaded preferences.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen that the given one started, as Android would, or gives null when it started none. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through
        // started screens in order; the intent is passed to the new screen so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T click(T activity, int id) {
        activity.findViewById(id).performClick();
        waitSeconds(0);
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitSeconds(int seconds) {
        // idleFor moves the looper clock forward and runs every task due by then, so 0 runs only
        // the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The text of the win dialog on top, after tapping its collect button. */
    static String collect() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text is read before the click because collecting dismisses the dialog.
        String won = ((TextView) dialog.findViewById(R.id.wincointext)).getText().toString();
        dialog.findViewById(R.id.collectid).performClick();
        waitSeconds(0);
        return won;
    }
}
