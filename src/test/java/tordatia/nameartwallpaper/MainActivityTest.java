package tordatia.nameartwallpaper;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        Ui.reset();
    }

    /** J1: explanation accepted, both permissions granted, consent answered: the home and the change log show. */
    @Test
    public void launchAsksThenShowsHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(Ui.withText(Ui.root(Ui.dialog()), "Permission Needed!"));
        Ui.press("Accept");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(201, request.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(201, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad consent", shadowOf(consent).getTitle().toString());
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();

        assertEquals("Consented for Personalized ads", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.cv_create_quote, R.id.cv_saved_quote, R.id.rl_favorite, R.id.cv_category_list}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        AlertDialog changeLog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(changeLog.isShowing());
        assertEquals("What's new v1.0", shadowOf(changeLog).getTitle().toString());
    }

    @Test
    public void decliningTheExplanationEnds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.press("Decline");
        assertTrue(activity.isFinishing());
    }
}
