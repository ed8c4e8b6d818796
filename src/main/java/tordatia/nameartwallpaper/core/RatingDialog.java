/*
 * Counts calls to showRatingDialog in the private "rating" preferences and, when the count is a
 * multiple of three and prompts are still enabled, shows a three-button dialog. The buttons open
 * this app's store listing, simply dismiss, or switch prompts off for good.
 */
package tordatia.nameartwallpaper.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import tordatia.nameartwallpaper.R;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class RatingDialog {

  private Context context;
  private SharedPreferences preferences;

  public RatingDialog(Context context) {

    this.context = context;
    this.preferences = context.getSharedPreferences("rating", Context.MODE_PRIVATE);
  }

  public void showRatingDialog() {

    // The counter is raised before it is read, so the first call stores 1 and the dialog first
    // appears on the third call, then the sixth. The counter keeps rising after "Never"; only the
    // flag stops the dialog.
    preferences.edit().putInt("ratingsavecount", preferences.getInt("ratingsavecount", 0) + 1).apply();

    final boolean ratingSave = preferences.getBoolean("ratingsave", true);
    final int saveCount = preferences.getInt("ratingsavecount", 0);

    // Ask on every third call unless the user chose "Never"
    if (ratingSave && saveCount % 3 == 0) {

      final PrettyDialog dialog = new PrettyDialog(context);

      dialog.b("Rate Us");
      dialog.a("If you like this app, then please take a moment and rate us. It will really help us!\nThank you :)");
      dialog.a(R.drawable.ic_information);
      dialog.b(context.getResources().getColor(R.color.blue));

      dialog.addButton("Yeah Sure!", R.color.pdlg_color_white, R.color.pdlg_color_green, new PrettyDialogCallback() {

        @Override
        public void onClick() {

          // The market scheme opens the listing in an installed store app, keyed by this app's
          // package name.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

          try {
            context.startActivity(intent);
          } catch (ActivityNotFoundException e) {
            // With no app to handle the market link, the same listing opens through a web URL,
            // without the flags.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
          }
          dialog.dismiss();
        }
      });

      dialog.addButton("Not Now", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {

        @Override
        public void onClick() {

          dialog.dismiss();
        }
      });

      dialog.addButton("Never", R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback() {

        @Override
        public void onClick() {

          // Persisting false makes every later call skip the dialog, whatever the count.
          preferences.edit().putBoolean("ratingsave", false).apply();
          dialog.dismiss();
        }
      });

      dialog.show();
    }
  }

}
