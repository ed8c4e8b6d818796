package tordatia.nameartwallpaper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import tordatia.nameartwallpaper.customclass.StickerViewFactory;
import tordatia.nameartwallpaper.design.DesignElement;

// Applies the text panel's actions to the currently selected layer.
class StyleListener extends CreateFocusNFilter.TextPanel {
    /**
     * The owning editor; every action reads and writes its labels, selectedLayerIndex and views.
     */
    final CreateFocusNFilter filter;

    StyleListener(CreateFocusNFilter filter, Context context, AttributeSet attrs, DesignElement elem) {
        filter.super(context, attrs, elem);
        this.filter = filter;
    }

    /**
     * Stores the font's index and sets the font type to 0, a listed font. The model is
     * updated before the view so both hold the same typeface.
     */
    @Override
    public void onFontPicked(Typeface tf, int index) {
        filter.labels.get(filter.selectedLayerIndex).setFontType(0);
        filter.labels.get(filter.selectedLayerIndex).setFontIndex(index);
        filter.labels.get(filter.selectedLayerIndex).setTypeface(tf);
        filter.labels.get(filter.selectedLayerIndex).getTextView().setTypeface(tf);
    }

    @Override
    public void onFontColor(int color) {
        // Model and text view are set together so a saved layer matches what is on screen.
        filter.labels.get(filter.selectedLayerIndex).setTextColor(color);
        filter.labels.get(filter.selectedLayerIndex).getTextView().setTextColor(color);
    }

    @Override
    public void setLineSpacing2(int val) {
        // The value is an added line spacing with a multiplier of 1, so 0 gives the font's normal
        // spacing.
        filter.labels.get(filter.selectedLayerIndex).getTextView().setLineSpacing(val, 1f);
        filter.labels.get(filter.selectedLayerIndex).setLineSpacing(val);
    }

    @Override
    public void setOpacity(int progress) {
        filter.labels.get(filter.selectedLayerIndex).setOpacity(progress);
        // Progress runs 0 to 100 and is cast to float before dividing; with int division every
        // value below 100 would give alpha 0. For example, 40 gives 0.4.
        filter.labels.get(filter.selectedLayerIndex).getTextView().setAlpha((float)progress / 100);
    }

    @Override
    public void setRotation(int progress) {
        // The whole container is rotated, not only the text, so the selection frame turns with it.
        filter.labels.get(filter.selectedLayerIndex).getContainer().setRotation(progress);
        filter.labels.get(filter.selectedLayerIndex).setRotation(progress);
    }

    @Override
    public void onHighlightColor() {
        // Same launch sequence as the other colour buttons, apart from the first number. The start
        // colour comes from preferences and falls back to the fixed colour when the key is unset.
        com.jaredrummler.android.colorpicker.ColorPickerDialog.Builder builder = com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder();
        builder.setDialogId(3);
        builder.setDialogType(0);
        builder.setShowAlphaSlider(false);
        builder.setColor(filter.prefs.getInt(tordatia.nameartwallpaper.core.Constants.cardColorKey, Color.parseColor("#302e2f")));
        builder.setShowColorShades(false);
        builder.show(filter);
    }

    @Override
    public void setShadowRadius(int val) {
        filter.labels.get(filter.selectedLayerIndex).setShadowWidth(val);
        // Without the invalidate, the new shadow may not be drawn until the next layout pass.
        filter.labels.get(filter.selectedLayerIndex).getTextView().setShadowWidth(val);
        filter.labels.get(filter.selectedLayerIndex).getTextView().invalidate();
    }

    @Override
    public void setShadowX2(int val) {
        filter.labels.get(filter.selectedLayerIndex).setShadowX(val);
        filter.labels.get(filter.selectedLayerIndex).getTextView().setShadowX(val);
        filter.labels.get(filter.selectedLayerIndex).getTextView().invalidate();
    }

