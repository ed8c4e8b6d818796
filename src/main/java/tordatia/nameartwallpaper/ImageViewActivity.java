/*
 * Shows one saved image full screen, with buttons to go home, share it or delete it. The file path
 * arrives as the "imageID" string extra. Sharing sends the file as a file URI through an
 * ACTION_SEND chooser. Deleting asks for confirmation in a PrettyDialog, removes the file and its
 * media store row via deleteMediaEntry, and restarts MainActivity.
 */
package tordatia.nameartwallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class ImageViewActivity extends Activity {

	String imagePath;
	ImageView homeButton;
	ImageView deleteButton;
	ImageView shareButton;
	Context context;

    /**
     * Deletes the MediaStore external files row whose _data column equals the file's path, so
     * media listings drop the file. The canonical path is tried first, or the absolute path if
     * resolving it throws. Only when no row matched is the absolute path tried again, and only if
     * it differs, as with a path holding .. segments or symbolic links. Every exception is caught,
     * so callers never see a failure.
     */
    @SuppressLint("NewApi")
public static void deleteMediaEntry(ContentResolver context, File file) {
        try {
            String canonicalPath;
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }
            Uri uri = MediaStore.Files.getContentUri("external");
            // Fall back to the absolute path when nothing matched the canonical one
            if (context.delete(uri, "_data=?", new String[]{canonicalPath}) == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    context.delete(uri, "_data=?", new String[]{absolutePath});
                }
            }
        } catch (Exception e) {
        }
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_calli_dslr);
		context = this;

		Bundle extras = getIntent().getExtras();
		// The activity must be started with the imageID extra; getExtras returns null for an
		// intent that carries no extras.
		imagePath = extras.getString("imageID");
		BitmapFactory.Options bitMapOption = new BitmapFactory.Options();
		// Default options decode at full resolution; decodeFile returns null for a missing or
		// undecodable file, which leaves the view blank.
		Bitmap b = BitmapFactory.decodeFile(imagePath, bitMapOption);
		ImageView imageView = (ImageView) findViewById(R.id.displayimage);
		imageView.setImageBitmap(b);
		final String appName = getResources().getString(R.string.app_name);
		homeButton = (ImageView) findViewById(R.id.btn_back_gallary);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent backIntent = new Intent(ImageViewActivity.this.getApplicationContext(), MainActivity.class);
				backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(backIntent);
				onBackPressed();
			}
		});

		shareButton = (ImageView) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shareSub = appName;
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
				// The stream is a file URI for the same path that was decoded, and the subject is
				// the app name.
				Uri screenshotUri = Uri.fromFile(new File(imagePath));
				shareIntent.setType("image/jpg");
				shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
				startActivity(Intent.createChooser(shareIntent, "Share Image"));
			}
		});

		deleteButton = (ImageView) findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PrettyDialog pDialog = new PrettyDialog(context);
				pDialog.b("Delete");
				pDialog.a("Are you sure, you want to delete this Image?");
				pDialog.a(R.drawable.ic_information);
				pDialog.addButton("Delete", R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback() {

					@Override
					public void onClick() {
						String file = getIntent().getExtras().getString("imageID");

						String extStore = Environment.getExternalStorageDirectory().toString();
						File myFile = new File(file);

						// MainActivity is restarted only after a successful delete; a missing file
						// or a failed delete just dismisses the dialog and backs out of this
						// screen.
						if (myFile.exists()) {
							if (myFile.delete()) {
								Log.e("-->", "file Deleted :" + file);
								Intent backIntent = new Intent(ImageViewActivity.this.getApplicationContext(), MainActivity.class);
								backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
										Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(backIntent);
                                // The media row is removed after the file itself, keyed on the
                                // path that was just deleted.
                                deleteMediaEntry(getContentResolver(), myFile);
								onBackPressed();
							} else {
								Log.e("-->", "file not Deleted :" + file);
							}
						}
						pDialog.dismiss();
						onBackPressed();
					}
				});
				pDialog.show();
			}
		});

	}

}
