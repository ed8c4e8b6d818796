/*
 * Checks the saved-design list, the image grid and viewer, and the reading back of a design file.
 * It reuses SaveTest's setUp and helpers, so designs are made through the real editor and save
 * flow. Tests save designs first, then build the list or the editor on the resulting folders.
 * Views are measured and laid out at 320 by 470 px by hand, since RecyclerView rows and layer
 * sizes exist only after layout. ArtRenderer.parseDesign is called directly on edited JSON to show
 * which keys may be missing.
 */
package tordatia.nameartwallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import tordatia.nameartwallpaper.core.ArtRenderer;
import tordatia.nameartwallpaper.core.Constants;
import tordatia.nameartwallpaper.design.BackgroundSettings;
import tordatia.nameartwallpaper.design.DesignData;
import tordatia.nameartwallpaper.design.DesignElement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved designs, the saved images, and the design file's read-back rules. */
@RunWith(RobolectricTestRunner.class)
public class SavedScreensTest {

    @Before
    public void setUp() throws Exception {
        // The same per-test setup as SaveTest, including running the save tasks at once.
        new SaveTest().setUp();
    }

    private static void layout(View root) {
        // Exact 320 by 470 specs, so rows and layer containers get real sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One event at (x, y) in the view's own coordinates, with meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Two designs listed with icons; open and edit start the editor on one; delete asks and removes it. */
    @Test
    public void savedDesignsAreListedOpenedAndDeleted() {
        SaveTest.saveNewDesign();
        // Renamed to an older 14-digit name so the second save, which may fall in the same second,
        // gets a folder of its own.
        assertTrue(new File(SaveTest.savedDir(), SaveTest.savedNames()[0]).renameTo(new File(SaveTest.savedDir(), "20000101000000")));
        SaveTest.saveNewDesign();
        SavedFNFActivity list = Robolectric.buildActivity(SavedFNFActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_saved_fnf_list);
        layout(list.getWindow().getDecorView());
        // Two columns, so both designs lie in the first grid row.
        assertEquals(2, ((GridLayoutManager) rows.getLayoutManager()).getSpanCount());
        assertEquals(2, rows.getChildCount());
        View row = rows.getChildAt(1);
        ImageView icon = row.findViewById(R.id.iv_quote);
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());

        // The folder at position 1, read from the list's own names.
        String folder = list.savedNames.get(1);
        Intent open = null;
        // The icon and the edit button must both start the editor on that folder. The last intent
        // is kept to build the editor.
        for (View action : new View[]{icon, row.findViewById(R.id.ll_edit)}) {
            action.performClick();
            open = SaveTest.started(list);
            assertEquals(CreateFocusNFilter.class.getName(), open.getComponent().getClassName());
            assertEquals(folder, open.getStringExtra("folder"));
        }
        // The editor rebuilds both layers, whose handles act as on new layers: zoom resizes, close deletes.
        CreateFocusNFilter editor = Robolectric.buildActivity(CreateFocusNFilter.class, open).setup().get();
        assertEquals(2, editor.mainView.getChildCount());
        DesignElement text = editor.layers.get(0);
        layout(editor.getWindow().getDecorView());
        // Width after layout. Dragging the zoom handle 30 px right must widen the container by
        // exactly 30.
        int width = text.getContainer().getWidth();
        touch(text.getZoomHandle(), MotionEvent.ACTION_DOWN, 0, 0);
        touch(text.getZoomHandle(), MotionEvent.ACTION_MOVE, 30, 0);
        assertEquals(width + 30, text.getContainer().getLayoutParams().width);
        text.getDeleteHandle().performClick();
        assertTrue(SaveTest.showing("Are you sure you want to delete this item?"));
        SaveTest.press("Delete");
        // Both the layer list and the view tree drop the deleted layer.
        assertEquals(1, editor.layers.size());
        assertEquals(1, editor.mainView.getChildCount());

        // row still belongs to the list activity, whose delete removes the folder from storage.
        row.findViewById(R.id.ll_delete).performClick();
        assertTrue(SaveTest.showing("Are you sure, you want to delete this Name Art design?"));
        SaveTest.press("Delete");
        // Laid out again so the RecyclerView shows the removed row as gone.
        layout(list.getWindow().getDecorView());
        assertFalse(new File(SaveTest.savedDir(), folder).exists());
        assertEquals(1, SaveTest.savedNames().length);
        assertEquals(1, rows.getChildCount());
    }

