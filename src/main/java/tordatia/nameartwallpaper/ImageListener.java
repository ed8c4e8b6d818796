/*
 * Relays background-panel events to a CreateFocusNFilter editor. Image, template and blur choices
 * update its backgroundData and then re-render previewImage through ArtRenderer. Opacity changes
 * also set the overlay view's alpha. Colour actions open a colour picker shown on the editor. The
 * editor instance is the only shared state, and every handler reads or writes through it.
 */
package tordatia.nameartwallpaper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import tordatia.nameartwallpaper.core.ArtRenderer;
import tordatia.nameartwallpaper.design.DesignElement;

// Applies the background panel's actions to the working template.
class ImageListener extends CreateFocusNFilter.BackgroundPanel {
    /**
     * The owning editor; actions change its background model and redraw previewImage.
     */
    final CreateFocusNFilter filter;

    ImageListener(CreateFocusNFilter filter, Context context, AttributeSet attrs, DesignElement elem) {
        // BackgroundPanel is an inner class of CreateFocusNFilter, so its constructor needs an
        // enclosing instance; the qualified filter.super call supplies the same editor that is
        // stored below.
        filter.super(context, attrs, elem);
        this.filter = filter;
    }

    @Override
    public void onImageSelected(String path) {
        // Opacity is copied into the model on each pick so the rendered bitmap carries the current
        // overlay setting. The source type is set before the path, and the preview is rendered
        // only once all three fields are set.
        filter.backgroundData.setOverlayOpacity(filter.overlayOpacity);
        filter.backgroundData.setSourceType(3);
        filter.backgroundData.setImagePath(path);
        filter.previewImage.setImageBitmap(ArtRenderer.renderTemplateBitmap(CreateFocusNFilter.mContext, filter.backgroundData));
    }

    @Override
    public void onTemplateSelected(int pos) {
        filter.backgroundData.setOverlayOpacity(filter.overlayOpacity);
        filter.backgroundData.setSourceType(1);
        filter.backgroundData.setTemplateIndex(pos);
        filter.previewImage.setImageBitmap(ArtRenderer.renderTemplateBitmap(CreateFocusNFilter.mContext, filter.backgroundData));
    }

    @Override
    public void onColorClicked() {
        com.jaredrummler.android.colorpicker.ColorPickerDialog.Builder builder = com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder();
        // The colour picker library passes this dialog id back with the chosen colour, and
        // onOverlayColorClicked uses 2, so results from the two colour actions can be told apart.
        builder.setDialogId(1);
        builder.setDialogType(0);
        builder.setShowAlphaSlider(false);
        builder.setColor(filter.prefs.getInt(tordatia.nameartwallpaper.core.Constants.cardColorKey, Color.parseColor("#302e2f")));
        builder.setShowColorShades(false);
        builder.show(filter);
    }

    @Override
    public void onAddImageClicked() {
        // The argument 2 is passed on to the image picker unchanged.
        filter.imagePicker.pickImage(2);
    }

    @Override
    public void onGradientClicked() {
        filter.showGradientEditor();
    }

    @Override
    public void onOverlayOpacity(int progress) {
        // Stored in overlayOpacity so later image or template picks reapply it. Progress is 0 to
        // 100; for example, 65 gives alpha 0.65.
        filter.overlayOpacity = progress;
        filter.backgroundData.setOverlayOpacity(progress);
        filter.overlayPanel.setAlpha((float)progress / 100);
    }

    @Override
    public void onOverlayColorClicked() {
        com.jaredrummler.android.colorpicker.ColorPickerDialog.Builder builder = com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder();
        builder.setDialogId(2);
        builder.setDialogType(0);
        builder.setShowAlphaSlider(false);
        builder.setColor(filter.prefs.getInt(tordatia.nameartwallpaper.core.Constants.cardColorKey, Color.parseColor("#302e2f")));
        builder.setShowColorShades(false);
        builder.show(filter);
    }

    @Override
    public void onBlurToggled(boolean isChecked) {
        // Blur only changes the model, so the preview is rendered again straight after to show it.
        filter.backgroundData.setBlur(isChecked);
        filter.previewImage.setImageBitmap(ArtRenderer.renderTemplateBitmap(CreateFocusNFilter.mContext, filter.backgroundData));
    }

    @Override
    public void onClose() {
        filter.backgroundTemplatePanel.setVisibility(View.GONE);
    }
}
