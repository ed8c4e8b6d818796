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
     * The owning editor; actions change its background model and redraw backgroundView.
     */
    final CreateFocusNFilter filter;

    ImageListener(CreateFocusNFilter filter, Context context, AttributeSet attrs, DesignElement elem) {
        filter.super(context, attrs, elem);
        this.filter = filter;
    }

    @Override
    public void onImageSelected(String path) {
        // Reapplies the last overlay slider value before rendering, so a new image keeps the
        // chosen overlay. Source type 3 marks an image path, unlike 1 for templates.
        filter.background.setOverlayOpacity(filter.backgroundIndex);
        filter.background.setSourceType(3);
        filter.background.setImagePath(path);
        // The whole background bitmap is rendered again from the model on every pick.
        filter.backgroundView.setImageBitmap(ArtRenderer.renderTemplateBitmap(CreateFocusNFilter.appContext, filter.background));
    }

    @Override
    public void onTemplateSelected(int pos) {
        // Same sequence as onImageSelected with source type 1 and a template index.
        filter.background.setOverlayOpacity(filter.backgroundIndex);
        filter.background.setSourceType(1);
        filter.background.setTemplateIndex(pos);
        filter.backgroundView.setImageBitmap(ArtRenderer.renderTemplateBitmap(CreateFocusNFilter.appContext, filter.background));
    }

    @Override
    public void onColorClicked() {
        com.jrummyapps.android.colorpicker.c_2.j builder = com.jrummyapps.android.colorpicker.c_2.e();
        builder.b(1);
        builder.c(0);
        builder.a(false);
        builder.a(filter.preferences.getInt(tordatia.nameartwallpaper.core.Constants.cardColorKey, Color.parseColor("#302e2f")));
        builder.b(false);
        builder.a(filter);
    }

    @Override
    public void onAddImageClicked() {
        filter.imagePicker.pickImage(2);
    }

    @Override
    public void onGradientClicked() {
        filter.showGradientPanel();
    }

    @Override
    public void onOverlayOpacity(int progress) {
        // Stored in backgroundIndex so later image or template picks reapply it. Progress is 0 to
        // 100; for example, 65 gives alpha 0.65.
        filter.backgroundIndex = progress;
        filter.background.setOverlayOpacity(progress);
        filter.overlayView.setAlpha((float)progress / 100);
    }

    @Override
    public void onOverlayColorClicked() {
        com.jrummyapps.android.colorpicker.c_2.j builder = com.jrummyapps.android.colorpicker.c_2.e();
        builder.b(2);
        builder.c(0);
        builder.a(false);
        builder.a(filter.preferences.getInt(tordatia.nameartwallpaper.core.Constants.cardColorKey, Color.parseColor("#302e2f")));
        builder.b(false);
        builder.a(filter);
    }

    @Override
    public void onBlurToggled(boolean isChecked) {
        filter.background.setBlur(isChecked);
        // Blur is baked into the rendered bitmap, so toggling it renders the background again.
        filter.backgroundView.setImageBitmap(ArtRenderer.renderTemplateBitmap(CreateFocusNFilter.appContext, filter.background));
    }

    @Override
    public void onClose() {
        // Only hides the panel; choices already applied stay in the model.
        filter.templatesPanel.setVisibility(View.GONE);
    }
}
