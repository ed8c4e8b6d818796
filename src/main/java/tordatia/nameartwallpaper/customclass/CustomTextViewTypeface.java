/*
 * Text view that, in each of its three constructors, loads a typeface from the app's assets fonts
 * folder and applies it in bold style.
 */
package tordatia.nameartwallpaper.customclass;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextViewTypeface extends TextView {

    public void applyFont() {
        Typeface loadFromAsset = Typeface.createFromAsset(getContext().getAssets(), "fonts/painting.ttf");
        // Style 1 is Typeface.BOLD. Because this runs after super(), it overrides any typeface
        // given in the layout XML, and each call reads the asset again.
        setTypeface(loadFromAsset, 1);
    }

    public CustomTextViewTypeface(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    public CustomTextViewTypeface(final Context context, final AttributeSet attrs) {
        super (context, attrs);
        applyFont();
    }

    public CustomTextViewTypeface(final Context context) {
        super(context);
        applyFont();
    }
}
