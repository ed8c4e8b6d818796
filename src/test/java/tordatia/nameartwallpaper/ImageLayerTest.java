/*
 * Robolectric tests of image layers in CreateFocusNFilter: picking a picture, the image panel's
 * controls, cropping, size limits, cancelled results and the stickers strip. The gallery and crop
 * activities are stood in for: the test reads the intent started for result, writes a blank PNG of
 * the wanted size, and answers with receiveResult. A pick uses request code 1. A crop uses code 3,
 * and its result is read back from activity.pictureFile. Sizes in the tests follow two rules: a
 * picked picture's longer side is capped at 500, and a layer is shown with its longer side at 380.
 */
package tordatia.nameartwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import tordatia.nameartwallpaper.design.DesignElement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLayerTest {
    CreateFocusNFilter activity;
    View panel;

    @Before
    public void setUp() throws Exception {
        Ui.reset();
        activity = Robolectric.buildActivity(CreateFocusNFilter.class).setup().get();
        panel = activity.findViewById(R.id.rl_manage_image);
    }

    /** A picked picture becomes an image layer, the image panel changes it, and crop replaces its picture. */
    @Test
    public void pickedImageBecomesALayerThePanelEdits() throws Exception {
        // A 1000x600 pick is brought to 500x300 and shown at 380x228, its longer side set to 380.
        DesignElement layer = pick(1000, 600);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertSize(500, 300, layer.getImage());
        assertSame(layer.getImage(), shownBy(layer));
        assertEquals(380, layer.getWidth());
        assertEquals(228, layer.getHeight());

        ((SeekBar) panel.findViewById(R.id.sb_rotate_image)).setProgress(90);
        ((SeekBar) panel.findViewById(R.id.sb_image_opacity)).setProgress(40);
        // Rotation 90 turns the container. Opacity 40 is stored as 40 and sets alpha 0.4 on the
        // picture view.
        assertEquals(90f, layer.getContainer().getRotation(), 0f);
        assertEquals(40, layer.getOpacity());
        assertEquals(0.4f, layer.getMaskView().getAlpha(), 0.001f);

        // Each flip redraws the picture through a mirror of the picture just before: horizontal
        // scales x by -1, vertical scales y by -1.
        click(R.id.rl_flip_horizontal);
        assertMirrored(layer, -1, 1);
        click(R.id.rl_flip_vertial);
        assertMirrored(layer, 1, -1);

        // Turning left swaps the picture's sides and the container's, 380x228 becoming 228x380.
        // Turning right swaps them back.
        click(R.id.rl_rotate_left);
        assertSize(300, 500, layer.getImage());
        assertEquals(228, layer.getContainer().getLayoutParams().width);
        assertEquals(380, layer.getContainer().getLayoutParams().height);
        assertEquals(380, layer.getHeight());
        click(R.id.rl_rotate_right);
        assertSize(500, 300, layer.getImage());
        assertEquals(380, layer.getWidth());

        // The tint picker is id 4. The chosen colour is applied as an SRC_ATOP filter, so only the
        // picture's drawn pixels are tinted.
        click(R.id.rl_color_filter);
        assertEquals(4, pickerId());
        activity.onColorSelected(4, Color.GREEN);
        assertEquals(Color.GREEN, layer.getTintColor());
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), layer.getMaskView().getColorFilter());

        // Move mode nudges by 5 px per click. From 50, 50, right and down give 55, 55, and left
        // and up bring it back.
        click(R.id.rl_move_image);
        click(R.id.rl_move_right);
        click(R.id.rl_move_bottom);
        assertEquals(55f, layer.getContainer().getX(), 0f);
        assertEquals(55f, layer.getContainer().getY(), 0f);
        click(R.id.rl_move_left);
        click(R.id.rl_move_top);
        assertEquals(50f, layer.getPositionX(), 0f);
        assertEquals(50f, layer.getPositionY(), 0f);
        // The canvas is 304 px (95% of 320): centred, a 380x228 layer sits at x -38, y 38.
        click(R.id.rl_horizontal_align_center);
        click(R.id.rl_vertical_align_center);
        assertEquals(-38f, layer.getContainer().getX(), 0f);
        assertEquals(38f, layer.getContainer().getY(), 0f);
        // A turn or a crop keeps a centred or moved layer where it is.
        click(R.id.rl_rotate_left);
        assertEquals("-38.0,38.0", place(layer));
        click(R.id.rl_rotate_right);
        // After re-centring, the layer is nudged 5 px right, from x -38 to -33, before the crop.
        click(R.id.rl_move_right);

        ShadowActivity.IntentForResult edit = startCrop();
        assertEquals("com.android.camera.action.CROP", edit.intent.getAction());
        // The file handed to the crop holds the current 500x300 picture.
        assertSize(500, 300, BitmapFactory.decodeFile(activity.pictureFile.getPath()));
        // The crop returns 760x400. The width stays 380 and the height follows the ratio, 400 *
        // 380 / 760 = 200, while the nudged place -33, 38 stays.
        finishCrop(edit, 760, 400);
        assertSize(760, 400, layer.getImage());
        assertSame(layer.getImage(), shownBy(layer));
        assertEquals(380, layer.getContainer().getLayoutParams().width);
        assertEquals(200, layer.getContainer().getLayoutParams().height);
        assertEquals("-33.0,38.0", place(layer));

        click(R.id.rl_close_image);
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** Picked images are brought to a 500 px longer side (smaller ones stay); edited ones to a 380 px longer side. */
    @Test
    public void imageSizeRules() throws Exception {
        // 600x900 scales to a 500 px longer side: 600 * 500 / 900 = 333.3, kept as 333.
        assertSize(333, 500, pick(600, 900).getImage());
        assertSize(500, 500, pick(700, 700).getImage());
        // A picture under 500 px both ways keeps its size.
        DesignElement small = pick(200, 100);
        assertSize(200, 100, small.getImage());
        assertEquals(3, activity.layers.size());

        // A crop result is shown with its longer side at 380, scaling small pictures up too.
        // 400x800 shows as 190x380, and 300x300 as 380x380.
        finishCrop(startCrop(), 400, 800);
        assertEquals(190, small.getWidth());
        assertEquals(380, small.getHeight());
        finishCrop(startCrop(), 300, 300);
        assertEquals(380, small.getWidth());
        assertEquals(380, small.getHeight());
    }

    @Test
    public void cancelledPickOrCropChangesNothing() throws Exception {
        // A cancelled pick adds no layer; a cancelled crop keeps the same bitmap and size.
        activity.findViewById(R.id.ll_add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, activity.layers.size());

        DesignElement layer = pick(300, 200);
        Bitmap image = layer.getImage();
        ShadowActivity.IntentForResult edit = startCrop();
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertSame(image, layer.getImage());
        assertEquals(380, layer.getWidth());
    }

    /** The stickers strip lists assets/emoji; a tap adds that image as a layer; close hides the strip. */
    @Test
    public void stickerStripAddsImageLayers() throws Exception {
        // The strip has one entry per file in assets/emoji.
        View strip = activity.findViewById(R.id.rl_emoji_list);
        activity.findViewById(R.id.ll_stickers).performClick();
        ViewGroup list = strip.findViewById(R.id.ll_emoji_list);
        String[] emoji = activity.getAssets().list("emoji");
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(emoji.length, list.getChildCount());

        // Tapping entry 2 adds a type 1 layer whose picture matches that asset at its centre, and
        // opens the image panel.
        list.getChildAt(2).performClick();
        assertEquals(1, activity.layers.size());
        DesignElement layer = activity.layers.get(0);
        assertEquals(1, layer.getType());
        Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open("emoji/" + emoji[2]));
        assertEquals(asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2),
                layer.getImage().getPixel(asset.getWidth() / 2, asset.getHeight() / 2));
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Opening the strip again still gives one entry per asset, not the list twice.
        activity.findViewById(R.id.ll_stickers).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(emoji.length, list.getChildCount());
        strip.findViewById(R.id.rl_close_emoji_list).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    /** Picks a w x h image through the image button, standing in for the gallery; returns the new layer. */
    private DesignElement pick(int w, int h) throws Exception {
        // Request code 1 is the layer pick. The new layer is the last one in activity.layers.
        activity.findViewById(R.id.ll_add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        File file = new File(activity.getCacheDir(), "picked.png");
        write(file, w, h);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return activity.layers.get(activity.layers.size() - 1);
    }

    /**
     * Crop starts for the selected layer with request code 3.
     */
    private ShadowActivity.IntentForResult startCrop() {
        click(R.id.rl_crop_image);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, edit.requestCode);
        return edit;
    }

    /** Stands in for the crop activity: leaves a w x h image in the file and returns. */
    private void finishCrop(ShadowActivity.IntentForResult edit, int w, int h) throws Exception {
        // The result goes over pictureFile, the file the crop was given, because the crop writes
        // back to that same file.
        write(activity.pictureFile, w, h);
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
    }

    private static void write(File file, int w, int h) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Clicks a control of the image panel, then lets posted work run.
     */
    private void click(int id) {
        panel.findViewById(id).performClick();
        Ui.idle();
    }

    /** Where the layer is drawn once the canvas is laid out again. */
    private static String place(DesignElement layer) {
        // Lays out first so getX and getY show the place after any size change made by the last
        // step.
        Ui.layout();
        return layer.getContainer().getX() + "," + layer.getContainer().getY();
    }

    /**
     * The picker is left in place; only its id argument is read.
     */
    private int pickerId() {
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("color-picker-dialog");
        return picker.getArguments().getInt("id");
    }

    /**
     * The bitmap the layer's picture view draws, compared by identity with getImage.
     */
    private static Bitmap shownBy(DesignElement layer) {
        return ((BitmapDrawable) layer.getMaskView().getDrawable()).getBitmap();
    }

    /** The layer's picture was drawn from the one before through a mirror with these x and y scales. */
    private static void assertMirrored(DesignElement layer, float sx, float sy) {
        // Reads the matrix Robolectric recorded when the picture was made. For a pure flip, (1, 1)
        // maps to (sx, sy).
        assertSame(layer.getImage(), shownBy(layer));
        float[] point = {1, 1};
        shadowOf(layer.getImage()).getCreatedFromMatrix().mapPoints(point);
        assertArrayEquals(new float[]{sx, sy}, point, 0f);
    }

    /**
     * Compares width and height as one string, so a failure shows both.
     */
    private static void assertSize(int w, int h, Bitmap bitmap) {
        assertEquals(w + "x" + h, bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
