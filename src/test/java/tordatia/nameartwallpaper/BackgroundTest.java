/*
 * Robolectric tests of the backgrounds panel of CreateFocusNFilter and of
 * ArtRenderer.renderTemplateBitmap. setUp mounts external storage holding one Sea folder with a
 * 30x20 cyan image, builds the activity and opens the panel. Tests drive the panel by clicks, then
 * read the activity's BackgroundSettings and the bitmap shown in previewImage. Source type 0 is a
 * colour, 1 a template, 2 a picked image, 3 a folder image and 4 a gradient. Colour pickers open
 * as a dialog fragment tagged color-picker-dialog, whose id argument names the asking control;
 * tests answer by calling onColorSelected with that id.
 */
package tordatia.nameartwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.startapp.sdk.adsbase.StartAppAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import tordatia.nameartwallpaper.core.ArtRenderer;
import tordatia.nameartwallpaper.core.Constants;
import tordatia.nameartwallpaper.design.BackgroundSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    CreateFocusNFilter activity;
    /**
     * The activity's backgroundData, read after each click to see what the choice stored.
     */
    BackgroundSettings model;
    View panel;
    ViewGroup templates;
    /**
     * The cyan 30x20 image in the Sea folder, the only image that folder holds.
     */
    File folderImage;

    @Before
    public void setUp() throws Exception {
        Ui.reset();
        // Marks external storage mounted before the activity starts, so the folder written next
        // can be listed by the panel.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The storage root and backgroundsDir are joined with no separator between them, so
        // backgroundsDir must begin and end with one for this path to be right.
        File folder = new File(Environment.getExternalStorageDirectory() + Constants.backgroundsDir + "Sea");
        folder.mkdirs();
        folderImage = write(new File(folder, "wave.png"), 30, 20, Color.CYAN);
        // Built after the folder is written, so the folder is present when the panel is opened and
        // filled.
        activity = Robolectric.buildActivity(CreateFocusNFilter.class).setup().get();
        model = activity.backgroundData;
        // Opens the backgrounds panel; Ui.idle lets posted work finish before the panel is read.
        activity.findViewById(R.id.ll_backgrounds).performClick();
        Ui.idle();
        panel = activity.findViewById(R.id.rl_templates_list);
        templates = panel.findViewById(R.id.ll_templates_list);
    }

    /** Each choice of the backgrounds panel sets the model and redraws the canvas background. */
    @Test
    public void backgroundChoicesRedrawTheCanvas() throws Exception {
        assertEquals(View.VISIBLE, panel.getVisibility());
        // There is one entry per template image plus the Sea folder, which comes first. Template i
        // is therefore child 1 + i.
        assertEquals(Constants.templateImages.length + 1, templates.getChildCount());
        assertEquals("Sea", ((TextView) templates.getChildAt(0).findViewById(R.id.tv_category_name)).getText().toString());

        // Opening a folder shows its images in a separate list. Picking one stores source type 3
        // and that image's path.
        templates.getChildAt(0).performClick();
        ViewGroup folderList = panel.findViewById(R.id.ll_folder_templates_list);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_folder_images).getVisibility());
        assertEquals(1, folderList.getChildCount());
        folderList.getChildAt(0).performClick();
        assertEquals(3, model.getSourceType());
        assertEquals(folderImage.getPath(), model.getImagePath());
        assertEquals(Color.CYAN, shown().getPixel(5, 5));
        // rl_back closes the folder images and returns to the category list.
        panel.findViewById(R.id.rl_back).performClick();
        assertEquals(View.GONE, panel.findViewById(R.id.ll_folder_images).getVisibility());

        // Child 1 + 5 is template 5, one of the open templates below position 20.
        templates.getChildAt(1 + 5).performClick();
        assertTemplateShown(5);

        // Every choice must replace the preview with a new bitmap; assertRedrawn checks this by
        // identity and by size.
        Bitmap before = shown();
        panel.findViewById(R.id.rl_background_color).performClick();
        // The plain-colour picker carries id 1. onColorSelected with that id stands in for the
        // user's choice and stores source type 0.
        assertEquals(1, pickerId());
        activity.onColorSelected(1, Color.RED);
        assertEquals(0, model.getSourceType());
        assertEquals(Color.RED, model.getTemplateColor());
        assertRedrawn(before);

        before = shown();
        // openGradient already pressed add colour, so picker 7 is pending and each
        // onColorSelected(7, ...) appends one colour: red, green, blue.
        View gradient = openGradient();
        activity.onColorSelected(7, Color.RED);
        activity.onColorSelected(7, Color.GREEN);
        activity.onColorSelected(7, Color.BLUE);
        ((ViewGroup) gradient.findViewById(R.id.ll_gradient_color_list)).getChildAt(1).findViewById(R.id.rl_remove_color).performClick();
        ((Spinner) gradient.findViewById(R.id.spr_gradient_type)).setSelection(2);
        // Removing child 1 (green) leaves red and blue. A Spinner delivers its selection through
        // the looper, hence the idle before Set.
        Ui.idle();
        gradient.findViewById(R.id.tv_set).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_gradient_color_view).getVisibility());
        assertEquals(4, model.getSourceType());
        // Gradient colours are stored as int colours joined by commas in the order added. Red then
        // blue gives -65536,-16776961.
        assertEquals(Color.RED + "," + Color.BLUE, model.getGradientColors());
        assertEquals(2, model.getGradientOrientation());
        assertRedrawn(before);
        // On reopening, the editor shows the stored orientation, so it is refilled from the model.
        gradient = openGradient();
        assertEquals(2, ((Spinner) gradient.findViewById(R.id.spr_gradient_type)).getSelectedItemPosition());

        // Adding an image starts the gallery pick with request code 2. The pick result then starts
        // the crop with code 4.
        panel.findViewById(R.id.rl_add_background_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        // A 90x60 yellow picture stands in for the gallery's answer.
        File picked = write(new File(activity.getCacheDir(), "picked.png"), 90, 60, Color.YELLOW);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, edit.requestCode);
        assertEquals("com.android.camera.action.CROP", edit.intent.getAction());
        // The picture written for the crop is already square, 60x60 from 90x60, its side taken
        // from the shorter side.
        Bitmap square = BitmapFactory.decodeFile(activity.pictureFile.getPath());
        assertEquals("60x60", square.getWidth() + "x" + square.getHeight());
        // Stands in for the crop activity: it writes a 50x50 result over the same file, then
        // returns OK.
        write(activity.pictureFile, 50, 50, Color.MAGENTA);
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        assertEquals(2, model.getSourceType());
        // The stored bitmap itself is shown, scaled from 50 px to Constants.maxImageWidth wide.
        assertSame(model.getBitmap(), shown());
        assertEquals(Constants.maxImageWidth, shown().getWidth());

        // The overlay picker is id 2. Its colour goes to the model, to the overlay view and to the
        // swatch on the button.
        panel.findViewById(R.id.tv_overlay_color).performClick();
        assertEquals(2, pickerId());
        activity.onColorSelected(2, Color.BLUE);
        assertEquals(Color.BLUE, model.getOverlayColor());
        assertEquals(Color.BLUE, ((ColorDrawable) activity.overlayPanel.getBackground()).getColor());
        assertEquals(Color.BLUE, ((ColorDrawable) panel.findViewById(R.id.tv_overlay_color).getBackground()).getColor());
        ((SeekBar) panel.findViewById(R.id.sb_overlay_bg)).setProgress(65);
        // Progress is opacity in percent, so 65 gives alpha 0.65 on the overlay.
        assertEquals(65, model.getOverlayOpacity());
        assertEquals(0.65f, activity.overlayPanel.getAlpha(), 0.001f);

        // Robolectric runs no RenderScript kernel, so the blurred image can't be checked here.
        ((Switch) panel.findViewById(R.id.sw_blur_bg)).setChecked(true);
        assertTrue(model.isBlur());
        // A later template choice keeps blur and overlay opacity: picking template 7 leaves both
        // as they were.
        templates.getChildAt(1 + 7).performClick();
        assertEquals(1, model.getSourceType());
        assertEquals(7, model.getTemplateIndex());
        assertTrue(model.isBlur());
        assertEquals(65, model.getOverlayOpacity());

        panel.findViewById(R.id.rl_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** Positions under 20 are open, listed ones open after a rewarded video, the rest after the share unlock. */
    @Test
    public void templateLockRules() {
        // Position 19 is template 18, the last open one. Positions 20 and above start locked.
        assertLocked(19, false);
        templates.getChildAt(19).performClick();
        assertTemplateShown(18);
        assertLocked(20, true);
        assertLocked(36, true);

        // A video-locked template offers a rewarded video. With no ad available the toast says so
        // and the lock stays.
        templates.getChildAt(36).performClick();
        Ui.press("Watch Video Ad");
        assertEquals("Can not load ads right now, try again later", ShadowToast.getTextOfLatestToast());
        assertLocked(36, true);
        // Once an ad is available, watching it unlocks position 36 only; 52 stays locked. The next
        // click on 36 applies template 35.
        StartAppAd.setAdAvailableForTest(true);
        templates.getChildAt(36).performClick();
        Ui.press("Watch Video Ad");
        assertLocked(36, false);
        assertLocked(52, true);
        templates.getChildAt(36).performClick();
        assertTemplateShown(35);

        // Position 25 offers Share instead, started for result with request code 42.
        templates.getChildAt(25).performClick();
        Ui.press("Share");
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(42, share.requestCode);
        // A cancelled share leaves the lock in place.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertLocked(25, true);
        templates.getChildAt(25).performClick();
        Ui.press("Share");
        // Only an OK result unlocks. 52 is still locked afterwards, so the share unlock does not
        // reach positions that need a video.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("Backgrounds Unlocked Permanently!", ShadowToast.getTextOfLatestToast());
        assertLocked(25, false);
        assertLocked(52, true);
        templates.getChildAt(25).performClick();
        assertTemplateShown(24);
    }

    /** Set draws a gradient only from two colours up; the editor reopens with the colours set. */
    @Test
    public void gradientNeedsTwoColours() {
        Bitmap before = shown();
        View gradient = openGradient();
        View notes = gradient.findViewById(R.id.ll_notes);
        // With one colour, Set refuses with a toast and shows the notes. The editor stays open and
        // the preview bitmap is untouched.
        activity.onColorSelected(7, Color.RED);
        gradient.findViewById(R.id.tv_set).performClick();
        assertEquals("Add atleast 2 colors", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, notes.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_gradient_color_view).getVisibility());
        assertSame(before, shown());

        // A second colour hides the notes, and Set then stores both colours.
        activity.onColorSelected(7, Color.BLUE);
        assertEquals(View.GONE, notes.getVisibility());
        gradient.findViewById(R.id.tv_set).performClick();
        assertEquals(Color.RED + "," + Color.BLUE, model.getGradientColors());

        gradient = openGradient();
        ViewGroup colours = gradient.findViewById(R.id.ll_gradient_color_list);
        assertEquals(2, colours.getChildCount());
        // Removing one of the two restored colours brings the notes back. Set refuses again and
        // the stored pair stays.
        colours.getChildAt(0).findViewById(R.id.rl_remove_color).performClick();
        assertEquals(View.VISIBLE, gradient.findViewById(R.id.ll_notes).getVisibility());
        // Clears the earlier toast so the check below sees a new one.
        ShadowToast.reset();
        gradient.findViewById(R.id.tv_set).performClick();
        assertEquals("Add atleast 2 colors", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED + "," + Color.BLUE, model.getGradientColors());
    }

    /** What renderTemplateBitmap draws for each background type, blurred or not, and when it gives nothing. */
    @Test
    public void renderTemplateBitmapTypes() throws Exception {
        // A fresh settings object, so only the fields set here take part in rendering.
        BackgroundSettings bs = new BackgroundSettings();
        bs.setSourceType(0);
        bs.setTemplateColor(Color.RED);
        // A plain colour renders Constants.maxImageWidth wide.
        assertEquals(Constants.maxImageWidth, ArtRenderer.renderTemplateBitmap(activity, bs).getWidth());

        Bitmap template = ArtRenderer.loadAssetBitmap(activity, "templates/" + Constants.templateImages[3]);
        bs.setSourceType(1);
        bs.setTemplateIndex(3);
        // Type 1 loads the template asset by index, so pixel (1, 1) matches the asset.
        assertEquals(template.getPixel(1, 1), ArtRenderer.renderTemplateBitmap(activity, bs).getPixel(1, 1));
        bs.setSourceType(2);
        bs.setBitmap(template);
        // Type 2 returns the stored bitmap itself when blur is off.
        assertSame(template, ArtRenderer.renderTemplateBitmap(activity, bs));
        bs.setSourceType(3);
        bs.setImagePath(folderImage.getPath());
        assertEquals(Color.CYAN, ArtRenderer.renderTemplateBitmap(activity, bs).getPixel(1, 1));
        bs.setBlur(true);
        bs.setSourceType(2);
        // The blur goes to a new bitmap, leaving the stored one as it was.
        assertNotSame(template, ArtRenderer.renderTemplateBitmap(activity, bs));
        // Blurred, each type keeps its source's width: 30 for the folder image, and the template's
        // width for types 1 and 2, since the stored bitmap is that template.
        for (int type = 1; type <= 3; type++) {
            bs.setSourceType(type);
            Bitmap blurred = ArtRenderer.renderTemplateBitmap(activity, bs);
            assertEquals(type == 3 ? 30 : template.getWidth(), blurred.getWidth());
        }

        // A missing file gives nothing (unblurred, Robolectric's decodeFile makes up a bitmap for any path).
        bs.setImagePath(new File(activity.getCacheDir(), "gone.png").getPath());
        assertNull(ArtRenderer.renderTemplateBitmap(activity, bs));

        bs.setSourceType(4);
        // Orientation 7 with two colours renders Constants.maxImageWidth high. One colour, an
        // empty string or the unknown type 5 each give null.
        bs.setGradientOrientation(7);
        bs.setGradientColors(Color.RED + "," + Color.BLUE);
        assertEquals(Constants.maxImageWidth, ArtRenderer.renderTemplateBitmap(activity, bs).getHeight());
        bs.setGradientColors(String.valueOf(Color.RED));
        assertNull(ArtRenderer.renderTemplateBitmap(activity, bs));
        bs.setGradientColors("");
        assertNull(ArtRenderer.renderTemplateBitmap(activity, bs));
        bs.setSourceType(5);
        assertNull(ArtRenderer.renderTemplateBitmap(activity, bs));
    }

    /**
     * Opens the gradient editor and presses add colour, leaving picker 7 pending for the caller to
     * answer through onColorSelected.
     */
    private View openGradient() {
        panel.findViewById(R.id.rl_background_gradient).performClick();
        Ui.idle();
        View gradient = activity.findViewById(R.id.rl_gradient_color_view);
        assertEquals(View.VISIBLE, gradient.getVisibility());
        gradient.findViewById(R.id.ll_add_color).performClick();
        assertEquals(7, pickerId());
        return gradient;
    }

    /**
     * The bitmap the preview shows now. Tests compare it by identity to tell a redraw from none.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap();
    }

    /**
     * A redraw gives a new preview bitmap, square at Constants.maxImageWidth.
     */
    private void assertRedrawn(Bitmap before) {
        assertNotSame(before, shown());
        assertEquals(Constants.maxImageWidth + "x" + Constants.maxImageWidth, shown().getWidth() + "x" + shown().getHeight());
    }

    /**
     * Checks source type 1, the index, and that the preview matches the template asset at pixel
     * (1, 1).
     */
    private void assertTemplateShown(int index) {
        assertEquals(1, model.getSourceType());
        assertEquals(index, model.getTemplateIndex());
        Bitmap template = ArtRenderer.loadAssetBitmap(activity, "templates/" + Constants.templateImages[index]);
        assertEquals(template.getPixel(1, 1), shown().getPixel(1, 1));
    }

    /**
     * The lock icon is VISIBLE on a locked entry and GONE on an open one.
     */
    private void assertLocked(int position, boolean locked) {
        assertEquals(locked ? View.VISIBLE : View.GONE, templates.getChildAt(position).findViewById(R.id.ivLock).getVisibility());
    }

    /**
     * Idles so the picker's fragment transaction has run, then reads its id. commitNow removes the
     * picker at once, so the next lookup by the same tag finds the next picker.
     */
    private int pickerId() {
        Ui.idle();
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("color-picker-dialog");
        int id = picker.getArguments().getInt("id");
        activity.getSupportFragmentManager().beginTransaction().remove(picker).commitNow();
        return id;
    }

    /**
     * Writes a solid w x h PNG of colour to file and returns file. The parent directory must
     * already exist.
     */
    private static File write(File file, int w, int h, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
