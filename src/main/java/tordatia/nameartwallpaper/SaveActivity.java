/*
 * Takes the rendered bitmap and the design data that were posted as sticky EventBus events, shows
 * the bitmap, and offers three actions: save it as a JPEG, share it, or save the editable design.
 * onCreate reads the bitmap and finishes at once if none was posted; it reads the DesignData only
 * when a bitmap exists. Save and share both go through saveImage, which branches on the mode field
 * that onClick sets just before the call. SaveDesignTask saves the design off the main thread and
 * shares the timestamp field with saveImage.
 */
package tordatia.nameartwallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import tordatia.nameartwallpaper.core.ArtRenderer;
import tordatia.nameartwallpaper.core.Constants;
import tordatia.nameartwallpaper.core.RatingDialog;
import tordatia.nameartwallpaper.customclass.LoadingDialog;
import tordatia.nameartwallpaper.design.DesignData;
import tordatia.nameartwallpaper.design.ImageItem;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {
    Bitmap bitmap = null;
    RelativeLayout backLayout;
    DesignData design;
    String fileName = "";
    LinearLayout saveLayout;

    ImageView quoteImage;
    TextView headerTitle;
    LoadingDialog progressHelper;
    // 0 saves to the gallery, 1 shares the image
    int mode = 0;
    Point screenSize;
    Context context;
    LinearLayout saveDesignLayout;
    String timestamp = "";
    LinearLayout shareLayout;

    /**
     * The scan result is ignored; the listener only fills scanFile's callback parameter.
     */
    class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        MediaScanCompletedListener() {
        }

        public void onScanCompleted(String s, Uri uri) {
        }
    }

    class SaveDesignTask extends AsyncTask<Void, String, Void> {
        SaveDesignTask() {
            // The timestamp is made on the calling thread when the task is built, so the folder
            // name is fixed before the background work starts. It is 14 digits, running from the
            // year down to the second. saveImage keeps this value, because it makes a timestamp
            // only when the field is empty.
            SaveActivity.this.timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        }

        protected void onPreExecute() {
            super.onPreExecute();
            String[] strArr = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
            // On API levels above LOLLIPOP_MR1 a runtime permission request with code 300 is sent;
            // the task then goes on to show the loading dialog.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                SaveActivity.this.requestPermissions(strArr, 300);
            }
            SaveActivity.this.progressHelper.showLoading();
        }

        protected Void doInBackground(Void... voidArr) {
            SaveActivity saveActivity = SaveActivity.this;
            // The bitmap is scaled to a square half the screen width on each side (a
            // 1080-pixel-wide screen gives 540 by 540). It is then passed to
            // ArtRenderer.saveDesign together with the design and the timestamp.
            ArtRenderer.saveDesign(saveActivity.context, saveActivity.design, saveActivity.timestamp, ArtRenderer.scaleBitmap(saveActivity.bitmap, saveActivity.screenSize.x / 2, saveActivity.screenSize.x / 2), null, "Design Saved");
            return null;
        }

        protected void onPostExecute(Void voidR) {
            // Publishes the timestamp through CreateFocusNFilter's static pendingFolder field
            // before confirming the save and offering the rating dialog.
            CreateFocusNFilter.pendingFolder = SaveActivity.this.timestamp;
            Toast.makeText(SaveActivity.this.context, "Design Saved", 0).show();
            SaveActivity.this.progressHelper.hideLoading();
            new RatingDialog(SaveActivity.this).showRatingDialog();
        }
    }

    public void shareFile(File file) {
        Intent intent;
        Uri fromFile;
        intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", context.getResources().getString(R.string.app_name));
        // The share text is Constants.currentPath, a newline, then the app name and a store link
        // built from this package name.
        intent.putExtra("android.intent.extra.TEXT", Constants.currentPath + "\nCreated via" + context.getResources().getString(R.string.app_name) + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.setType("image/jpeg");
        // Before N a file Uri is used. From N on, the file goes out as a content Uri from
        // FileProvider, because the platform rejects file Uris handed to other apps from that
        // level on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            fromFile = Uri.fromFile(file);
        } else {
            fromFile = FileProvider.getUriForFile(this, "tordatia.nameartwallpaper.fileprovider", file);
            intent.addFlags(1);
        }
        intent.putExtra("android.intent.extra.STREAM", fromFile);
        startActivity(intent);
    }

    public boolean saveImage() {
        String[] strArr = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(strArr, 300);
        }
        // Mode 0 names the file "nameart" plus the 14-digit timestamp. Mode 1 always writes
        // "nameart.jpg", so each share overwrites the previous shared file.
        if (this.mode == 0) {
            // An empty timestamp means none has been made yet. Once set, it is kept for the life
            // of the activity, so repeated gallery saves here write to the same file name.
            if (this.timestamp.equals("")) {
                this.timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
            }
            StringBuilder sb = new StringBuilder();
            sb.append("nameart");
            sb.append(this.timestamp);
            this.fileName = sb.toString();
        } else {
            this.fileName = "nameart";
        }
        try {
            // The directory is created when missing; a failed write is logged and told to the user.
            File file = new File(new File(Environment.getExternalStorageDirectory() + Constants.rootDir), this.fileName + ".jpg");
            file.getParentFile().mkdirs();
            OutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // The quality is 90. The stream is flushed and closed before the scan or share, so
                // the file is complete when other apps read it.
                this.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                if (this.mode == 0) {
                    Toast.makeText(this.context, "Name Art saved in gallery", Toast.LENGTH_SHORT).show();
                    // The new file is scanned so it shows up in the gallery. The broadcast below
                    // also names the whole root directory, as a file Uri before N and a
                    // FileProvider Uri from N on; both branches return true.
                    MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScanCompletedListener());
                    Intent intent;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(Environment.getExternalStorageDirectory() + Constants.rootDir)));
                        intent.addFlags(1);
                        sendBroadcast(intent);
                        return true;
                    }
                    intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", FileProvider.getUriForFile(this, "tordatia.nameartwallpaper.fileprovider", new File(Environment.getExternalStorageDirectory() + Constants.rootDir)));
                    intent.addFlags(1);
                    sendBroadcast(intent);
                    return true;
                }
                shareFile(file);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Toast.makeText(this.context, "Name Art not saved", Toast.LENGTH_SHORT).show();
        return false;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.ll_save) {
            this.mode = 0;
            // The rating dialog follows only a successful gallery save; share ignores saveImage's
            // result.
            if (saveImage()) {
                new RatingDialog(this).showRatingDialog();
            }
        } else if (view.getId() == R.id.ll_save_design_click) {
            new SaveDesignTask().execute(new Void[0]);
        } else if (view.getId() == R.id.ll_share) {
            this.mode = 1;
            saveImage();
        } else if (view.getId() == R.id.rl_back) {
            finish();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_save_fnf);
        this.context = this;
        this.progressHelper = new LoadingDialog(this);
        this.screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(this.screenSize);
        // getStickyEvent returns the latest posted ImageItem or null. It is called once to test
        // and again to read.
        if (EventBus.getDefault().getStickyEvent(ImageItem.class) != null) {
            this.bitmap = EventBus.getDefault().getStickyEvent(ImageItem.class).getBitmap();
        }
        this.quoteImage = (ImageView) findViewById(R.id.iv_quote);
        this.saveLayout = (LinearLayout) findViewById(R.id.ll_save);
        this.saveDesignLayout = (LinearLayout) findViewById(R.id.ll_save_design_click);
        this.shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        this.backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        this.headerTitle = (TextView) findViewById(R.id.tv_header_title);
        // The preview is a square 95% of the screen width, for example 1026 by 1026 on a
        // 1080-pixel-wide screen.
        this.quoteImage.setLayoutParams(new LinearLayout.LayoutParams((int) (((double) this.screenSize.x) * 0.95d), (int) (((double) this.screenSize.x) * 0.95d)));
        if (this.bitmap != null) {
            if (EventBus.getDefault().getStickyEvent(DesignData.class) != null) {
                this.design = EventBus.getDefault().getStickyEvent(DesignData.class);
            }
            this.quoteImage.setImageBitmap(this.bitmap);
        } else {
            // With no bitmap there is nothing to save, so the activity closes; the listeners below
            // are still attached before it goes.
            finish();
        }
        this.saveLayout.setOnClickListener(this);
        this.saveDesignLayout.setOnClickListener(this);
        this.shareLayout.setOnClickListener(this);
        this.backLayout.setOnClickListener(this);
        this.headerTitle.setText("Save Name Art".toUpperCase());
    }

    protected void onDestroy() {
        super.onDestroy();
        // Sticky events persist in EventBus, so removing DesignData here keeps a later
        // SaveActivity from picking up this screen's design.
        EventBus.getDefault().removeStickyEvent(DesignData.class);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }
}
