// Small working replacement for the pretty-dialog library: a dialog with an icon, a title, a message
// and a stack of coloured buttons, built in code.
package libs.mjn.prettydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The whole layout is built in the constructor: an icon, title and message that stay hidden, plus
 * an empty vertical column for buttons. Only the parts whose setters are called become visible.
 * Buttons stack in the order addButton is called, each 8 dp below the previous one. Clicking a
 * button only runs its callback, and nothing here dismisses the dialog.
 */
public class PrettyDialog extends Dialog {
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final LinearLayout buttons;

    public PrettyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        icon = new ImageView(context);
        icon.setVisibility(View.GONE);
        root.addView(icon, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        ((LinearLayout.LayoutParams) icon.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        title = newText(context, 20);
        message = newText(context, 16);
        root.addView(title);
        root.addView(message);
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView newText(Context context, int sizeSp) {
        TextView text = new TextView(context);
        text.setTextSize(sizeSp);
        text.setTextColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(View.GONE);
        return text;
    }

    /** Sets the title. */
    public PrettyDialog b(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    /** Sets the message. */
    public PrettyDialog a(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        return this;
    }

    /** Shows the drawable at the top. */
    public PrettyDialog a(Integer iconResource) {
        icon.setImageResource(iconResource);
        icon.setVisibility(View.VISIBLE);
        return this;
    }

    /** Tints the icon with a colour value. */
    public PrettyDialog b(Integer iconTintColour) {
        icon.setColorFilter(iconTintColour);
        return this;
    }

    /** Adds a button below the ones already added; the colours are resource ids. */
    public PrettyDialog addButton(String text, Integer textColourRes, Integer backgroundColourRes,
            final PrettyDialogCallback callback) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(getContext().getResources().getColor(textColourRes));
        button.setBackgroundColor(getContext().getResources().getColor(backgroundColourRes));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        buttons.addView(button, params);
        return this;
    }
}
