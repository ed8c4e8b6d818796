// Plain stand-in for the ad-consent form library: asks once with a two-choice dialog, keeps the answer
// and gives it back through the activity's c_3 callback.
package b.d.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class c_2 {

    /** The activity that asks for the form implements this. */
    public interface c_3 {
        void a(b.d.a.r.h data);

        void a(e consentInfo, boolean isNewAnswer);
    }

    private static final c_2 INSTANCE = new c_2();
    private static final String KEY = "status";
    private SharedPreferences prefs;

    public static c_2 f() {
        return INSTANCE;
    }

    /** Answers at once with the kept answer, or asks for one. */
    public void a(final Activity activity, m settings) {
        prefs = activity.getApplicationContext().getSharedPreferences("consent_form", Context.MODE_PRIVATE);
        String kept = prefs.getString(KEY, null);
        if (kept != null) {
            ((c_3) activity).a(new e(d_2.valueOf(kept)), false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Ad consent")
                .setMessage("Choose which ads you see. Privacy policy: " + settings.privacyPolicyUrl)
                .setCancelable(false)
                .setPositiveButton("Personalized ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(activity, d_2.PERSONAL_CONSENT);
                    }
                })
                .setNegativeButton("Non-personalized ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(activity, d_2.NON_PERSONAL_CONSENT_ONLY);
                    }
                })
                .show();
    }

    /** The same form, asked again after the c_3.a(h) callback. */
    public void a(Activity activity, m settings, String location) {
        a(activity, settings);
    }

    /** Forgets the kept answer (the last a(...) call gave the preferences). */
    public void d() {
        if (prefs != null) {
            prefs.edit().remove(KEY).apply();
        }
    }

    private void answer(Activity activity, d_2 choice) {
        prefs.edit().putString(KEY, choice.name()).apply();
        ((c_3) activity).a(new e(choice), true);
    }
}
