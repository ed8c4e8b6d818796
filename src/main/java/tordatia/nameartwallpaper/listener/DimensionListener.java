/*
 * Callback that reports a new width and height pair as two ints.
 */
package tordatia.nameartwallpaper.listener;

public interface DimensionListener {
  void onSizeChanged(int originalWidth, int originalHeight);
}
