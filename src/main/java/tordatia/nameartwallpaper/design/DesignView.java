/*
 * Renders a finished design as one square picture by building a private view tree with no window
 * parent and drawing it onto this view's canvas. The constructor builds the tree once from the
 * element list and background settings, so later changes to them do not show until buildLayout
 * runs again. The tree stacks a background image, a translucent colour overlay and one container
 * per element. Each container is sized and placed from the element's stored values times scale.
 * onSizeChanged and onDraw measure the tree and lay it out to the current size before it is drawn.
 */
package tordatia.nameartwallpaper.design;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tordatia.nameartwallpaper.R;
import tordatia.nameartwallpaper.core.ArtRenderer;
import tordatia.nameartwallpaper.core.Constants;

import java.util.ArrayList;

public class DesignView extends View {
    Context context;
    /**
     * Multiplier from stored design units to pixels in this rendering, e.g. 0.5 halves every size,
     * position and margin.
     */
    float scale;
    RelativeLayout rootLayout;
    ArrayList<DesignElement> elements;
    BackgroundSettings background;

    public DesignView(Context context, float scale, ArrayList<DesignElement> elements, BackgroundSettings background) {
        super(context);
        this.context = context;
        this.scale = scale;
        this.elements = elements;
        this.background = background;
        buildLayout();
    }

    public void buildLayout() {
        rootLayout = new RelativeLayout(context);
        // All three layers share the same maxImageWidth square, so they overlap exactly. Children
        // added later draw over earlier ones, giving background, then overlay, then elements.
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(Constants.maxImageWidth, Constants.maxImageWidth));
        ImageView background_view = new ImageView(context);
        background_view.setLayoutParams(new RelativeLayout.LayoutParams(Constants.maxImageWidth, Constants.maxImageWidth));
        background_view.setScaleType(ImageView.ScaleType.FIT_XY);
        background_view.setImageBitmap(ArtRenderer.renderTemplateBitmap(context, background));
        rootLayout.addView(background_view);
        RelativeLayout overlay = new RelativeLayout(context);
        overlay.setBackgroundColor(background.getOverlayColor());
        overlay.setLayoutParams(new RelativeLayout.LayoutParams(Constants.maxImageWidth, Constants.maxImageWidth));
        // Opacity is a percentage, e.g. 30 becomes alpha 0.3.
        overlay.setAlpha(background.getOverlayOpacity() / 100f);
        rootLayout.addView(overlay);
        RelativeLayout elementsContainer = new RelativeLayout(context);
        elementsContainer.setLayoutParams(new RelativeLayout.LayoutParams(Constants.maxImageWidth, Constants.maxImageWidth));
        rootLayout.addView(elementsContainer);
        for (int i = 0; i < elements.size(); i++) {
            RelativeLayout container = new RelativeLayout(context);
            container.setId(R.id.mainview);
            // The scaled size is truncated, e.g. width 250 at scale 0.5 gives 125.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (elements.get(i).getWidth() * scale), (int) (elements.get(i).getHeight() * scale));
            // getDimension returns pixels, which are scaled like the element sizes.
            params.rightMargin = (int) (getResources().getDimension(R.dimen.view_right_margin) * scale);
            params.bottomMargin = (int) (getResources().getDimension(R.dimen.view_bottom_margin) * scale);
            // setX and setY place the container relative to the top-left corner of
            // elementsContainer; rotation is applied in degrees without scaling.
            container.setX((int) (elements.get(i).getPositionX() * scale));
            container.setY((int) (elements.get(i).getPositionY() * scale));
            container.setRotation(elements.get(i).getRotation());
            container.setLayoutParams(params);
            RelativeLayout borderContainer = new RelativeLayout(context);
            // The inner layout is inset by sub_view_margin on all four sides.
            RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            borderParams.setMargins((int) (getResources().getDimension(R.dimen.sub_view_margin) * scale), (int) (getResources().getDimension(R.dimen.sub_view_margin) * scale), (int) (getResources().getDimension(R.dimen.sub_view_margin) * scale), (int) (getResources().getDimension(R.dimen.sub_view_margin) * scale));
            borderContainer.setLayoutParams(borderParams);
            container.addView(borderContainer);
            // Type 0 builds a text view and type 1 an image view; any other type keeps an empty
            // container.
            if (elements.get(i).getType() == 0) {
                OutlinedTextView textView = new OutlinedTextView(context);
                textView.setText(elements.get(i).getText());
                textView.setTextColor(elements.get(i).getTextColor());
                // TextView.setTextSize(float) reads sp, so the scaled, truncated value is in sp,
                // e.g. 45 at 0.5 gives 22 sp.
                textView.setTextSize((int) (elements.get(i).getTextSize() * scale));
                // Extra spacing in pixels with a multiplier of 1.
                textView.setLineSpacing((int) (elements.get(i).getLineSpacing() * scale), 1f);
                textView.setGravity(elements.get(i).getGravity());
                textView.setTypeface(elements.get(i).getTypeface());
                textView.setAlpha((float) (elements.get(i).getOpacity()) / 100f);
                // Underline is set or cleared explicitly rather than left at the paint default.
                if (elements.get(i).isUnderline()) {
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    textView.setPaintFlags(textView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                }
                if (elements.get(i).hasBackground()) {
                    textView.setBackgroundColor(elements.get(i).getBackgroundColor());
                }
                if (elements.get(i).isStroke()) {
                    // Rounded rather than truncated, e.g. 3 at scale 0.5 gives 1.5, which rounds
                    // to 2.
                    int width = Math.round(elements.get(i).getStrokeWidth() * scale);
                    textView.setStroke(true);
                    textView.setStrokeColor(elements.get(i).getStrokeColor());
                    textView.setStrokeWidth(width);
                    textView.invalidate();
                }
                if (elements.get(i).isShadow()) {
                    textView.setShadow(true);
                    // Shadow offsets are scaled like the other sizes, then truncated to int.
                    textView.setShadowX((int) (elements.get(i).getShadowX() * scale));
                    textView.setShadowY((int) (elements.get(i).getShadowY() * scale));
                    int shadowWidth = Math.round(elements.get(i).getShadowWidth() * scale);
                    textView.setShadowWidth(shadowWidth);
                    textView.setShadowColor(elements.get(i).getShadowColor());
                    textView.invalidate();
                }
                // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height, so the text spans the
                // inset box and takes only the height it needs.
                textView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
                borderContainer.addView(textView);
            } else if (elements.get(i).getType() == 1) {
                ImageView imageView = new ImageView(context);
                imageView.setImageBitmap(elements.get(i).getImage());
                imageView.setAlpha(((float) elements.get(i).getOpacity()) / 100f);
                if (elements.get(i).getTintColor() != -1) {
                    // setColorFilter(int) tints with SRC_ATOP, which keeps the image's alpha but
                    // replaces its colours.
                    imageView.setColorFilter(elements.get(i).getTintColor());
                }
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                borderContainer.addView(imageView);
            }
            // Added in list order, so later elements draw over earlier ones.
            elementsContainer.addView(container);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The tree has no window parent, so this view measures it and lays it out before each
        // draw.
        rootLayout.measure(canvas.getWidth(), canvas.getHeight());
        rootLayout.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        rootLayout.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rootLayout.measure(w, h);
        rootLayout.layout(0, 0, w, h);
    }
}
