/*
 * Drives the launcher activity under Robolectric through its start-up chain and its home screen.
 * Each test builds a fresh activity and plays the part of the system: it grants or denies storage
 * on the shadow application, then calls onRequestPermissionsResult by hand with the request code
 * the activity used. Dialogs, toasts and started intents are read back from Robolectric's shadows,
 * so the order of presses matters. The explanation dialog comes first, then the permission
 * request, then the consent form, then the change log. The helpers home, menu and nextScreen let a
 * test begin at the finished home, pick from the more popup, and skip permission intents.
 */
package tordatia.nameartwallpaper;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The two storage permissions. GRANTED and DENIED line up with them by index, so entry i of a
     * result array answers STORAGE[i].
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The developer listing that both the more-apps card and the more-apps menu item must open,
     * compared as the whole data string.
     */
    static final String DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    @Before
    public void setUp() throws Exception {
        Ui.reset();
    }

    /** Explanation accepted, both permissions granted, consent answered: the home and the change log show. */
    @Test
    public void launchAsksThenShowsHome() {
        // setup() runs the activity through create, start and resume, so the explanation dialog is
        // already up when this returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(Ui.withText(Ui.root(Ui.dialog()), "Permission Needed!"));
        Ui.press("Accept");
        // Accepting issues the real request. Its code 201 is passed back below so that the result
        // matches this request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(201, request.requestCode);

        // Robolectric changes no grants by itself, so the test grants them first and the grant
        // agrees with the GRANTED result delivered next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(201, request.requestedPermissions, GRANTED);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad consent", shadowOf(consent).getTitle().toString());
        // The positive answer is the personalised choice, as the toast below confirms.
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();

        assertEquals("Consented for Personalized ads", ShadowToast.getTextOfLatestToast());
        // All four home cards must be visible once the consent form is answered.
        for (int id : new int[]{R.id.cv_create_quote, R.id.cv_saved_quote, R.id.rl_favorite, R.id.cv_category_list}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // The change log is the last dialog shown, after the consent form has closed.
        AlertDialog changeLog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(changeLog.isShowing());
        assertEquals("What's new v1.0", shadowOf(changeLog).getTitle().toString());
    }

    @Test
    public void decliningOrRefusingThePermissionEnds() {
        // The first activity is ended by declining the explanation; a second, separate activity is
        // then refused at the permission step.
        MainActivity declined = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.press("Decline");
        assertTrue(declined.isFinishing());

        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.press("Accept");
        // Only the result is denied; no grant is made. After this, neither the consent form nor
        // the change log may appear, so the latest alert dialog stays null.
        refused.onRequestPermissionsResult(201, STORAGE, DENIED);
        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** With the permission held the form comes at once; a later start gets the kept answer and no form. */
    @Test
    public void heldPermissionAsksConsentOnceThenKeepsTheAnswer() {
        // Granting before the build skips the explanation dialog, which leaves the consent form as
        // the single dialog shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad consent", shadowOf(consent).getTitle().toString());
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.idle();
        assertEquals("Consented for non Personalized ads", ShadowToast.getTextOfLatestToast());
        assertNotNull(first.findViewById(R.id.cv_create_quote));

        // Cleared so that the zero count below proves the later start raised no consent toast.
        ShadowToast.reset();
        // A second activity in the same test sees the answer the first one stored, and goes
        // straight to the home and the change log.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(later.findViewById(R.id.cv_create_quote));
        assertEquals("What's new v1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** The change log, one entry a release, shows on each start until Close is pressed. */
    @Test
    public void changeLogShowsUntilClosed() {
        home();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // The change log is a WebView inside the dialog. Its HTML is taken from the last
        // loadDataWithBaseURL call.
        String html = shadowOf((WebView) shadowOf(first).getView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>Release: 1.0</h1><ul><li>Make name art"));
        assertTrue(html.contains("<li>Save designs and open them again to edit.</li></ul>"));

        // A second start shows a new change log, because Close was never pressed on the first one.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertFalse(second.isShowing());

        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(third.findViewById(R.id.cv_create_quote));
        // The latest dialog is still the closed one, which shows that the third start opened none.
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** With the permission held, the three home buttons open their screens. */
    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity activity = home();
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivity consumes intents in order, so each assertion must follow its own
        // tap one for one.
        Ui.tap(activity.findViewById(R.id.cv_create_quote));
        assertEquals(CreateFocusNFilter.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        Ui.tap(activity.findViewById(R.id.cv_saved_quote));
        assertEquals(SavedFNFActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        Ui.tap(activity.findViewById(R.id.rl_favorite));
        assertEquals(ImageGridActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** Without the permission a button asks for it; once refused for good, the dialog offers the settings page. */
    @Test
    public void homeButtonsAskForPermissionThenOfferSettings() {
        MainActivity activity = home();
        ShadowActivity shadow = shadowOf(activity);
        // Denied after the home is up, so the buttons find the permission missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);

        Ui.tap(activity.findViewById(R.id.cv_create_quote));
        // The home buttons request with code 100, which differs from the launch request's 201.
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
        assertNull(nextScreen(shadow));
        // A granted result for code 100 starts the screen of the button that was tapped.
        activity.onRequestPermissionsResult(100, STORAGE, GRANTED);
        assertEquals(CreateFocusNFilter.class.getName(), nextScreen(shadow));

        Ui.tap(activity.findViewById(R.id.cv_saved_quote));
        // A denial starts nothing. The next tap requests again and then brings up the settings
        // prompt that is checked below.
        activity.onRequestPermissionsResult(100, STORAGE, DENIED);
        assertNull(nextScreen(shadow));
        Ui.tap(activity.findViewById(R.id.cv_saved_quote));
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
        assertNull(nextScreen(shadow));
        assertNotNull(Ui.withText(Ui.root(Ui.dialog()), activity.getString(R.string.str_permission_msg)));
        Ui.press(activity.getString(R.string.str_yes_take_me_there));
        // The settings page is started for a result, so it is read from the for-result queue and
        // not from getNextStartedActivity.
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The data URI names this app's package, so the settings open on its details page.
        assertEquals("package:tordatia.nameartwallpaper", settings.intent.getDataString());
    }

    /** More apps (button and menu) and the privacy policy open while a network is up, else a toast. */
    @Test
    public void networkPagesNeedANetwork() {
        MainActivity activity = home();
        ShadowActivity shadow = shadowOf(activity);
        Ui.tap(activity.findViewById(R.id.cv_category_list));
        assertEquals(DEVELOPER_PAGE, shadow.getNextStartedActivity().getDataString());
        menu(activity, R.id.action_more);
        assertEquals(DEVELOPER_PAGE, shadow.getNextStartedActivity().getDataString());
        menu(activity, R.id.btnPrivacyPolicy);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Setting the active network info to null is how the test takes the network down.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowToast.reset();
        Ui.tap(activity.findViewById(R.id.cv_category_list));
        menu(activity, R.id.action_more);
        menu(activity, R.id.btnPrivacyPolicy);
        assertNull(shadow.getNextStartedActivity());
        // Each of the three attempts raises its own toast and starts nothing.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    /** The menu shares, rates and asks for consent again, which rebuilds the home. */
    @Test
    public void menuSharesRatesAndAsksConsentAgain() {
        MainActivity activity = home();
        ShadowActivity shadow = shadowOf(activity);
        menu(activity, R.id.btnShare);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=tordatia.nameartwallpaper"));

        menu(activity, R.id.btnRate);
        assertEquals("https://play.google.com/store/apps/details?id=tordatia.nameartwallpaper",
                shadow.getNextStartedActivity().getDataString());

        // Kept so the test can prove that answering consent again replaces the home's views with
        // new instances.
        View oldHome = activity.findViewById(R.id.cv_create_quote);
        menu(activity, R.id.btnConsent);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad consent", shadowOf(consent).getTitle().toString());
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.idle();
        assertEquals("Consented for non Personalized ads", ShadowToast.getTextOfLatestToast());
        assertNotSame(oldHome, activity.findViewById(R.id.cv_create_quote));
    }

    /** Back asks to rate; Exit ends the activity. */
    @Test
    public void backAsksToRateThenExitEnds() {
        MainActivity activity = home();
        // Back opens the rate dialog and leaves the activity running until Exit is pressed.
        activity.onBackPressed();
        Ui.idle();
        assertNotNull(Ui.withText(Ui.root(Ui.dialog()), "Rate Us"));
        assertFalse(activity.isFinishing());
        Ui.press("Exit");
        assertTrue(activity.isFinishing());
    }

    /** The home, reached with the permission held and the consent form answered. */
    private MainActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the positive consent answer; the change log is then the dialog on top.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        return activity;
    }

    /** The class of the next screen started, passing over the system's permission prompts; null if none. */
    private static String nextScreen(ShadowActivity shadow) {
        // Only an intent whose component sits in this app's package counts. Any other intent is
        // consumed and dropped, so the queue is left empty when no such intent exists.
        for (Intent next = shadow.getNextStartedActivity(); next != null; next = shadow.getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals("tordatia.nameartwallpaper")) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    /** Opens the more menu and picks the item, as a touch on it would. */
    private void menu(MainActivity activity, int itemId) {
        // The popup is created by the click, so getLatestPopupMenu returns the one just shown.
        activity.findViewById(R.id.btnMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        // The item listener is called directly in place of a touch. An itemId missing from the
        // menu gives it a null item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        Ui.idle();
    }
}