    @Override
    public void setShadowY2(int val) {
        filter.labels.get(filter.selectedLayerIndex).setShadowY(val);
        filter.labels.get(filter.selectedLayerIndex).getTextView().setShadowY(val);
        filter.labels.get(filter.selectedLayerIndex).getTextView().invalidate();
    }

    @Override
    public void setStrokeWidth(int val) {
        filter.labels.get(filter.selectedLayerIndex).setStrokeWidth(val);
        // The view takes the width read back from the layer, so view and model always agree.
        filter.labels.get(filter.selectedLayerIndex).getTextView().setStrokeWidth(filter.labels.get(filter.selectedLayerIndex).getStrokeWidth());
        filter.labels.get(filter.selectedLayerIndex).getTextView().invalidate();
    }

    @Override
    public void setFontSize(int val) {
        // This is the only setter here that checks selectedIndex against the layer count; an
        // out-of-range index makes it do nothing.
        if (filter.selectedLayerIndex < filter.labels.size()) {
            filter.labels.get(filter.selectedLayerIndex).setTextSize(val);
            filter.labels.get(filter.selectedLayerIndex).getTextView().setTextSize(filter.labels.get(filter.selectedLayerIndex).getTextSize());
        }
    }

    /**
     * Same launch sequence as onHighlightColor with a different first number.
     */
    @Override
    public void onStrokeColor() {
        com.jaredrummler.android.colorpicker.ColorPickerDialog.Builder builder = com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder();
        builder.setDialogId(5);
        builder.setDialogType(0);
        builder.setShowAlphaSlider(false);
        builder.setColor(filter.prefs.getInt(tordatia.nameartwallpaper.core.Constants.cardColorKey, Color.parseColor("#302e2f")));
        builder.setShowColorShades(false);
        builder.show(filter);
    }

    @Override
    public void onShadowColor() {
        com.jaredrummler.android.colorpicker.ColorPickerDialog.Builder builder = com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder();
        builder.setDialogId(6);
        builder.setDialogType(0);
        builder.setShowAlphaSlider(false);
        builder.setColor(filter.prefs.getInt(tordatia.nameartwallpaper.core.Constants.cardColorKey, Color.parseColor("#302e2f")));
        builder.setShowColorShades(false);
        builder.show(filter);
    }

    /**
     * Fonts from a folder set the font type to 1 and store the font file's path; fonts from the
     * list set it to 0.
     */
    @Override
    public void onFolderFontPicked(Typeface tf, String folder) {
        filter.labels.get(filter.selectedLayerIndex).setFontType(1);
        filter.labels.get(filter.selectedLayerIndex).setFontPath(folder);
        filter.labels.get(filter.selectedLayerIndex).setTypeface(tf);
        filter.labels.get(filter.selectedLayerIndex).getTextView().setTypeface(tf);
    }

    @Override
    public void setTextAlign(int alignment) {
        filter.labels.get(filter.selectedLayerIndex).setGravity(alignment);
        filter.labels.get(filter.selectedLayerIndex).getTextView().setGravity(alignment);
    }

