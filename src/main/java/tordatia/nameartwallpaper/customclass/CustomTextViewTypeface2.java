/*
 * Compat text view that sets the platform sans-serif family in bold style from each of its three
 * constructors, with no asset loading.
 */
package tordatia.nameartwallpaper.customclass;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextViewTypeface2 extends AppCompatTextView {

    public void applySansSerif() {
        // This runs after the superclass constructor, so it overrides any typeface or textStyle
        // given in the layout XML. Style 1 is Typeface.BOLD.
        setTypeface(Typeface.SANS_SERIF, 1);
    }

    public CustomTextViewTypeface2(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySansSerif();
    }

    public CustomTextViewTypeface2(final Context context, final AttributeSet attrs) {
        super (context, attrs);
        applySansSerif();
    }

    public CustomTextViewTypeface2(final Context context) {
        super(context);
        applySansSerif();
    }
}
