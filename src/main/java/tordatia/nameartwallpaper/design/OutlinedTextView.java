/*
 * Text view that can paint a drop shadow and an outline by drawing its text up to three times per
 * frame. The passes are a normal fill, then a shadow pass, then a stroke pass in the stroke
 * colour. The stroke and shadow settings come from the setters. The three-argument constructor can
 * also read the stroke colour and width from XML attributes.
 */
package tordatia.nameartwallpaper.design;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import tordatia.nameartwallpaper.R;

public class OutlinedTextView extends AppCompatTextView {

    private boolean strokeEnabled = false, shadowEnabled = false;

    private int strokeColor, shadowColor;

    private float strokeWidth, shadowWidth, shadowX, shadowY;

    Paint paint = null;

    public OutlinedTextView(Context context) {
        this(context, null, 0);

        paint = this.getPaint();
    }

    /**
     * Rounds to the nearest pixel, e.g. 1.3 dp at density 2 gives 2.6 + 0.5 = 3.1, so 3.
     */
    public static int dpToPx(Context context, float dp) {

        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
        // Saved so the text colour can be restored after the stroke pass swaps it.
        final int color = this.getCurrentTextColor();
        if (shadowEnabled) {
            // paint the shadow
            paint.setShadowLayer(shadowWidth, shadowX, shadowY, shadowColor);

            paint.setShader(null);
            // The shadow pass comes before the stroke, so the outline is drawn over the shadow.
            super.onDraw(canvas);
            // remove the shadow
            paint.clearShadowLayer();
        }
        if (strokeEnabled) {
            // clear the shadow
            paint.clearShadowLayer();

            // set the paint for stroke
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // The stroke pass draws with the text colour, so that colour is set to the stroke
            // colour for this pass.
            this.setTextColor(strokeColor);

            // draw stroke
            super.onDraw(canvas);
        }
        // and revert back to the original color
        this.setTextColor(color);
    }

    public void setShadow(boolean s_h) {
        shadowEnabled = s_h;
    }

    public void setShadowColor(int s_h_c) {
        shadowColor = s_h_c;
    }

    public void setShadowWidth(int s_h_w) {
        shadowWidth = s_h_w;
    }

    public void setShadowX(int s_h_x) {
        shadowX = s_h_x;
    }

    public void setShadowY(int s_h_y) {
        shadowY = s_h_y;
    }

    public void setStroke(boolean stroke) {
        strokeEnabled = stroke;
    }

    public void setStrokeColor(int stroke_c) {
        strokeColor = stroke_c;
    }

    /**
     * Taken as pixels; only the XML value goes through dpToPx.
     */
    public void setStrokeWidth(int stroke) {
        strokeWidth = stroke;
    }

    public OutlinedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = this.getPaint();
        if (attrs != null) {
            final TypedArray ta = context.obtainStyledAttributes(attrs,
                    new int[] {R.attr.textStrokeColor, R.attr.textStrokeWidth});
            strokeColor = ta.getColor(0, this.getCurrentTextColor());
            strokeWidth = ta.getFloat(1,0);
            ta.recycle();
        } else {
            strokeColor = this.getCurrentTextColor();
            strokeWidth = 0;
        }
        // The XML width is in dp and becomes pixels here; with no attributes it stays 0.
        strokeWidth = dpToPx(context, strokeWidth);

    }
}