    @Override
    public void onVerticalCenter() {
        // The container is measured first so the measured height reflects the current text. Width
        // is capped at 95% of the screen.
        filter.labels.get(filter.selectedLayerIndex).getContainer().measure(
                View.MeasureSpec.makeMeasureSpec((int)(filter.screenWidth * 0.95), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Centres on a square of 95% screen width, with integer halves. For example, width 1080
        // gives 1026/2 = 513; a height of 200 gives y = 513 - 100 = 413.
        filter.labels.get(filter.selectedLayerIndex).setPositionY((float) ((int)(filter.screenWidth * 0.95) / 2 -
                filter.labels.get(filter.selectedLayerIndex).getContainer().getMeasuredHeight() / 2));
        // The container is moved from the stored value so model and view keep the same y.
        filter.labels.get(filter.selectedLayerIndex).getContainer().setY(filter.labels.get(filter.selectedLayerIndex).getPositionY());
    }

    @Override
    public void onHighlightToggled(boolean isChecked) {
        filter.labels.get(filter.selectedLayerIndex).setHasBackground(isChecked);
        if (isChecked) {
            // Only the view is cleared when turned off; the stored background colour is kept, so
            // turning it back on restores it.
            filter.labels.get(filter.selectedLayerIndex).getTextView().setBackgroundColor(filter.labels.get(filter.selectedLayerIndex).getBackgroundColor());
        } else {
            filter.labels.get(filter.selectedLayerIndex).getTextView().setBackgroundColor(Color.TRANSPARENT);
        }
        filter.updatePanelDetails(0);
    }

    @Override
    public void onCloseText() {
        filter.showPanel(4);
    }

    @Override
    public void onHorizontalCenter() {
        filter.labels.get(filter.selectedLayerIndex).getContainer().measure(
                View.MeasureSpec.makeMeasureSpec(filter.labels.get(filter.selectedLayerIndex).getContainer().getLayoutParams().width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Mirrors onVerticalCenter on the x axis, with the box measured at its own width so that
        // short and long text centre alike. For example, width 1080 and a box 300 wide give
        // x = 513 - 150 = 363.
        filter.labels.get(filter.selectedLayerIndex).setPositionX((float) ((int) (filter.screenWidth * 0.95) / 2 -
                filter.labels.get(filter.selectedLayerIndex).getContainer().getMeasuredWidth() / 2));
        filter.labels.get(filter.selectedLayerIndex).getContainer().setX(filter.labels.get(filter.selectedLayerIndex).getPositionX());
    }

    @Override
    public void onUnderline() {
        // Toggles only the underline bit, keeping the view's other paint flags.
        if (filter.labels.get(filter.selectedLayerIndex).isUnderline()) {
            filter.labels.get(filter.selectedLayerIndex).setUnderline(false);
            filter.labels.get(filter.selectedLayerIndex).getTextView().setPaintFlags(filter.labels.get(filter.selectedLayerIndex).getTextView().getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        } else {
            filter.labels.get(filter.selectedLayerIndex).setUnderline(true);
            filter.labels.get(filter.selectedLayerIndex).getTextView().setPaintFlags(filter.labels.get(filter.selectedLayerIndex).getTextView().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    public void onShadowToggled(boolean isChecked) {
        filter.labels.get(filter.selectedLayerIndex).setShadow(isChecked);
        if (isChecked) {
            filter.labels.get(filter.selectedLayerIndex).getTextView().setShadow(isChecked);
            // The stored width and colour are reapplied on enable, so values changed while the
            // shadow was off take effect.
            filter.labels.get(filter.selectedLayerIndex).getTextView().setShadowWidth((int)filter.labels.get(filter.selectedLayerIndex).getShadowWidth());
            filter.labels.get(filter.selectedLayerIndex).getTextView().setShadowColor(filter.labels.get(filter.selectedLayerIndex).getShadowColor());
        } else {
            filter.labels.get(filter.selectedLayerIndex).getTextView().setShadow(false);
        }
        filter.labels.get(filter.selectedLayerIndex).getTextView().invalidate();
        filter.updatePanelDetails(0);
    }

    @Override
    public void onStrokeToggled(boolean isChecked) {
        filter.labels.get(filter.selectedLayerIndex).setStroke(isChecked);
        if (isChecked) {
            // Colour and width are set before stroke is switched on, so the first redraw already
            // uses them.
            filter.labels.get(filter.selectedLayerIndex).getTextView().setStrokeColor(filter.labels.get(filter.selectedLayerIndex).getStrokeColor());
            filter.labels.get(filter.selectedLayerIndex).getTextView().setStrokeWidth(filter.labels.get(filter.selectedLayerIndex).getStrokeWidth());
            filter.labels.get(filter.selectedLayerIndex).getTextView().setStroke(isChecked);
            filter.labels.get(filter.selectedLayerIndex).getTextView().invalidate();
        } else {
            filter.labels.get(filter.selectedLayerIndex).getTextView().setStroke(isChecked);
            filter.labels.get(filter.selectedLayerIndex).getTextView().invalidate();
        }
        filter.updatePanelDetails(0);
    }

    @Override
    public void onSelectCustomColor() {
        com.jaredrummler.android.colorpicker.ColorPickerDialog.Builder builder = com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder();
        builder.setDialogId(0);
        builder.setDialogType(0);
        builder.setShowAlphaSlider(false);
        builder.setColor(filter.prefs.getInt(tordatia.nameartwallpaper.core.Constants.cardColorKey, Color.parseColor("#302e2f")));
        builder.setShowColorShades(false);
        builder.show(filter);
    }

    @Override
    public void onDuplicateLayer() {
        StickerViewFactory builder = new StickerViewFactory();
        // Builds a new element from the selected layer's model, so later edits to either one do
        // not share views.
        DesignElement dup = builder.buildFromModel(CreateFocusNFilter.mContext, filter.labels.get(filter.selectedLayerIndex));
        // Adding the copy at the end and pointing selectedIndex at it makes the copy the
        // selection. Its container is added last, so it draws on top.
        filter.labels.add(dup);
        filter.selectedLayerIndex = filter.labels.size() - 1;
        filter.mainView.addView(dup.getContainer());
        // Tags are refreshed before highlighting so the new index is already known.
        filter.refreshLayerTags();
        filter.highlightLayer(filter.selectedLayerIndex);
        filter.showPanel(dup.getType());
    }

    @Override
    public void onMoveBottom() {
        // Each tap nudges by 5. The model is changed first and the container follows it.
        filter.labels.get(filter.selectedLayerIndex).setPositionY(filter.labels.get(filter.selectedLayerIndex).getPositionY() + 5.0F);
        filter.labels.get(filter.selectedLayerIndex).getContainer().setY(filter.labels.get(filter.selectedLayerIndex).getPositionY());
    }

    @Override
    public void onMoveLeft() {
        filter.labels.get(filter.selectedLayerIndex).setPositionX(filter.labels.get(filter.selectedLayerIndex).getPositionX() - 5.0F);
        filter.labels.get(filter.selectedLayerIndex).getContainer().setX(filter.labels.get(filter.selectedLayerIndex).getPositionX());
    }

    @Override
    public void onMoveRight() {
        filter.labels.get(filter.selectedLayerIndex).setPositionX(filter.labels.get(filter.selectedLayerIndex).getPositionX() + 5.0F);
        filter.labels.get(filter.selectedLayerIndex).getContainer().setX(filter.labels.get(filter.selectedLayerIndex).getPositionX());
    }

    @Override
    public void onMoveTop() {
        filter.labels.get(filter.selectedLayerIndex).setPositionY(filter.labels.get(filter.selectedLayerIndex).getPositionY() - 5.0F);
        filter.labels.get(filter.selectedLayerIndex).getContainer().setY(filter.labels.get(filter.selectedLayerIndex).getPositionY());
    }

    @Override
    public void onIncreaseSize() {
        // Size steps by 1 and stops at 200; at 200 a tap changes nothing and the panel is not
        // refreshed.
        if (filter.labels.get(filter.selectedLayerIndex).getTextSize() < 200) {
            filter.labels.get(filter.selectedLayerIndex).setTextSize(filter.labels.get(filter.selectedLayerIndex).getTextSize() + 1);
            filter.labels.get(filter.selectedLayerIndex).getTextView().setTextSize(filter.labels.get(filter.selectedLayerIndex).getTextSize());
            filter.updatePanelDetails(0);
        }
    }

    @Override
    public void onDecreaseSize() {
        // Lower bound is 4; a tap at 4 changes nothing.
        if (filter.labels.get(filter.selectedLayerIndex).getTextSize() > 4) {
            filter.labels.get(filter.selectedLayerIndex).setTextSize(filter.labels.get(filter.selectedLayerIndex).getTextSize() - 1);
            filter.labels.get(filter.selectedLayerIndex).getTextView().setTextSize(filter.labels.get(filter.selectedLayerIndex).getTextSize());
            filter.updatePanelDetails(0);
        }
    }
}
