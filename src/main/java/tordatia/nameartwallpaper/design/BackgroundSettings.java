package tordatia.nameartwallpaper.design;

import android.graphics.Bitmap;

/**
 * Background of one design: image, overlay color, overlay opacity, blur radius and size.
 */
public class BackgroundSettings {

    private boolean enabled;
    private String title,name;
    private int backgroundColor,opacity,blurRadius;
    private Bitmap bitmap;
    private int order;
    private int width,height;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Percent from 0 to 100. DesignView divides it by 100 for the overlay alpha, so 40 gives 0.4.
     * The default of 0 leaves the overlay invisible.
     */
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public String getTitle() {
        return title;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
