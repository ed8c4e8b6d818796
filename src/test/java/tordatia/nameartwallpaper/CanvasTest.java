/*
 * Robolectric test of layer handling on the CreateFocusNFilter canvas. It adds a text and a
 * sticker, selects by touch, drags, resizes with the zoom handle, deletes through a confirming
 * dialog, and deselects by tapping the empty canvas. Helpers send real touch events and wait on Ui
 * between steps, so layout and posted work are done before each assert.
 */
package tordatia.nameartwallpaper;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import tordatia.nameartwallpaper.design.DesignElement;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CanvasTest {
    CreateFocusNFilter activity;

    @Before
    public void setUp() throws Exception {
        Ui.reset();
        activity = Robolectric.buildActivity(CreateFocusNFilter.class).setup().get();
    }

    /**
     * Clicks a view of the activity, then lets posted work run.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        Ui.idle();
    }

    /** A finger put down on view at (x, y), moved by (dx, dy) and lifted; raw coordinates as given. */
    private void drag(View view, int x, int y, int dx, int dy) {
        // All three events share one down time, marking them as one gesture. The layout between
        // move and up applies the new position before the lift is handled.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        Ui.layout();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        Ui.idle();
    }

    /** Clicks the button labelled text in the latest dialog (its title may read the same). */
    private void pressButton(String text) {
        // findViewsWithText matches any view whose text contains text, ignoring case, so the
        // dialog title matches too. Only Buttons are clicked.
        ArrayList<View> found = new ArrayList<>();
        Ui.root(Ui.dialog()).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
        Ui.idle();
    }

    /**
     * Counts the shown handles among delete, edit and zoom: 3 on the selected layer, 0 on the
     * others.
     */
    private int visibleHandles(DesignElement layer) {
        int n = 0;
        for (View handle : new View[]{layer.getDeleteHandle(), layer.getEditHandle(), layer.getZoomHandle()}) {
            n += handle.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    /** Touch selects, drag moves and stores, zoom resizes in place, close deletes at the same index, empty canvas hides all. */
    @Test
    public void layersAreSelectedMovedResizedAndDeleted() {
        // The text is added first and the sticker second, making them layers 0 and 1. The image
        // panel is open after the sticker is added.
        click(R.id.ll_add_text);
        click(R.id.ll_stickers);
        ((ViewGroup) activity.findViewById(R.id.ll_emoji_list)).getChildAt(0).performClick();
        Ui.idle();
        Ui.layout();
        DesignElement text = activity.layers.get(0), image = activity.layers.get(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_manage_image).getVisibility());

        // Dragging by (30, 20) selects the text and stores 80, 70, so the layer started at 50, 50.
        drag(text.getContainer(), 100, 100, 30, 20);
        assertEquals(0, activity.selectedIndex);
        assertEquals(3, visibleHandles(text));
        assertEquals(0, visibleHandles(image));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_manage_text).getVisibility());
        assertEquals(80f, text.getPositionX(), 0);
        assertEquals(70f, text.getPositionY(), 0);

        // The zoom handle adds its drag, 40 and 10, to the text's width and height without moving
        // the layer.
        int w = text.getContainer().getWidth(), h = text.getContainer().getHeight();
        drag(text.getZoomHandle(), 200, 200, 40, 10);
        assertEquals(w + 40, text.getWidth());
        assertEquals(h + 10, text.getHeight());
        assertEquals(80f, text.getPositionX(), 0);
        assertEquals(70f, text.getPositionY(), 0);
        w = image.getContainer().getWidth();
        h = image.getContainer().getHeight();
        // Dragging the sticker's handle selects it, and it keeps its aspect ratio. A 100x50
        // sticker widened by 40 becomes 140x70.
        drag(image.getZoomHandle(), 200, 200, 40, 10);
        assertEquals(1, activity.selectedIndex);
        assertEquals(w + 40, image.getWidth());
        assertEquals(h * (w + 40) / (double) w, image.getHeight(), 1);

        // Delete asks first. Pressing Delete removes the text, and the image's container and
        // handle tags are renumbered to its new index 0.
        text.getDeleteHandle().performClick();
        pressButton("Delete");
        ViewGroup layers = activity.findViewById(R.id.rl_main_view);
        assertEquals(1, activity.layers.size());
        assertEquals(1, layers.getChildCount());
        assertEquals(image.getContainer(), layers.getChildAt(0));
        assertEquals(0, image.getContainer().getTag());
        assertEquals(0, image.getDeleteHandle().getTag());

        // A touch with no movement still selects the image and shows its panel. A tap on the
        // canvas then clears the selection and hides every panel.
        drag(image.getContainer(), 100, 100, 0, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_manage_image).getVisibility());
        click(R.id.rl_main_view);
        assertEquals(0, visibleHandles(image));
        for (int id : new int[]{R.id.rl_manage_text, R.id.rl_manage_image, R.id.rl_emoji_list, R.id.rl_templates_list}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }
}
