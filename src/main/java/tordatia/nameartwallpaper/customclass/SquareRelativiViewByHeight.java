/*
 * Relative layout that makes itself square from its measured height.
 */
package tordatia.nameartwallpaper.customclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativiViewByHeight extends RelativeLayout {

    public SquareRelativiViewByHeight(final Context context) {
        super(context);
    }

    public SquareRelativiViewByHeight(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativiViewByHeight(final Context context,
                              final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredHeight();
        // The local named width holds the measured height. Children were already measured in
        // super.onMeasure against the original specs, and they are not measured again for the new
        // square size.
        setMeasuredDimension(width, width);
    }
}
