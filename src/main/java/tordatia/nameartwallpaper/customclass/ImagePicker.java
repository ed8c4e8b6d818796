/*
 * Starts the two outside activities the editor relies on: a chooser for image content, and the
 * crop activity working on a file shared through the app's FileProvider. These methods only start
 * activities; the caller reads results later. getPickedImage decodes the returned URI. A crop
 * leaves its result in the very file passed to the edit methods, because its output URI is its
 * input URI.
 */
package tordatia.nameartwallpaper.customclass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.EventBus;

import tordatia.nameartwallpaper.core.ArtRenderer;
import tordatia.nameartwallpaper.design.ImageItem;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Picks a picture from the gallery and hands a picture to the device's crop activity. Results come
 * back to the activity's onActivityResult under the request code given.
 */
public class ImagePicker {

    /**
     * Starts the activities and receives their results. It is also the Context for decoding and
     * for the FileProvider.
     */
    Activity activity;
    String title;
    /**
     * Passed to decodeSampledBitmap as the size the picked image is brought to.
     */
    int maxSize;

    public ImagePicker(Activity activity, String title, int count, int maxSize) {
        this.activity = activity;
        this.title = title;
        this.maxSize = maxSize;
    }

    public void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }

    /**
     * Decodes the picked image, downsampled to about maxSize. Returns null when it can't be opened.
     */
    public Bitmap getPickedImage(int requestCode, int resultCode, Intent data) {
        // Precondition: data is a non-null result intent carrying the picked URI.
        try {
            return ArtRenderer.decodeSampledBitmap(activity, data.getData(), maxSize);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void editLayerImage(File file) {
        // Request code 3 tells a layer picture's crop apart from the background crop's 4 when the
        // result returns.
        editImage(file, 3);
    }

    public void editBackgroundImage(File file) {
        editImage(file, 4);
    }

    /**
     * Writes the sticky ImageItem's bitmap to file and asks the crop activity to edit it in place.
     */
    private void editImage(File file, int requestCode) {
        // Precondition: a sticky ImageItem has been posted on the default EventBus. Otherwise
        // getStickyEvent gives null and this line throws NullPointerException. The bitmap is
        // written first so the crop opens the current picture.
        ArtRenderer.saveBitmap(file.getAbsolutePath(), EventBus.getDefault().getStickyEvent(ImageItem.class).getBitmap());
        // The authority must match the provider declared for the app, and file must lie in a
        // directory that provider shares, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "tordatia.nameartwallpaper.fileprovider", file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Output goes to the same URI as the input, so the crop overwrites file and the caller
        // reads the result back from it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The crop activity needs both grants: read to open the picture and write to save over it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
