/*
 * Image view that makes itself square, using its measured height for both sides.
 */
package tordatia.nameartwallpaper.customclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageViewByHeight extends ImageView {

    public SquareImageViewByHeight(final Context context) {
        super(context);
    }

    public SquareImageViewByHeight(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageViewByHeight(final Context context,
                              final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int height = getMeasuredHeight();
        // super.onMeasure runs first so the height reflects the spec and the content. The width
        // spec is then ignored, so a 300 px height gives a 300 by 300 view.
        setMeasuredDimension(height, height);
    }
}
