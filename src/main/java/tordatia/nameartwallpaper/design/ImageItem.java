/*
 * Wraps one bitmap, stored and returned by reference without copying.
 */
package tordatia.nameartwallpaper.design;

import android.graphics.Bitmap;

public class ImageItem {
    Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
