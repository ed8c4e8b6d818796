/*
 * Image view that makes itself square, using its measured width for both sides.
 */
package tordatia.nameartwallpaper.customclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageViewByWidth extends ImageView {

    public SquareImageViewByWidth(final Context context) {
        super(context);
    }

    public SquareImageViewByWidth(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageViewByWidth(final Context context,
                              final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        // After the normal measure pass the height spec is dropped and the width is copied, so a
        // 720 px wide view is measured 720 by 720.
        setMeasuredDimension(width, width);
    }
}
