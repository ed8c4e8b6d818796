/*
 * Lists the files kept in a folder on external storage as a grid and opens a tapped one in
 * ImageViewActivity. onCreate configures the shared ImageLoader, inflates the layout and stores
 * the screen width, then starts LoadImagesTask. That task shows a progress dialog and runs
 * loadImagePaths off the main thread to fill loadedPaths. Back on the main thread it either binds
 * a GridAdapter over those paths or hides the grid and shows the empty-state text.
 */
package tordatia.nameartwallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import tordatia.nameartwallpaper.adapter.GridAdapter;
import tordatia.nameartwallpaper.customclass.CustomTextViewTypeface2;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {

    ArrayList<String> loadedPaths;
    /**
     * Public and static, so it can be read without an instance; it holds the width from the latest
     * onCreate and stays 0 until the first one runs.
     */
    public static int screenWidth;
    File[] imageFiles;
    /**
     * loadImagePaths appends to this list and returns the same object, so a second scan on one
     * instance would list each path twice.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    GridView gridView;
    ImageView backButton;
    CustomTextViewTypeface2 emptyText;

    /**
     * Initialises the process-wide ImageLoader singleton with thread priority 3, one cached size
     * per image in memory, MD5-hashed disk cache file names, and last-in-first-out queueing so the
     * most recently requested images load first.
     */
    public static void setupImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupImageLoader(getApplicationContext());
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.showImageOnFail(0);
        options.showImageOnLoading(0xFF00FF00);
        options.showImageForEmptyUri(0xFF000000);
        options.cacheInMemory(true);
        options.cacheOnDisk(true);
        // RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory at
        // the cost of alpha and colour depth.
        options.bitmapConfig(Bitmap.Config.RGB_565);
        options.build();

        setContentView(R.layout.activity_save__images__show);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        backButton = findViewById(R.id.btn_back_image);
        emptyText = findViewById(R.id.nullText);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageGridActivity.this.onBackPressed();
            }
        });
        gridView = (GridView) findViewById(R.id.gridView1);
        int currentapiVersion = Build.VERSION.SDK_INT;
        // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a serial executor, so
        // the thread pool is chosen to let this scan run beside other tasks; on older releases
        // execute already runs tasks in parallel.
        if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
            LoadImagesTask task = new LoadImagesTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            LoadImagesTask task = new LoadImagesTask();
            task.execute();
        }
    }

    /**
     * Runs on the task's background thread. Every entry whose absolute path does not contain
     * "SavedFNF" is kept, subfolders included, in listFiles order; for example, a.png and
     * SavedFNF_2.png give just the a.png path. Each kept path is also logged.
     */
    public ArrayList<String> loadImagePaths() {

        // The folder name is the app_name string resource. If the folder can't be created or
        // listed, the list comes back empty.
        File direct = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));

        if (!direct.exists()) {
            direct.mkdirs();
        }
        if (direct.isDirectory()) {
            imageFiles = direct.listFiles();

            // listFiles returns null when the folder cannot be read, and the loop test turns that
            // into an empty result.
            for (int i = 0; imageFiles != null && i < imageFiles.length; i++) {
                if (!imageFiles[i].getAbsolutePath().contains("SavedFNF")) {
                    imagePaths.add(imageFiles[i].getAbsolutePath());
                    Log.e("Path " + i + " : ", imageFiles[i].getAbsolutePath());
                }
            }

        }
        return imagePaths;
    }

    /**
     * An inner class, so it writes loadedPaths and touches the activity's views directly. Its
     * Boolean result is always false, and onPostExecute does not act on it.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ImageGridActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            loadedPaths = loadImagePaths();
            return false;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Boolean arg0) {
            super.onPostExecute(arg0);
            progressDialog.dismiss();
            try {
                // A null or empty list hides the grid and shows emptyText; any non-empty list
                // installs a new adapter on the grid.
                if ((loadedPaths != null) && (loadedPaths.size() > 0)) {
                    emptyText.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    final GridAdapter imageAdapter = new GridAdapter(ImageGridActivity.this, loadedPaths);
                    gridView.setAdapter(imageAdapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent i = new Intent(
                                    getApplicationContext(),
                                    ImageViewActivity.class);
                            i.putExtra("imageID", imageAdapter.getItem(position));
                            startActivity(i);
                            // Finishing removes the grid from the back stack, so it is rebuilt
                            // from disk the next time it opens and reflects any delete made in the
                            // viewer.
                            finish();
                        }
                    });
                } else {
                    gridView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
    }

}
