/*
 * Robolectric tests that drive the text-layer editor through its own views and check the resulting
 * layer. Each test starts from Ui.reset in setUp, so state left in the JVM by an earlier test is
 * cleared. It then calls open(), which builds the activity, taps the add-text button and takes the
 * new layer. From there it clicks buttons, sets seek bars or dispatches raw touch events, and
 * reads the layer's getters, the views' properties and the latest toast. The click helpers run the
 * main looper after each click so that posted work has run first; slide does not, so any check
 * right after a slide relies on the change happening inside setProgress.
 */
package tordatia.nameartwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.startapp.sdk.adsbase.StartAppAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

import tordatia.nameartwallpaper.core.Constants;
import tordatia.nameartwallpaper.design.DesignElement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextLayerTest {
    /**
     * Replaced on every open(), so a second open() in one test leaves the earlier activity
     * unreferenced.
     */
    CreateFocusNFilter activity;
    /**
     * Always the first layer, even after a duplicate adds another one at index 1.
     */
    DesignElement layer;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any activity being built, so the new activity reads
        // fresh preferences and sees no ad loaded.
        Ui.reset();
    }

    /** Opens the editor and adds a text layer with the text button. */
    private void open() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked.
        activity = Robolectric.buildActivity(CreateFocusNFilter.class).setup().get();
        click(R.id.ll_add_text);
        // A freshly built editor holds no layer yet, so index 0 is the one the button just added.
        layer = activity.layers.get(0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling here lets dialogs, toasts and posted layout run before the caller asserts.
        Ui.idle();
    }

    private void slide(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    /** Checks that the colour picker opened with dialogId, then picks colour as the picker does. */
    private void pick(int dialogId, int colour) {
        // DialogFragment.show commits its transaction asynchronously, so the picker can be found
        // by tag only after the looper has run.
        Ui.idle();
        ColorPickerDialog picker = (ColorPickerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("color-picker-dialog");
        // The "id" argument names the target the picker was opened for (0 text colour, 3
        // highlight, 5 stroke, 6 shadow), so a button that opened the wrong target fails here.
        assertEquals(dialogId, picker.getArguments().getInt("id"));
        picker.dismiss();
        // The activity gets the same callback a real choice in the picker would send, without
        // touching the picker's own views.
        activity.onColorSelected(dialogId, colour);
    }

    private View fontRow(int row) {
        // The index counts child rows, not font indexes; a font folder row shifts every bundled
        // font down by one (see fontFoldersComeFirst).
        return ((ViewGroup) activity.findViewById(R.id.ll_font_style_list)).getChildAt(row);
    }

    private boolean locked(int row) {
        return fontRow(row).findViewById(R.id.iv_lock).getVisibility() == View.VISIBLE;
    }

    /** The text button adds a default layer; the edit handle or a double tap opens the editor, Done stores the trimmed text. */
    @Test
    public void textButtonAddsLayerThatTheEditorRenames() {
        open();
        assertEquals("Double tap to edit", layer.getTextView().getText().toString());
        // The default size is 20, the value the size buttons and seek bar start from in the other
        // tests.
        assertEquals(20, layer.getTextSize());
        assertEquals(Color.BLACK, layer.getTextView().getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_manage_text).getVisibility());

        layer.getEditHandle().performClick();
        EditText field = activity.findViewById(R.id.edt_quote);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_edit_quote).getVisibility());
        // The editor opens empty rather than showing the default caption, so that text is never
        // stored as if the user had typed it.
        assertEquals("", field.getText().toString());
        field.setText("  Rose  ");
        // "  Rose  " is trimmed to "Rose" before it is stored on the layer and shown.
        click(R.id.rl_done_edit_quote);
        assertEquals("Rose", layer.getText());
        assertEquals("Rose", layer.getTextView().getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_edit_quote).getVisibility());

        // Two quick taps on the layer open the editor again, now with the stored text.
        long t = SystemClock.uptimeMillis();
        View box = layer.getContainer();
        // The second down comes 120 ms after the first, and each up comes 50 ms after its down.
        // That keeps the pair inside the double-tap interval the layer checks; (100, 100) is in
        // the container's own coordinates.
        for (long at : new long[]{t, t + 120}) {
            box.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
            box.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        Ui.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_edit_quote).getVisibility());
        // On this second opening the field is filled with the stored text, unlike the empty first
        // opening.
        assertEquals("Rose", field.getText().toString());
    }

    /** Done on blank text keeps the editor open with a toast and the layer unchanged. */
    @Test
    public void emptyTextIsRefused() {
        open();
        layer.getEditHandle().performClick();
        ((EditText) activity.findViewById(R.id.edt_quote)).setText("   ");
        click(R.id.rl_done_edit_quote);
        assertEquals("Enter Name Art", ShadowToast.getTextOfLatestToast());
        // The layer still reports the default caption, so the blank input was never written to it.
        assertEquals("Double tap to edit", layer.getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_edit_quote).getVisibility());
    }

    /** Text panel: palette, custom colour (0), sliders, alignment, underline, and the switches with their pickers (3, 5, 6). */
    @Test
    public void panelStylesTheLayer() {
        open();
        // No font folder exists in this test, so row 5 is bundled font index 5.
        fontRow(5).performClick();
        assertEquals(5, layer.getFontIndex());
        ((ViewGroup) activity.findViewById(R.id.ll_font_color_list)).getChildAt(1).performClick();
        // Palette children follow the order of Constants.paletteColors, so child 1 gives entry 1.
        assertEquals(Color.parseColor(Constants.paletteColors[1]), layer.getTextView().getCurrentTextColor());
        click(R.id.rl_select_custom_color);
        pick(0, Color.BLUE);
        assertEquals(Color.BLUE, layer.getTextView().getCurrentTextColor());

        slide(R.id.sb_font_size, 30);
        slide(R.id.sb_rotate, 45);
        slide(R.id.sb_line_space, 10);
        slide(R.id.sb_opacity, 40);
        // Each slider value carries straight over to the layer: 30 gives size 30, 45 gives 45
        // degrees of rotation, 10 gives 10 of extra line spacing, and 40 gives alpha 0.4 (percent
        // over 100).
        assertEquals(30f, layer.getTextView().getTextSize(), 0);
        assertEquals(45f, layer.getContainer().getRotation(), 0);
        assertEquals(10f, layer.getTextView().getLineSpacingExtra(), 0);
        assertEquals(0.4f, layer.getTextView().getAlpha(), 0.001);

        click(R.id.rl_align_text);
        click(R.id.rl_align_right);
        // The vertical gravity bits are masked off so only the horizontal alignment is compared.
        assertEquals(Gravity.RIGHT, layer.getTextView().getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(R.id.rl_underline);
        assertTrue((layer.getTextView().getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        click(R.id.sw_highlight);
        assertTrue(layer.hasBackground());
        click(R.id.tv_highlight_color);
        pick(3, Color.YELLOW);
        assertEquals(Color.YELLOW, layer.getBackgroundColor());

        // This opens the panel that holds the stroke and shadow switches and their sliders.
        click(R.id.rl_shadow_text);
        click(R.id.sw_stroke);
        slide(R.id.sb_thickness, 6);
        // Thickness is set to 6 and then to 0, yet the width reads 1, so a zero thickness is
        // raised to 1 and the stroke stays on.
        slide(R.id.sb_thickness, 0);
        assertTrue(layer.isStroke());
        assertEquals(1, layer.getStrokeWidth());
        click(R.id.tv_stroke_color);
        pick(5, Color.RED);
        assertEquals(Color.RED, layer.getStrokeColor());
        click(R.id.sw_shadow);
        slide(R.id.sb_shadow_radius, 7);
        // The radius is set to 7 and then to 0, yet it stays 7, so progress 0 leaves the last
        // radius in place, a different rule from thickness above.
        slide(R.id.sb_shadow_radius, 0);
        assertTrue(layer.isShadow());
        assertEquals(7f, layer.getShadowWidth(), 0);
        click(R.id.tv_shadow_color);
        pick(6, Color.GREEN);
        assertEquals(Color.GREEN, layer.getShadowColor());
    }

    /** Text panel: the arrows move 5 px a tap, centering uses the 95% canvas, and duplicate selects a copy. */
    @Test
    public void panelMovesCentersAndDuplicates() {
        open();
        click(R.id.rl_move_text);
        click(R.id.rl_move_right);
        click(R.id.rl_move_bottom);
        // One tap right and one tap down give 55 on both axes, so the layer starts at 50, 50 and
        // moves 5 px per tap.
        assertEquals(55f, layer.getPositionX(), 0);
        assertEquals(55f, layer.getContainer().getY(), 0);
        // The canvas side is 95% of the screen width; for a 1080 px screen that is 1026, centre
        // 513. The same value serves as the centre for both axes.
        int canvas = (int) (activity.screenWidth * 0.95);
        View box = layer.getContainer();
        click(R.id.rl_horizontal_align_center);
        // Horizontal centring depends on the box's laid-out width, so a layout pass runs before
        // the box is measured.
        Ui.layout();
        assertEquals(canvas / 2, box.getX() + box.getWidth() / 2, 0);
        click(R.id.rl_vertical_align_center);
        // Vertical centring puts the top at half the canvas minus half the measured height.
        assertEquals(canvas / 2 - box.getMeasuredHeight() / 2, layer.getPositionY(), 0);
        // Text wider than its box wraps inside it, and the box still centres.
        slide(R.id.sb_font_size, 200);
        click(R.id.rl_horizontal_align_center);
        Ui.layout();
        assertEquals(canvas / 2, box.getX() + box.getWidth() / 2, 0);
        // The stored X position follows the container's X after centring.
        assertEquals(box.getX(), layer.getPositionX(), 0);

        click(R.id.ll_duplicate_layer);
        assertEquals(2, activity.layers.size());
        // The copy is appended after the original and becomes the selected layer.
        assertEquals(1, activity.selectedIndex);
        ViewGroup canvasLayers = activity.findViewById(R.id.rl_main_view);
        // The copy's container is added to the canvas in the same order as the layers list.
        assertEquals(activity.layers.get(1).getContainer(), canvasLayers.getChildAt(1));
        assertEquals("Double tap to edit", activity.layers.get(1).getTextView().getText().toString());
    }

    /** Size +/- stay within 4..200; a held button repeats until released. */
    @Test
    public void sizeButtonsStayInBoundsAndRepeatWhileHeld() {
        open();
        slide(R.id.sb_font_size, 199);
        click(R.id.iv_increase_text_size);
        click(R.id.iv_increase_text_size);
        // 199 plus two steps stops at 200, the upper bound.
        assertEquals(200, layer.getTextSize());
        slide(R.id.sb_font_size, 5);
        click(R.id.iv_decrease_text_size);
        click(R.id.iv_decrease_text_size);
        // 5 minus two steps stops at 4, the lower bound.
        assertEquals(4, layer.getTextSize());

        slide(R.id.sb_font_size, 20);
        View plus = activity.findViewById(R.id.iv_increase_text_size);
        long t = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Looper time is advanced 1000 ms while the finger is down. The repeat steps are posted
        // with a delay, so Ui.idle alone would not run them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        plus.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        Ui.idle();
        int held = layer.getTextSize();
        // Starting from 20, more than five steps must have run during the hold.
        assertTrue("held size " + held, held > 25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Another second after the release changes nothing, so ACTION_UP stops the repeat.
        assertEquals(held, layer.getTextSize());
    }

    /** Fonts: under 20 open; listed positions need a rewarded ad (none loads unless a test makes one); the rest the share unlock (41), kept. */
    @Test
    public void lockedFontsOpenByAdOrShare() {
        open();
        // Rows below 20 are open from the start.
        assertFalse(locked(19));
        fontRow(19).performClick();
        assertEquals(19, layer.getFontIndex());

        assertTrue(locked(34));
        fontRow(34).performClick();
        Ui.press("Watch Video Ad");
        // No ad loads, so the unlock is refused with a toast and the font stays at 19.
        assertEquals("Can not load ads right now, try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(19, layer.getFontIndex());
        // With an ad available, pressing Watch Video Ad unlocks row 34 in the same looper run.
        StartAppAd.setAdAvailableForTest(true);
        fontRow(34).performClick();
        Ui.press("Watch Video Ad");
        assertFalse(locked(34));
        fontRow(34).performClick();
        assertEquals(34, layer.getFontIndex());

        assertTrue(locked(20));
        fontRow(20).performClick();
        Ui.press("Share");
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        // The share route starts a chooser for result with request code 41, and its result is what
        // unlocks the fonts.
        assertEquals(41, share.requestCode);
        Intent chooser = share.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Feeding RESULT_OK back runs the activity's result handling, as the chooser returning
        // would.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        Ui.idle();
        assertEquals("Fonts Unlocked Permanently!", ShadowToast.getTextOfLatestToast());
        assertFalse(locked(20));
        // Row 38 stays locked after the share unlock, so it is one of the positions only an ad
        // opens.
        assertTrue(locked(38));
        fontRow(20).performClick();
        assertEquals(20, layer.getFontIndex());

        // A second open() builds a new activity in the same test without Ui.reset, so row 21
        // staying open shows the unlock outlives the activity.
        open();
        assertFalse(locked(21));
    }

    /** Font folders under Constants.fontsDir come first in the list, before every bundled font, and open their own fonts. */
    @Test
    public void fontFoldersComeFirst() throws Exception {
        // The path is built by string concatenation, so Constants.fontsDir must begin and end with
        // a separator for "Script" to land inside it.
        File folder = new File(Environment.getExternalStorageDirectory() + Constants.fontsDir + "Script");
        // mkdirs returns false if the folder already exists, so this also checks that the test
        // starts with empty storage.
        assertTrue(folder.mkdirs());
        File font = new File(folder, "hand.ttf");
        // A bundled asset is copied in so that the folder holds a real font file.
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open("fonts/font_1.ttf");
             FileOutputStream out = new FileOutputStream(font)) {
            byte[] buffer = new byte[8192];
            // The loop copies in 8 KB chunks and stops when read returns -1 at the end of the
            // stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        open();
        assertEquals("Script", ((TextView) fontRow(0).findViewById(R.id.tv_folder_name)).getText().toString());
        // Bundled rows carry their font index as a tag, one row below it because of the folder
        // row.
        assertEquals(0, fontRow(1).getTag());
        int rows = ((ViewGroup) activity.findViewById(R.id.ll_font_style_list)).getChildCount();
        assertEquals(Constants.fontFiles.length + 1, rows);
        // One folder row plus every bundled font: the last row holds index length - 1.
        assertEquals(Constants.fontFiles.length - 1, fontRow(rows - 1).getTag());
        fontRow(0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_folder_font).getVisibility());
        ((ViewGroup) activity.findViewById(R.id.ll_folder_fonts_list)).getChildAt(0).performClick();
        assertEquals(font.getAbsolutePath(), layer.getFontPath());
        // A font picked from a folder is stored by its absolute file path, with font type 1.
        assertEquals(1, layer.getFontType());
    }
}
