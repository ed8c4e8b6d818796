/*
 * Runs one activity under Robolectric with native graphics on a 360x640 dp xxhdpi screen and draws
 * its window into one bitmap. Any dialogs still showing are drawn on top of it. It prints every
 * visible text and saves the bitmap as a PNG. start builds the activity and idles the main looper
 * before drawing, so work posted during startup has already run. printTexts walks the view tree
 * depth first.
 */
package tordatia.nameartwallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: the activity named by -Dactivity (MainActivity by
 * default), as the launcher starts it. Writes what the screen shows to target/screen-*.png and prints
 * the texts shown. It asserts nothing; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // The property gives a simple class name, which is resolved inside the app's package. For
        // example, -Dactivity=CreateFocusNFilter loads
        // tordatia.nameartwallpaper.CreateFocusNFilter. A class that is not an Activity fails in
        // asSubclass with ClassCastException.
        String name = System.getProperty("activity", "MainActivity");
        Class<? extends Activity> type = Class.forName("tordatia.nameartwallpaper." + name).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible, so the decor view
        // is laid out and has a size for the bitmap.
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Runs work posted to the main looper during startup, such as shown dialogs or fragment
        // transactions, before the screen is captured.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out size. A window filling the 360x640 dp screen at
        // xxhdpi (3x) gives 1080x1920 pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        System.out.println("== " + name);
        printTexts(root);
        // Counts only the dialogs drawn, so the headings read dialog 1, dialog 2 in the order the
        // dialogs were shown.
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also returns dialogs already dismissed, so those are skipped.
            if (!dialog.isShowing()) {
                continue;
            }
            View dialogRoot = dialog.getWindow().getDecorView();
            // Dims everything drawn so far before each dialog. With two dialogs, the activity is
            // dimmed twice and the first dialog once.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog on the screen: a 900 px wide dialog on 1080 px starts at x 90.
            // save and restore keep this shift from carrying into the next dialog.
            canvas.translate((screen.getWidth() - dialogRoot.getWidth()) / 2f, (screen.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
            System.out.println("== dialog " + (++n));
            printTexts(dialogRoot);
        }
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
    }

    /**
     * Prints the text of each visible TextView that is not empty, parents before children. A view
     * that is not VISIBLE skips its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
