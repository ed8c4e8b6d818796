/*
 * Helpers that act as a user would for the tests. reset clears process-wide state between tests.
 * idle and layout run the main looper, press clicks a labelled view in the latest dialog, and tap
 * sends a down and an up at a view's centre. Every action idles the looper afterwards, so posted
 * work has run before the caller asserts.
 */
package tordatia.nameartwallpaper;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.startapp.sdk.adsbase.StartAppAd;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import tordatia.nameartwallpaper.prefs.AppPreferences;

import static org.robolectric.Shadows.shadowOf;

/** What a user sees and does, for the tests. */
final class Ui {

    /** Process-wide state the app keeps lives on between tests of one JVM: clear it. */
    static void reset() throws Exception {
        // Clearing the static instance makes the next AppPreferences access build a new one over
        // the test's fresh preferences. If the field is renamed, every test fails here with
        // NoSuchFieldException.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Sticky events left by one test would otherwise reach subscribers that register in the
        // next one.
        EventBus.getDefault().removeAllStickyEvents();
        // Ads start unavailable; a test that needs one turns it on itself.
        StartAppAd.setAdAvailableForTest(false);
        // FileProvider keeps the storage roots it resolved; each test has new directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    static void idle() {
        // This runs only the tasks already due; delayed tasks need idleFor, as the held size
        // button test does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the next frame lay the window out again. */
    static void layout() {
        // Unlike idle, this moves the looper clock forward 20 ms, so tasks posted with up to that
        // delay also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static Dialog dialog() {
        // This gives null when no dialog has been shown, so press then fails with a
        // NullPointerException.
        return ShadowDialog.getLatestDialog();
    }

    static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** The visible view whose text is text, or null. */
    static TextView withText(View view, String text) {
        // A hidden view is skipped together with its whole subtree, so a hidden button with the
        // same label is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, so spanned or editable text matches by
        // its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first, and the first match in child order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button labelled text in the latest dialog. */
    static void press(String text) {
        // If no visible view carries the label, withText gives null and the click throws, failing
        // the test at the press.
        withText(root(dialog()), text).performClick();
        idle();
    }

    /** A finger put down on the view and lifted again. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The coordinates are in the view's own space, at its centre.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The event times come from uptimeMillis, matching the looper clock, with the up 50 ms
        // after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
