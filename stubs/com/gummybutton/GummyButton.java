// Small working replacement for the gummy-button library: a button that runs its action when a touch
// on it is released inside it.
package com.gummybutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class GummyButton extends Button {

    public interface a_2 {
        void a(MotionEvent event);
    }

    private a_2 action;

    public GummyButton(Context context) {
        super(context);
    }

    public GummyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GummyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAction(a_2 action) {
        this.action = action;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && action != null
                && event.getX() >= 0 && event.getX() < getWidth()
                && event.getY() >= 0 && event.getY() < getHeight()) {
            action.a(event);
        }
        return true;
    }
}
