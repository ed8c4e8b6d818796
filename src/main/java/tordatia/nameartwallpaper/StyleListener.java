/*
 * Relays text-panel events to the layer at filter.selectedIndex in filter.layers. Each style or
 * position handler writes the new value both to the DesignElement model and to that layer's text
 * view or container, so the stored design and the screen agree. Colour actions instead open a
 * colour picker on the editor, each with its own dialog id. The three toggles and the size steps
 * also call updatePanelDetails(0). Every handler except the colour actions and onCloseText indexes
 * layers with selectedIndex, so a valid selection must exist first; only setFontSize checks it
 * against the list size.
 */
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
    final CreateFocusNFilter filter;

    StyleListener(CreateFocusNFilter filter, Context context, AttributeSet attrs, DesignElement elem) {
        // TextPanel is an inner class of CreateFocusNFilter, so the qualified filter.super call
        // gives it the editor as its enclosing instance, the same one kept in the field.
        filter.super(context, attrs, elem);
        this.filter = filter;
    }

    /**
     * Stores the font's index and sets the font type to 0, a listed font. The model is
     * updated before the view so both hold the same typeface.
     */
    @Override
    public void onFontPicked(Typeface tf, int index) {
        filter.layers.get(filter.selectedIndex).setFontType(0);
        filter.layers.get(filter.selectedIndex).setFontIndex(index);
        filter.layers.get(filter.selectedIndex).setTypeface(tf);
        filter.layers.get(filter.selectedIndex).getTextView().setTypeface(tf);
    }

    @Override
    public void onFontColor(int color) {
        filter.layers.get(filter.selectedIndex).setTextColor(color);
        filter.layers.get(filter.selectedIndex).getTextView().setTextColor(color);
    }

    @Override
    public void setLineSpacing(int val) {
        // TextView.setLineSpacing takes extra spacing plus a multiplier, so val is added as extra
        // space and the multiplier of 1 keeps the normal line height.
        filter.layers.get(filter.selectedIndex).getTextView().setLineSpacing(val, 1f);
        filter.layers.get(filter.selectedIndex).setLineSpacing(val);
    }

    @Override
    public void setOpacity(int progress) {
        // Progress is stored as 0 to 100 and turned into a view alpha of 0 to 1; for example, 40
        // gives 0.4.
        filter.layers.get(filter.selectedIndex).setOpacity(progress);
        filter.layers.get(filter.selectedIndex).getTextView().setAlpha((float)progress / 100);
    }

    @Override
    public void setRotation(int progress) {
        // View rotation is in degrees about the container's pivot, so the whole box turns, not
        // only the text.
        filter.layers.get(filter.selectedIndex).getContainer().setRotation(progress);
        filter.layers.get(filter.selectedIndex).setRotation(progress);
    }

    @Override
    public void onHighlightColor() {
        com.jaredrummler.android.colorpicker.ColorPickerDialog.Builder builder = com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder();
        // Dialog ids 0, 3, 5 and 6 are used across the colour actions here; the library returns
        // the id with the chosen colour so the result can be routed to the right property.
        builder.setDialogId(3);
        builder.setDialogType(0);
        builder.setShowAlphaSlider(false);
        builder.setColor(filter.prefs.getInt(tordatia.nameartwallpaper.core.Constants.cardColorKey, Color.parseColor("#302e2f")));
        builder.setShowColorShades(false);
        builder.show(filter);
    }

    @Override
    public void setShadowRadius(int val) {
        // Model first, then view, then invalidate so the text view redraws with the new shadow
        // straight away; setShadowX and setShadowY follow the same order.
        filter.layers.get(filter.selectedIndex).setShadowWidth(val);
        filter.layers.get(filter.selectedIndex).getTextView().setShadowWidth(val);
        filter.layers.get(filter.selectedIndex).getTextView().invalidate();
    }

    @Override
    public void setShadowX(int val) {
        filter.layers.get(filter.selectedIndex).setShadowX(val);
        filter.layers.get(filter.selectedIndex).getTextView().setShadowX(val);
        filter.layers.get(filter.selectedIndex).getTextView().invalidate();
    }

    @Override
    public void setShadowY(int val) {
        filter.layers.get(filter.selectedIndex).setShadowY(val);
        filter.layers.get(filter.selectedIndex).getTextView().setShadowY(val);
        filter.layers.get(filter.selectedIndex).getTextView().invalidate();
    }

    @Override
    public void setStrokeWidth(int val) {
        filter.layers.get(filter.selectedIndex).setStrokeWidth(val);
        // The view gets the width read back from the model rather than val, so it draws whatever
        // value the model actually stores.
        filter.layers.get(filter.selectedIndex).getTextView().setStrokeWidth(filter.layers.get(filter.selectedIndex).getStrokeWidth());
        filter.layers.get(filter.selectedIndex).getTextView().invalidate();
    }

    @Override
    public void setFontSize(int val) {
        // The size is applied only when selectedIndex is inside the list; otherwise the call does
        // nothing.
        if (filter.selectedIndex < filter.layers.size()) {
            filter.layers.get(filter.selectedIndex).setTextSize(val);
            filter.layers.get(filter.selectedIndex).getTextView().setTextSize(filter.layers.get(filter.selectedIndex).getTextSize());
        }
    }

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
        filter.layers.get(filter.selectedIndex).setFontType(1);
        filter.layers.get(filter.selectedIndex).setFontPath(folder);
        filter.layers.get(filter.selectedIndex).setTypeface(tf);
        filter.layers.get(filter.selectedIndex).getTextView().setTypeface(tf);
    }

    @Override
    public void setTextAlign(int alignment) {
        // The same alignment value is kept in the model and given to the view as its gravity.
        filter.layers.get(filter.selectedIndex).setGravity(alignment);
        filter.layers.get(filter.selectedIndex).getTextView().setGravity(alignment);
    }

    @Override
    public void onVerticalCenter() {
        // Measures the box at most 95% of the screen width wide with free height, so
        // getMeasuredHeight below reflects the wrapped text.
        filter.layers.get(filter.selectedIndex).getContainer().measure(
                View.MeasureSpec.makeMeasureSpec((int)(filter.screenWidth * 0.95), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Places the box's middle at half of 95% of the screen width. For example, width 1080
        // gives 1026 / 2 = 513, and a box 200 high gets y = 513 - 100 = 413.
        filter.layers.get(filter.selectedIndex).setPositionY((int)(filter.screenWidth * 0.95) / 2 -
                filter.layers.get(filter.selectedIndex).getContainer().getMeasuredHeight() / 2);
        filter.layers.get(filter.selectedIndex).getContainer().setY(filter.layers.get(filter.selectedIndex).getPositionY());
    }

    @Override
    public void onHighlightToggled(boolean isChecked) {
        // When switched off, the view turns transparent but the stored background colour is kept,
        // so switching on again restores it.
        filter.layers.get(filter.selectedIndex).setHasBackground(isChecked);
        if (isChecked) {
            filter.layers.get(filter.selectedIndex).getTextView().setBackgroundColor(filter.layers.get(filter.selectedIndex).getBackgroundColor());
        } else {
            filter.layers.get(filter.selectedIndex).getTextView().setBackgroundColor(Color.TRANSPARENT);
        }
        filter.updatePanelDetails(0);
    }

    @Override
    public void onCloseText() {
        filter.showPanel(4);
    }

    @Override
    public void onHorizontalCenter() {
        filter.layers.get(filter.selectedIndex).getContainer().measure(
                View.MeasureSpec.makeMeasureSpec(filter.layers.get(filter.selectedIndex).getContainer().getLayoutParams().width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Mirrors onVerticalCenter on the x axis, with the box measured at its own width so that
        // short and long text centre alike. For example, width 1080 and a box 300 wide give
        // x = 513 - 150 = 363.
        filter.layers.get(filter.selectedIndex).setPositionX((int) (filter.screenWidth * 0.95) / 2 -
                filter.layers.get(filter.selectedIndex).getContainer().getMeasuredWidth() / 2);
        filter.layers.get(filter.selectedIndex).getContainer().setX(filter.layers.get(filter.selectedIndex).getPositionX());
    }

    @Override
    public void onUnderline() {
        // Flips the stored underline flag and sets or clears only UNDERLINE_TEXT_FLAG in the paint
        // flags, leaving the other paint flags as they were.
        if (filter.layers.get(filter.selectedIndex).isUnderline()) {
            filter.layers.get(filter.selectedIndex).setUnderline(false);
            filter.layers.get(filter.selectedIndex).getTextView().setPaintFlags(filter.layers.get(filter.selectedIndex).getTextView().getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        } else {
            filter.layers.get(filter.selectedIndex).setUnderline(true);
            filter.layers.get(filter.selectedIndex).getTextView().setPaintFlags(filter.layers.get(filter.selectedIndex).getTextView().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    public void onShadowToggled(boolean isChecked) {
        // When enabled, the stored shadow width and colour are pushed to the view so it draws with
        // the model's values. When disabled, only the view flag is cleared and the stored values
        // stay for a later re-enable.
        filter.layers.get(filter.selectedIndex).setShadow(isChecked);
        if (isChecked) {
            filter.layers.get(filter.selectedIndex).getTextView().setShadow(isChecked);
            filter.layers.get(filter.selectedIndex).getTextView().setShadowWidth((int)filter.layers.get(filter.selectedIndex).getShadowWidth());
            filter.layers.get(filter.selectedIndex).getTextView().setShadowColor(filter.layers.get(filter.selectedIndex).getShadowColor());
        } else {
            filter.layers.get(filter.selectedIndex).getTextView().setShadow(false);
        }
        filter.layers.get(filter.selectedIndex).getTextView().invalidate();
        filter.updatePanelDetails(0);
    }

    @Override
    public void onStrokeToggled(boolean isChecked) {
        // As with the shadow, the stored stroke colour and width are applied before the stroke is
        // turned on, and switching off leaves them in the model.
        filter.layers.get(filter.selectedIndex).setStroke(isChecked);
        if (isChecked) {
            filter.layers.get(filter.selectedIndex).getTextView().setStrokeColor(filter.layers.get(filter.selectedIndex).getStrokeColor());
            filter.layers.get(filter.selectedIndex).getTextView().setStrokeWidth(filter.layers.get(filter.selectedIndex).getStrokeWidth());
            filter.layers.get(filter.selectedIndex).getTextView().setStroke(isChecked);
            filter.layers.get(filter.selectedIndex).getTextView().invalidate();
        } else {
            filter.layers.get(filter.selectedIndex).getTextView().setStroke(isChecked);
            filter.layers.get(filter.selectedIndex).getTextView().invalidate();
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
        // Builds a new element from the selected layer's model, so the copy starts with the same
        // settings.
        StickerViewFactory builder = new StickerViewFactory();
        DesignElement dup = builder.buildFromModel(CreateFocusNFilter.mContext, filter.layers.get(filter.selectedIndex));
        filter.layers.add(dup);
        // The copy is appended, so it becomes the last layer; the selection moves to it before the
        // tags, highlight and panel are updated, so those act on the copy. addView adds its
        // container as the last child, which a ViewGroup draws on top by default.
        filter.selectedIndex = filter.layers.size() - 1;
        filter.mainView.addView(dup.getContainer());
        filter.refreshLayerTags();
        filter.highlightLayer(filter.selectedIndex);
        filter.showPanel(dup.getType());
    }

    @Override
    public void onMoveBottom() {
        // Each tap moves the layer 5 units and reads the new position back from the model for the
        // view; for example, y 100 becomes 105 here and 95 in onMoveTop.
        filter.layers.get(filter.selectedIndex).setPositionY(filter.layers.get(filter.selectedIndex).getPositionY() + 5.0F);
        filter.layers.get(filter.selectedIndex).getContainer().setY(filter.layers.get(filter.selectedIndex).getPositionY());
    }

    @Override
    public void onMoveLeft() {
        filter.layers.get(filter.selectedIndex).setPositionX(filter.layers.get(filter.selectedIndex).getPositionX() - 5.0F);
        filter.layers.get(filter.selectedIndex).getContainer().setX(filter.layers.get(filter.selectedIndex).getPositionX());
    }

    @Override
    public void onMoveRight() {
        filter.layers.get(filter.selectedIndex).setPositionX(filter.layers.get(filter.selectedIndex).getPositionX() + 5.0F);
        filter.layers.get(filter.selectedIndex).getContainer().setX(filter.layers.get(filter.selectedIndex).getPositionX());
    }

    @Override
    public void onMoveTop() {
        filter.layers.get(filter.selectedIndex).setPositionY(filter.layers.get(filter.selectedIndex).getPositionY() - 5.0F);
        filter.layers.get(filter.selectedIndex).getContainer().setY(filter.layers.get(filter.selectedIndex).getPositionY());
    }

    @Override
    public void onIncreaseSize() {
        // Steps of one stay within 4 to 200: at 200 the increase is ignored, and onDecreaseSize
        // stops at 4, so 5 goes to 4 and then no further.
        if (filter.layers.get(filter.selectedIndex).getTextSize() < 200) {
            filter.layers.get(filter.selectedIndex).setTextSize(filter.layers.get(filter.selectedIndex).getTextSize() + 1);
            filter.layers.get(filter.selectedIndex).getTextView().setTextSize(filter.layers.get(filter.selectedIndex).getTextSize());
            filter.updatePanelDetails(0);
        }
    }

    @Override
    public void onDecreaseSize() {
        // The panel is refreshed only when the size actually changed.
        if (filter.layers.get(filter.selectedIndex).getTextSize() > 4) {
            filter.layers.get(filter.selectedIndex).setTextSize(filter.layers.get(filter.selectedIndex).getTextSize() - 1);
            filter.layers.get(filter.selectedIndex).getTextView().setTextSize(filter.layers.get(filter.selectedIndex).getTextSize());
            filter.updatePanelDetails(0);
        }
    }
}
