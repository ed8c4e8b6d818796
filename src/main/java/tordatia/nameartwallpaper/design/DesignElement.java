/*
 * Holds everything about one placed item of a design, either text or an image, as plain fields
 * with getters and setters and no checks. Sizes, offsets and positions are stored unscaled, and
 * DesignView multiplies them by its scale when it builds views. DesignView reads only the text,
 * image, style and placement fields, not the stored editor views.
 */
package tordatia.nameartwallpaper.design;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DesignElement {
    /**
     * hasBackground gates backgroundColor: DesignView applies the colour only when this is true.
     */
    private boolean overline,underline,hasBackground;
    boolean stroke,shadow;
    /**
     * Editor views tied to this element. They are only stored here; DesignView builds its own
     * views instead of using them.
     */
    private ImageView maskView,deleteHandle,zoomHandle,editHandle;
    private RelativeLayout container;
    /**
     * DesignView scales textSize and lineSpacing and then truncates them, e.g. 45 at scale 0.5
     * gives 22. gravity goes straight to TextView.setGravity. A tintColor of -1 means no tint for
     * image elements.
     */
    private int backgroundColor,textColor,textSize, lineSpacing,fontType,gravity,tintColor;
    /**
     * strokeWidth is scaled and then rounded, e.g. 3 at scale 0.5 gives 1.5, which rounds to 2.
     * The stroke and shadow colours are applied only when their flags are set.
     */
    int strokeWidth,strokeColor,shadowColor;
    private OutlinedTextView textView;
    private String text,fontPath;
    /**
     * Position in unscaled design units; DesignView scales and truncates it, e.g. 101 at scale 0.5
     * gives 50. rotation is in degrees and is applied without scaling.
     */
    private float positionX,positionY,rotation;
    /**
     * Offsets are scaled and then truncated to int when drawn, so 2.7 at scale 1 becomes 2.
     * shadowWidth is scaled and then rounded.
     */
    float shadowWidth,shadowX,shadowY;
    /**
     * Unscaled box size; DesignView sizes the element's container to these values times scale.
     */
    private int width,height;
    /**
     * Bitmap shown when type is 1; kept by reference.
     */
    private Bitmap image;
    /**
     * DesignView renders type 0 as text and type 1 as an image; any other value leaves an empty
     * container. opacity is a percentage starting at 100, so 60 gives alpha 0.6.
     */
    private int type, opacity=100;
    private int fontIndex;
    /**
     * The only font field DesignView applies; fontIndex, fontPath and fontType are just stored
     * here.
     */
    private Typeface typeface;

    public int getFontIndex() {
        return fontIndex;
    }
    public String getFontPath() {
        return fontPath;
    }
    public int getFontType() {
        return fontType;
    }
    public OutlinedTextView getTextView() {
        return textView;
    }
    public int getType() {
        return type;
    }

    public boolean hasBackground() {
        return hasBackground;
    }

    public boolean isShadow() {
        return shadow;
    }

    public boolean isStroke() {
        return stroke;
    }
    public boolean isOverline() {
        return overline;
    }
    public boolean isUnderline() {
        return underline;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public ImageView getZoomHandle() {
        return zoomHandle;
    }

    public ImageView getMaskView() {
        return maskView;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getShadowWidth() {
        return shadowWidth;
    }

    public float getShadowX() {
        return shadowX;
    }

    public float getShadowY() {
        return shadowY;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public String getText() {
        return text;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }
    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getTextSize() {
        return textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getGravity() {
        return gravity;
    }

    public void setZoomHandle(ImageView zoomHandle) {
        this.zoomHandle = zoomHandle;
    }
    public ImageView getDeleteHandle() {
        return deleteHandle;
    }

    public ImageView getEditHandle() {
        return editHandle;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getOpacity() {
        return opacity;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public int getShadowColor() {
        return shadowColor;
    }
    public void setHasBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setMaskView(ImageView maskView) {
        this.maskView = maskView;
    }
    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setShadowY(float shadowY) {
        this.shadowY = shadowY;
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    public void setEditHandle(ImageView editHandle) {
        this.editHandle = editHandle;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    public void setOverline(boolean overline) {
        this.overline = overline;
    }

    public void setShadowX(float shadowX) {
        this.shadowX = shadowX;
    }

    public void setTextView(OutlinedTextView textView) {
        this.textView = textView;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setShadowWidth(float shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public void setDeleteHandle(ImageView deleteHandle) {
        this.deleteHandle = deleteHandle;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getTintColor() {
        return tintColor;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }
}
