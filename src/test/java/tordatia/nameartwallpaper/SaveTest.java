/*
 * Exercises the editor, the save screen and the rating prompt under Robolectric, and holds helpers
 * that SavedScreensTest reuses. The editor renders the design and posts it as sticky EventBus
 * events, ImageItem and DesignData, which the save screen picks up. Saving writes files below the
 * external storage directory, in Constants.rootDir and Constants.savedDir. setUp runs the async
 * save tasks on the calling thread, so their results arrive once the main looper runs. The static
 * helpers build an editor, optionally bound to a saved folder, add layers, find dialog buttons by
 * label, and read the saved folder list and its quotedata.json.
 */
package tordatia.nameartwallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;


import tordatia.nameartwallpaper.core.Constants;
import tordatia.nameartwallpaper.design.DesignData;
import tordatia.nameartwallpaper.design.DesignElement;
import tordatia.nameartwallpaper.design.ImageItem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The save screen, saving and updating from the editor, and the rating prompt's rule. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    @Before
    public void setUp() throws Exception {
        Ui.reset();
        // The save tasks run at once; their results still come back through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The next screen the activity started, past its permission requests. */
    static Intent started(Activity activity) {
        // Loops while the action ends in REQUEST_PERMISSIONS, which consumes permission prompts.
        // It returns null once the queue is empty.
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getAction() != null && intent.getAction().endsWith("REQUEST_PERMISSIONS"));
        return intent;
    }

    static CreateFocusNFilter editor(String folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateFocusNFilter.class);
        // Without a folder the editor starts empty; with one, it opens that saved design.
        if (folder != null) {
            intent.putExtra("folder", folder);
        }
        return Robolectric.buildActivity(CreateFocusNFilter.class, intent).setup().get();
    }

    static File savedDir() {
        // The path is joined as a string, not as a child File.
        return new File(Environment.getExternalStorageDirectory() + Constants.savedDir);
    }

    static String[] savedNames() {
        String[] names = savedDir().list();
        // list() gives null while the folder does not yet exist, as before the first save, so
        // callers get an empty array instead.
        return names == null ? new String[0] : names;
    }

    static void addSticker(CreateFocusNFilter editor) {
        // Opens the stickers panel, then picks the first emoji listed.
        editor.findViewById(R.id.ll_stickers).performClick();
        ((ViewGroup) editor.findViewById(R.id.ll_emoji_list)).getChildAt(0).performClick();
    }

    /** An editor whose design of a text layer, a sticker, template 5 and overlay 40 was saved through back and "Save". */
    static CreateFocusNFilter saveNewDesign() {
        // Layer 0 is the text and layer 1 the sticker, and later tests rely on that order by
        // index.
        CreateFocusNFilter editor = editor(null);
        editor.findViewById(R.id.ll_add_text).performClick();
        addSticker(editor);
        editor.findViewById(R.id.ll_backgrounds).performClick();
        ((ViewGroup) editor.findViewById(R.id.ll_templates_list)).getChildAt(5).performClick();
        ((SeekBar) editor.findViewById(R.id.sb_overlay_bg)).setProgress(40);
        // Back on an unsaved design opens the save prompt; Save writes the folder and ends the
        // editor.
        editor.onBackPressed();
        press("Save");
        assertTrue(editor.isFinishing());
        return editor;
    }

    /** Clicks the button labelled text in the latest dialog (its title may carry the same word). */
    static void press(String text) {
        // Looks for a Button in the dialog's view tree, so a title holding the same word is never
        // the thing clicked.
        button(Ui.root(Ui.dialog()), text).performClick();
        Ui.idle();
    }

    private static Button button(View view, String text) {
        // The search is depth-first in child order, so the first matching button wins; it returns
        // null if none matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean showing(String text) {
        Dialog dialog = Ui.dialog();
        // False when there is no dialog or it has been dismissed, so a closed prompt with matching
        // text does not count.
        return dialog != null && dialog.isShowing() && Ui.withText(Ui.root(dialog), text) != null;
    }

    static String json(String folder) throws Exception {
        // Reads the design file of the folder, decoded with the platform default charset.
        return new String(Files.readAllBytes(new File(savedDir(), folder + "/quotedata.json").toPath()));
    }

    /** The rendered design goes to the save screen, which saves, shares and stores it. */
    @Test
    public void saveScreenSavesSharesAndStoresTheDesign() {
        // The controller is kept so the editor can be paused and resumed around the save screen.
        ActivityController<CreateFocusNFilter> controller = Robolectric.buildActivity(CreateFocusNFilter.class).setup();
        CreateFocusNFilter editor = controller.get();
        editor.findViewById(R.id.ll_add_text).performClick();
        addSticker(editor);
        editor.findViewById(R.id.tv_save_quote).performClick();
        Intent started = started(editor);
        assertEquals(SaveActivity.class.getName(), started.getComponent().getClassName());
        // The rendered bitmap is square, Constants.maxImageWidth on each side.
        Bitmap art = EventBus.getDefault().getStickyEvent(ImageItem.class).getBitmap();
        assertEquals(Constants.maxImageWidth, art.getWidth());
        assertEquals(Constants.maxImageWidth, art.getHeight());
        // assertSame shows that the DesignData event carries the editor's own layer list, not a
        // separate list.
        assertSame(editor.layers, EventBus.getDefault().getStickyEvent(DesignData.class).getElements());
        // Paused the way an activity is when the save screen comes to the front.
        controller.pause();

        // The save screen is built with the editor's intent and takes the bitmap from the sticky
        // event.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, started).setup().get();
        File appDir = new File(Environment.getExternalStorageDirectory() + Constants.rootDir);
        save.findViewById(R.id.ll_save).performClick();
        assertEquals("Name Art saved in gallery", ShadowToast.getTextOfLatestToast());
        // The gallery copy is named "nameart", then the 14-digit timestamp, then ".jpg".
        assertTrue(new File(appDir, "nameart" + save.timestamp + ".jpg").isFile());
        assertTrue(save.timestamp.matches("\\d{14}"));

        save.findViewById(R.id.ll_share).performClick();
        Intent share = started(save);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share goes through the app's FileProvider authority and points at a fixed
        // nameart.jpg in the app folder.
        assertEquals("tordatia.nameartwallpaper.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(Constants.rootDir + "nameart.jpg"));
        assertTrue(new File(appDir, "nameart.jpg").isFile());

        save.findViewById(R.id.ll_save_design_click).performClick();
        Ui.idle();
        assertEquals("Design Saved", ShadowToast.getTextOfLatestToast());
        // The design folder carries the same timestamp as the image, and it is the only folder.
        assertArrayEquals(new String[]{save.timestamp}, savedNames());
        for (String name : new String[]{"icon", "quotedata.json", "image_1"}) {
            assertTrue(name, new File(savedDir(), save.timestamp + "/" + name).isFile());
        }
        // On resume the editor takes the saved folder, so it now offers update in place of a new
        // save.
        controller.resume();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_update_design).getVisibility());
        assertEquals(save.timestamp, editor.folderName);
    }

    /** The saved image scales a text shadow's offset with the text: 10 px on screen is 10 * ratio px in it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSavedImageScalesTextShadows() {
        CreateFocusNFilter editor = editor(null);
        editor.findViewById(R.id.ll_add_text).performClick();
        editor.findViewById(R.id.rl_shadow_text).performClick();
        // Turns the shadow on, with radius 1 and an x offset of 10. Red is then chosen so the
        // shadow can be told apart from the black text.
        editor.findViewById(R.id.sw_shadow).performClick();
        ((SeekBar) editor.findViewById(R.id.sb_shadow_radius)).setProgress(1);
        ((SeekBar) editor.findViewById(R.id.sb_shadow_x)).setProgress(10);
        editor.onColorSelected(6, Color.RED);
        editor.findViewById(R.id.tv_save_quote).performClick();
        Bitmap art = EventBus.getDefault().getStickyEvent(ImageItem.class).getBitmap();
        // The leftmost black (text) and red (shadow) columns.
        int text = art.getWidth(), shadow = art.getWidth();
        // Scans every pixel. Near-black pixels count as text and strongly red ones as shadow, and
        // each keeps its smallest x.
        for (int y = 0; y < art.getHeight(); y++) {
            for (int x = 0; x < art.getWidth(); x++) {
                int c = art.getPixel(x, y);
                if (Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80) {
                    text = Math.min(text, x);
                } else if (Color.red(c) > 150 && Color.green(c) < 100 && Color.blue(c) < 100) {
                    shadow = Math.min(shadow, x);
                }
            }
        }
        // On screen the offset is 10 px, and the image scales it by editor.ratio. With a ratio of
        // 2.5, for example, the red edge sits about 25 px right of the black edge; 3 px of slack
        // allows for the blur.
        assertEquals(10 * editor.ratio, shadow - text, 3);
    }

    @Test
    public void withoutABitmapTheSaveScreenCloses() {
        // No ImageItem is posted in this test, so the save screen has no bitmap and ends at once.
        assertTrue(Robolectric.buildActivity(SaveActivity.class).setup().get().isFinishing());
    }

    /** The prompt counts every save and asks on each third one until "Never"; a save that can't write says so and doesn't count. */
    @Test
    public void ratingPromptShowsOnEveryThirdSaveUntilNever() throws Exception {
        ImageItem item = new ImageItem();
        // A small blank bitmap is enough, since only the save path and the prompt are checked.
        item.setBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        EventBus.getDefault().postSticky(item);
        View save = Robolectric.buildActivity(SaveActivity.class).setup().get().findViewById(R.id.ll_save);
        // A file where the folder should be.
        File blocked = new File(Environment.getExternalStorageDirectory() + Constants.rootDir);
        // A plain file at the app folder's path stops the folder from being made, so every save
        // fails.
        assertTrue(blocked.createNewFile());
        // Three failed saves: had they counted, the third one would have prompted.
        for (int i = 1; i <= 3; i++) {
            save.performClick();
            assertEquals("Name Art not saved", ShadowToast.getTextOfLatestToast());
            assertFalse(showing("Rate Us"));
        }
        assertTrue(blocked.delete());
        for (int i = 1; i <= 9; i++) {
            save.performClick();
            // Worked through: saves 3 and 6 show the prompt. Save 3 is dismissed with Not Now and
            // save 6 with Never, so save 9 shows nothing, and no other save prompts.
            assertEquals("save " + i, i % 3 == 0 && i < 9, showing("Rate Us"));
            if (i == 3) {
                press("Not Now");
            } else if (i == 6) {
                press("Never");
            }
        }
    }

    /** Back first closes the open text editor, then offers "Save", which writes and ends. */
    @Test
    public void backClosesTheTextEditorThenSavesANewDesign() throws Exception {
        CreateFocusNFilter editor = editor(null);
        editor.findViewById(R.id.ll_add_text).performClick();
        // The edit handle of the first layer opens the text editor panel.
        editor.layers.get(0).getEditHandle().performClick();
        View textEditor = editor.findViewById(R.id.rl_edit_quote);
        assertEquals(View.VISIBLE, textEditor.getVisibility());
        // The first back only hides the panel; no save prompt appears.
        editor.rl_back.performClick();
        assertEquals(View.GONE, textEditor.getVisibility());
        assertFalse(showing("Save"));

        editor.rl_back.performClick();
        assertTrue(showing("Save Name Art Design before exit?"));
        press("Save");
        assertEquals("Design Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        String[] names = savedNames();
        assertEquals(1, names.length);
        assertTrue(names[0].matches("\\d{14}"));
        // Type 0 marks the text layer, the first layer added.
        assertTrue(json(names[0]).contains("\"type\":0"));
    }

    /** An opened design is written over by the update button, which stays, and by back's "Update". */
    @Test
    public void anOpenedDesignIsUpdatedInItsFolder() throws Exception {
        saveNewDesign();
        String folder = savedNames()[0];
        // Opening by folder shows the update button at once.
        CreateFocusNFilter editor = editor(folder);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_update_design).getVisibility());
        editor.findViewById(R.id.ll_add_text).performClick();
        editor.findViewById(R.id.ll_update_design).performClick();
        Ui.idle();
        // The icon is drawn with the new layer deselected: no frame handles on it.
        DesignElement added = editor.layers.get(2);
        for (View handle : new View[]{added.getDeleteHandle(), added.getEditHandle(), added.getZoomHandle()}) {
            assertEquals(View.INVISIBLE, handle.getVisibility());
        }
        assertEquals("Design Updated", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // The two saved layers plus the one added make three views in the file.
        assertEquals(3, new org.json.JSONObject(json(folder)).getJSONArray("views").length());

        editor.findViewById(R.id.ll_add_text).performClick();
        editor.onBackPressed();
        assertTrue(showing("Update Name Art Design before exit?"));
        press("Update");
        assertTrue(editor.isFinishing());
        assertArrayEquals(new String[]{folder}, savedNames());
        // One more text layer makes four, written into the same folder with no new folder created.
        assertEquals(4, new org.json.JSONObject(json(folder)).getJSONArray("views").length());
    }

    @Test
    public void exitEndsWithoutWriting() {
        CreateFocusNFilter editor = editor(null);
        editor.findViewById(R.id.ll_add_text).performClick();
        editor.onBackPressed();
        // Exit ends the editor, and nothing is written, so savedNames stays empty.
        press("Exit");
        Ui.idle();
        assertTrue(editor.isFinishing());
        assertEquals(0, savedNames().length);
    }
}
