/*
 * Image view whose height follows its measured width at a ratio of 1 to 2.3.
 */
package tordatia.nameartwallpaper.customclass;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareHalfImageViewByWidth extends AppCompatImageView {

    public SquareHalfImageViewByWidth(final Context context) {
        super(context);
    }

    public SquareHalfImageViewByWidth(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareHalfImageViewByWidth(final Context context,
                              final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        // Width comes from the normal measure pass and the height spec is ignored. Height is width
        // divided by 2.3, then truncated, so a 1080 px width gives a 469 px height.
        setMeasuredDimension(width, (int)(width / 2.3));
    }
}
