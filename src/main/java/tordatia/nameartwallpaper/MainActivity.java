/*
 * Home screen that puts a storage-permission step and an ad-consent step in front of its menu.
 * onCreate shows the StartApp splash, then checkStoragePermission either asks for both storage
 * permissions under request 201 or goes straight to showConsentDialog. The consent callbacks call
 * saveConsent or reloadViews, and both run initViews to set the layout and wire the buttons. Each
 * screen button stores a targetScreen code and calls requestStorageAndOpen, whose permission
 * results lead to openSelectedScreen. The remaining methods handle rating, sharing, the developer
 * page and the exit dialog.
 */
package tordatia.nameartwallpaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import tordatia.nameartwallpaper.core.ChangeLogDialog;
import tordatia.nameartwallpaper.core.Constants;
import tordatia.nameartwallpaper.prefs.AppPreferences;

import b.d.a.d_2;
import b.d.a.e;
import b.d.a.g;
import b.d.a.m;
import b.d.a.r.h;

import com.gummybutton.GummyButton;
import com.startapp.sdk.ads.splash.SplashConfig;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class MainActivity extends AppCompatActivity implements b.d.a.c_2.c_3 {
    GummyButton createButton;
    GummyButton savedButton;
    GummyButton favoriteButton;
    GummyButton categoryButton;
    ImageView moreButton;
    Context context;
    AppPreferences adsManager;
    SharedPreferences prefs;
    /**
     * Screen code read by openSelectedScreen: 0 opens CreateFocusNFilter, 3 opens
     * SavedFNFActivity, 1 opens ImageGridActivity, and any other value opens nothing.
     */
    int targetScreen = 0;
    /**
     * Set only in showConsentDialog; the error callback passes it on again, so that callback
     * relies on the dialog having been shown first.
     */
    private m consentParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        startapp
        StartAppAd.showSplash(MainActivity.this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.USER_DEFINED)
                        .setCustomScreen(R.layout.activity_splash));

        // No layout is set here; the main layout appears only after a consent callback runs
        // initViews. When permission is still missing, consent waits for the 201 result instead.
        if (checkStoragePermission()) { // we already have the permission
            showConsentDialog();
        }
    }


    /* The permission checks and all required code from here */

    @SuppressLint("InlinedApi")
    boolean checkStoragePermission() {
        // Returns true when nothing needs asking: before Marshmallow, or when read and write
        // storage are both granted. Otherwise it shows an explanation dialog and returns false.
        // One of the dialog's callbacks requests both permissions under code 201, and the other
        // finishes the activity.
        int permissionCheckStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean storageNeeded = permissionCheckStorage != PackageManager.PERMISSION_GRANTED;
        boolean readNeeded = permissionCheckRead != PackageManager.PERMISSION_GRANTED;

        //if either write storage or read storage is not already provided, explain why it is needed and request for permission
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (storageNeeded || readNeeded)) {
            d.a.a.b_2 coolDialog = new d.a.a.b_2(this);
            coolDialog.d("Permission Needed!");
            coolDialog.a(getResources().getString(R.string.read_storage_permission_info));
            coolDialog.b(ContextCompat.getColor(this, R.color.colorPrimary));
            coolDialog.c(ContextCompat.getColor(this, R.color.white));
            coolDialog.a(ContextCompat.getColor(this, R.color.colorPrimary));
            coolDialog.c("Accept");
            coolDialog.b("Decline");
            coolDialog.a(false);
            coolDialog.b(new d.a.a.c_2() {
                @Override
                public void a() {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                }
            });
            coolDialog.a(new d.a.a.c_2() {
                @Override
                public void a() {
                    finish();
                }
            });
            coolDialog.a();
            return false;
        } else
            return true;
    }

    /**
     * Uses the context field, which only initViews sets, so this must not run before the main
     * layout is built.
     */
    public void openSelectedScreen() {
        if (targetScreen == 0)
            startActivity(new Intent(context, CreateFocusNFilter.class));
        else if (targetScreen == 3) {
            startActivity(new Intent(context, SavedFNFActivity.class));
        } else if (targetScreen == 1) {
            startActivity(new Intent(MainActivity.this, ImageGridActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Both entries must be granted before consent is asked, write at index 0 and read at
            // index 1, in the order checkStoragePermission requested them; otherwise the activity
            // closes.
            case 201: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    showConsentDialog();
                } else {
                    // permission not granted
                    Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
            default: {
                // Every other code records that a storage request has returned at least once.
                // requestStorageAndOpen reads this counter to tell a first request from one the
                // system now refuses to show.
                prefs.edit().putInt(Constants.appCountKey, 1).apply();
                // Codes 100 and 200 are handled alike. If write permission was granted, both
                // permissions are requested again under code 300 after Lollipop MR1, and the saved
                // screen opens without waiting for that result. A 300 result lands in this branch
                // again and only sets the counter.
                if (requestCode == 100) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            requestPermissions(PERMISSIONS_STORAGE, 300);
                        }
                        openSelectedScreen();
                    }
                } else if (requestCode == 200) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            requestPermissions(PERMISSIONS_STORAGE, 300);
                        }
                        openSelectedScreen();
                    }
                }
                break;
            }
        }
    }


    /**
     * Opens this package's store listing in a new, cleared task; if no app can handle the link, a
     * toast is shown instead of an exception escaping.
     */
    public void rateApp() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * A connection that is still being set up counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Opens the saved screen at once before Marshmallow or when write permission is already held.
     * Otherwise it asks for both permissions under code 100 and leaves opening to the result
     * handler. The rationale flag is read before the request. On a first-ever request it is false
     * but the counter is 0, so no extra dialog appears. Once a result has come back (counter 1)
     * and the system no longer shows a rationale, a dialog also offers this app's settings page.
     */
    public void requestStorageAndOpen() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            boolean showRationale = this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //Check storage permission is granted or not
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // not granted
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                if (!showRationale && (prefs.getInt(Constants.appCountKey, 0) > 0)) {
                    // never ask again is selected
                    androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(context);
                    alertDialog.setMessage(getResources().getString(R.string.str_permission_msg));
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton(getResources().getString(R.string.str_yes_take_me_there), new MainActivity.OpenSettingsListener());
                    alertDialog.setNegativeButton(getResources().getString(R.string.str_rate_us_no), new MainActivity.CancelListener());
                    // Showing Alert Message
                    alertDialog.create().show();
                }
            } else {
                // granted
                openSelectedScreen();
            }
        } else
            openSelectedScreen();
    }

    /**
     * Back does not close the screen directly; it shows a rating dialog instead. The activity
     * finishes only through Exit, while Rate Now opens the store and keeps this screen open.
     */
    @Override
    public void onBackPressed() {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.b("Rate Us");
        pDialog.a(R.drawable.ic_information);
        pDialog.a("Enjoy using Focus-N-Filter?\nPlease rate us 5 start.");
        pDialog.addButton("Rate Now", R.color.pdlg_color_white, R.color.pdlg_color_green, new PrettyDialogCallback() {
            @Override
            public void onClick() {
                rateApp();
                pDialog.dismiss();
            }
        });

        pDialog.addButton("Exit", R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback() {

            @Override
            public void onClick() {
                pDialog.dismiss();
                finish();
            }
        });
        pDialog.show();

    }

    /**
     * Shares a plain-text message with this package's store link through a chooser.
     */
    private void shareApp() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, "Create beautiful calligraphy arts with Focus-N-Filter, Download from the PlayStore. https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(i, "Share using"));
    }

    private void openDeveloperPage() {
        String url = "https://play.google.com/store/apps/developer?id=Sample+Studio";
        Uri uri = Uri.parse(url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Opens this app's system details page, where a permission the system will no longer request
     * can be turned on; it is started with request code 200.
     */
    class OpenSettingsListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opening Settings
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Only closes the dialog; the next button tap goes through requestStorageAndOpen again.
     */
    class CancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }


    /**
     * Builds a new parameter object on every call and keeps it in consentParams before passing it,
     * with this activity, to b.d.a.c_2.f(). This lets the menu's consent item run it again.
     */
    private void showConsentDialog() {
        // create consent form parameters
        m params = new m(g.a);
        params.a("https://policy.example/home");
        params.a(true);
        params.b(true);
        params.a(b.d.a.k.e);
        params.c(true);
        params.d(true);
        params.a(false);
        params.e(true);
        consentParams = params;
        b.d.a.c_2.f().a(MainActivity.this, consentParams);
    }

    /**
     * Records the consent with StartAppSDK under the "pas" type, stamped with the current time in
     * milliseconds, shows a toast saying which choice was stored, and then builds the main screen.
     */
    private void saveConsent(boolean userPrefersAdFree) {
        StartAppSDK.setUserConsent(MainActivity.this, "pas", System.currentTimeMillis(), userPrefersAdFree);
        Toast.makeText(this, userPrefersAdFree ? "Consented for Personalized ads" : "Consented for non Personalized ads", Toast.LENGTH_LONG).show();
        initViews();
    }

    /**
     * Builds the main screen without storing any consent.
     */
    private void reloadViews(boolean nonPersonalizedOnly) {
        initViews();
    }

    @Override
    public void a(h errorDescription) {
        b.d.a.c_2.f().a(MainActivity.this, consentParams, errorDescription.a());
    }

    @Override
    public void a(e consentInfo, boolean userPrefersAdFree) {
        if (userPrefersAdFree) {
            switch (consentInfo.a()) {
                case PERSONAL_CONSENT:
                case AUTOMATIC_PERSONAL_CONSENT:
                    saveConsent(consentInfo.a().a());
                    break;

                case NON_PERSONAL_CONSENT_ONLY:
                    saveConsent(consentInfo.a() == d_2.PERSONAL_CONSENT);
                    break;
            }
        } else {
            switch (consentInfo.a()) {
                case PERSONAL_CONSENT:
                case AUTOMATIC_PERSONAL_CONSENT:
                case NON_PERSONAL_CONSENT_ONLY:
                    reloadViews(consentInfo.a().a());
            }
        }
    }

    /**
     * The only place that sets context and prefs, which openSelectedScreen, requestStorageAndOpen
     * and the permission handler read, so it must run before any button is tapped. Each call
     * inflates the layout again and sets new listeners, as happens after consent is changed from
     * the menu. The changelog dialog shows only when AppPreferences reports updates as enabled.
     */
    private void initViews() {
        setContentView(R.layout.activity_main);
        context = this;

        adsManager = AppPreferences.getInstance(this);
        if (adsManager.isUpdateEnabled()) {
            // show changelog
            ChangeLogDialog cld = new ChangeLogDialog(this);
            cld.showChangeLog();
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        createButton = (GummyButton) findViewById(R.id.cv_create_quote);
        savedButton = (GummyButton) findViewById(R.id.cv_saved_quote);
        favoriteButton = (GummyButton) findViewById(R.id.rl_favorite);
        categoryButton = (GummyButton) findViewById(R.id.cv_category_list);
        moreButton = (ImageView) findViewById(R.id.btnMore);

        // The three screen buttons only record their targetScreen code before calling
        // requestStorageAndOpen, so the permission result handler can later open the right screen.
        createButton.setAction(new GummyButton.a_2() {
            public void a(MotionEvent event) {
                targetScreen = 0;
                requestStorageAndOpen();
            }
        });

        savedButton.setAction(new GummyButton.a_2() {
            public void a(MotionEvent event) {
                targetScreen = 3;
                requestStorageAndOpen();
            }
        });

        favoriteButton.setAction(new GummyButton.a_2() {
            public void a(MotionEvent event) {
                targetScreen = 1;
                requestStorageAndOpen();
            }
        });

        // Whatever its view id suggests, this button opens the developer page in the store, and
        // only when a network is available.
        categoryButton.setAction(new GummyButton.a_2() {
            @Override
            public void a(MotionEvent event) {
                if (isNetworkAvailable()) {
                    openDeveloperPage();
                } else {
                    Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(MainActivity.this, moreButton);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.btnPrivacyPolicy:
                                if (isNetworkAvailable()) {
                                    startActivity(new Intent(getApplicationContext(), PrivacyPolicyActivity.class));
                                } else {
                                    Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            case R.id.btnShare:
                                shareApp();
                                return true;
                            case R.id.btnRate:
                                rateApp();
                                return true;
                            case R.id.btnConsent:
                                // Consent starts again from showConsentDialog, whose callbacks
                                // rebuild this screen through initViews.
                                b.d.a.c_2.f().d();
                                showConsentDialog();
                                return true;
                            case R.id.action_more:
                                if (isNetworkAvailable()) {
                                    openDeveloperPage();
                                } else {
                                    Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            // Unknown items are still reported as handled.
                            default:
                                return true;
                        }
                    }
                });
                //displaying the popup
                popup.show();
            }
        });
    }
}
