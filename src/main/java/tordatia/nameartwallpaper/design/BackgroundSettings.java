/*
 * Mutable holder for one design's background. Every setter stores its value as given with no
 * checks, and every getter returns the last value set, or the field default (false, null or 0)
 * before that.
 */
package tordatia.nameartwallpaper.design;

import android.graphics.Bitmap;

/**
 * Background of one design: its source (a solid colour, a bundled template, a stored bitmap, an
 * image file or a gradient), the overlay colour and opacity, and whether it is blurred.
 */
public class BackgroundSettings {

    private boolean blur;
    /**
     * gradientColors is kept as one String and gradientOrientation as an int; neither is parsed or
     * checked here.
     */
    private String imagePath,gradientColors;
    /**
     * overlayOpacity is a percentage: DesignView divides it by 100, so 40 gives an overlay alpha
     * of 0.4. sourceType is an int code with no range check here.
     */
    private int overlayColor,overlayOpacity,sourceType;
    /**
     * Held by reference; the bitmap is not copied or recycled here.
     */
    private Bitmap bitmap;
    private int gradientOrientation;
    private int templateColor,templateIndex;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setOverlayOpacity(int overlayOpacity) {
        this.overlayOpacity = overlayOpacity;
    }

    public void setTemplateColor(int templateColor) {
        this.templateColor = templateColor;
    }

    public void setTemplateIndex(int templateIndex) {
        this.templateIndex = templateIndex;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getSourceType() {
        return sourceType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isBlur() {
        return blur;
    }

    public void setBlur(boolean blur) {
        this.blur = blur;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }
    public int getOverlayColor() {
        return overlayColor;
    }

    public int getOverlayOpacity() {
        return overlayOpacity;
    }

    public int getTemplateColor() {
        return templateColor;
    }

    public int getTemplateIndex() {
        return templateIndex;
    }

    public String getGradientColors() {
        return gradientColors;
    }

    public int getGradientOrientation() {
        return gradientOrientation;
    }

    public void setGradientColors(String gradientColors) {
        this.gradientColors = gradientColors;
    }

    public void setGradientOrientation(int gradientOrientation) {
        this.gradientOrientation = gradientOrientation;
    }
}
