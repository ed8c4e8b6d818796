// Small working replacement for the permission-explanation dialog library: a coloured header, a
// message and two buttons, built in code; a button dismisses the dialog and runs its action.
package d.a.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Setters collect the title, message, colours, button labels, cancelability and two actions, and
 * a() builds a Dialog with no title bar entirely in code: a header in the header and title
 * colours, a grey message, and a row whose width is split equally between the negative and
 * positive buttons. Each button dismisses the dialog first and then runs its action; a button with
 * no action only dismisses.
 */
public class b_2 {
    private final Context context;
    private String title;
    private String message;
    private int headerColour = Color.DKGRAY;
    private int titleColour = Color.WHITE;
    private int buttonColour = Color.BLACK;
    private String positiveText = "OK";
    private String negativeText = "Cancel";
    private boolean cancelable = true;
    private c_2 positiveAction;
    private c_2 negativeAction;

    public b_2(Context context) {
        this.context = context;
    }

    public void d(String title) {
        this.title = title;
    }

    public void a(String message) {
        this.message = message;
    }

    public void b(int headerColour) {
        this.headerColour = headerColour;
    }

    public void c(int titleColour) {
        this.titleColour = titleColour;
    }

    public void a(int buttonColour) {
        this.buttonColour = buttonColour;
    }

    public void c(String positiveText) {
        this.positiveText = positiveText;
    }

    public void b(String negativeText) {
        this.negativeText = negativeText;
    }

    public void a(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void b(c_2 positiveAction) {
        this.positiveAction = positiveAction;
    }

    public void a(c_2 negativeAction) {
        this.negativeAction = negativeAction;
    }

    /** Builds the dialog and shows it. */
    public void a() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView header = new TextView(context);
        header.setText(title);
        header.setTextSize(20);
        header.setTextColor(titleColour);
        header.setBackgroundColor(headerColour);
        header.setPadding(pad, pad, pad, pad);
        root.addView(header);
        TextView body = new TextView(context);
        body.setText(message);
        body.setTextSize(16);
        body.setTextColor(Color.DKGRAY);
        body.setPadding(pad, pad, pad, pad);
        root.addView(body);
        LinearLayout row = new LinearLayout(context);
        row.addView(newButton(dialog, negativeText, negativeAction),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(newButton(dialog, positiveText, positiveAction),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(row);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    private Button newButton(final Dialog dialog, String text, final c_2 action) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(buttonColour);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (action != null) {
                    action.a();
                }
            }
        });
        return button;
    }
}