    /** With nothing saved, the design list shows its note, which opens a new design, and the image grid its text. */
    @Test
    public void emptyListsShowTheirNotes() {
        SavedFNFActivity list = Robolectric.buildActivity(SavedFNFActivity.class).setup().get();
        View note = list.findViewById(R.id.ll_no_fnf_note);
        assertEquals(View.VISIBLE, note.getVisibility());
        note.performClick();
        Intent create = SaveTest.started(list);
        assertEquals(CreateFocusNFilter.class.getName(), create.getComponent().getClassName());
        assertFalse(create.hasExtra("folder"));

        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        Ui.idle();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.nullText).getVisibility());
        assertEquals(View.GONE, grid.findViewById(R.id.gridView1).getVisibility());
    }

    /** A design saved and opened again keeps its layers, their places and its background, overlay too. */
    @Test
    public void aSavedDesignReadsBackWithItsLayersAndBackground() {
        CreateFocusNFilter saved = SaveTest.saveNewDesign();
        CreateFocusNFilter opened = SaveTest.editor(SaveTest.savedNames()[0]);
        assertEquals(2, opened.layers.size());
        for (int i = 0; i < 2; i++) {
            DesignElement before = saved.layers.get(i), after = opened.layers.get(i);
            assertEquals(i, after.getType());
            assertEquals(before.getWidth(), after.getWidth(), 0);
            assertEquals(before.getPositionX(), after.getPositionX(), 0);
            assertEquals(before.getTextColor(), after.getTextColor());
            // Each container is the matching child of mainView, so layer order and view order
            // agree.
            assertSame(after.getContainer(), opened.mainView.getChildAt(i));
        }
        assertEquals(saved.layers.get(0).getText(), opened.layers.get(0).getText());
        assertEquals(saved.layers.get(1).getImage().getWidth(), opened.layers.get(1).getImage().getWidth());
        // Template 5 was picked in saveNewDesign; the source type read back is 1.
        assertEquals(1, opened.backgroundData.getSourceType());
        assertEquals(5, opened.backgroundData.getTemplateIndex());

        // The backgrounds panel shows the kept overlay, and the next pick keeps it.
        opened.findViewById(R.id.ll_backgrounds).performClick();
        assertEquals(40, ((SeekBar) opened.findViewById(R.id.sb_overlay_bg)).getProgress());
        ((ViewGroup) opened.findViewById(R.id.ll_templates_list)).getChildAt(3).performClick();
        assertEquals(40, opened.backgroundData.getOverlayOpacity());
    }

    /** Optional keys default; a missing required key keeps what was read before it. */
    @Test
    public void aMissingKeyInTheDesignFile() throws Exception {
        SaveTest.saveNewDesign();
        JSONObject design = new JSONObject(SaveTest.json(SaveTest.savedNames()[0]));
        JSONObject background = design.getJSONObject("templates");
        // Gradient keys are optional: they read back as an empty string and 0.
        background.remove("gradientColors");
        background.remove("gradientOrientationIndex");
        // Without textstyletype, the font type falls back to 0.
        design.getJSONArray("views").getJSONObject(0).remove("textstyletype");
        DesignData read = ArtRenderer.parseDesign(RuntimeEnvironment.getApplication(), design.toString());
        assertEquals(2, read.getElements().size());
        assertEquals(0, read.getElements().get(0).getFontType(), 0);
        assertEquals("", read.getBackground().getGradientColors());
        assertEquals(0, read.getBackground().getGradientOrientation());

        // bitmap is required. Without it the whole background is null, while the layers read
        // before it still load.
        background.remove("bitmap");
        read = ArtRenderer.parseDesign(RuntimeEnvironment.getApplication(), design.toString());
        assertEquals(2, read.getElements().size());
        assertNull(read.getBackground());
    }

    /** The app folder's images (not the design folder) open in the viewer, which shares, deletes and goes home. */
    @Test
    public void savedImagesAreListedShownSharedAndDeleted() throws Exception {
        // Images live in a folder named after the app's name string.
        File dir = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // A folder is also made under the design path; only the two jpg files may count as images.
        assertTrue(new File(Environment.getExternalStorageDirectory() + Constants.savedDir + "d").mkdirs());
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        Ui.idle();
        GridView cells = grid.findViewById(R.id.gridView1);
        assertEquals(2, cells.getAdapter().getCount());
        String path = (String) cells.getAdapter().getItem(0);
        // Clicking position 0 passes that path in the imageID extra and ends the grid.
        cells.performItemClick(null, 0, 0);
        Intent show = shadowOf(grid).getNextStartedActivity();
        assertEquals(path, show.getStringExtra("imageID"));
        assertTrue(grid.isFinishing());

        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, show).setup().get();
        ImageView image = viewer.findViewById(R.id.displayimage);
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        viewer.findViewById(R.id.btn_share).performClick();
        // The share is wrapped in a chooser and read from its EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(path, share.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());

        viewer.findViewById(R.id.btn_delete).performClick();
        assertTrue(SaveTest.showing("Are you sure, you want to delete this Image?"));
        SaveTest.press("Delete");
        assertFalse(new File(path).exists());
        // The viewer also deletes the media store row, selecting it by canonical path.
        ShadowContentResolver.DeleteStatement entry = shadowOf(viewer.getContentResolver()).getDeleteStatements().get(0);
        assertEquals(MediaStore.Files.getContentUri("external"), entry.getUri());
        assertEquals(new File(path).getCanonicalPath(), entry.getSelectionArgs()[0]);
        assertHome(shadowOf(viewer).getNextStartedActivity());
        assertTrue(viewer.isFinishing());

        // A second viewer on the same intent: the file is gone now, and the back button still goes
        // home.
        ImageViewActivity other = Robolectric.buildActivity(ImageViewActivity.class, show).setup().get();
        other.findViewById(R.id.btn_back_gallary).performClick();
        assertHome(shadowOf(other).getNextStartedActivity());
    }

    private static void assertHome(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Exactly these two flags, and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }
}
