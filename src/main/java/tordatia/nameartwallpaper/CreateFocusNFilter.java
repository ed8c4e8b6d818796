/*
 * Runs the editing screen where a square picture is built from text and image layers over a
 * background, then saved as a design or passed on for export. Each layer is a DesignElement whose
 * container view sits in mainView at the same index it has in layers, and that index is also
 * stored as the view's tag, so touch, edit and delete handlers can find the layer again. The text
 * panel, background panel, image editor, emoji strip and gradient editor call back into the
 * activity, which changes the selected layer or backgroundData and redraws previewImage. Colour
 * pickers report back through onColorSelected, using the dialog id to choose the target. Picked,
 * cropped and edited images come back through onActivityResult by request code, and sticky
 * EventBus events pass bitmaps and design data to other screens.
 */
package tordatia.nameartwallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.VideoListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import tordatia.nameartwallpaper.core.ArtRenderer;
import tordatia.nameartwallpaper.core.Constants;
import tordatia.nameartwallpaper.customclass.EmojiPickerView;
import tordatia.nameartwallpaper.customclass.GradientEditorView;
import tordatia.nameartwallpaper.customclass.ImageEditorView;
import tordatia.nameartwallpaper.customclass.ImagePicker;
import tordatia.nameartwallpaper.customclass.LoadingDialog;
import tordatia.nameartwallpaper.customclass.StickerLayoutFactory;
import tordatia.nameartwallpaper.design.BackgroundSettings;
import tordatia.nameartwallpaper.design.Category;
import tordatia.nameartwallpaper.design.DesignData;
import tordatia.nameartwallpaper.design.DesignElement;
import tordatia.nameartwallpaper.design.DesignView;
import tordatia.nameartwallpaper.design.FontItem;
import tordatia.nameartwallpaper.design.ImageItem;
import tordatia.nameartwallpaper.design.Label;
import tordatia.nameartwallpaper.prefs.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Serves as the touch listener for every layer container and zoom handle, the click listener for
 * the toolbar and the quote editor, and the colour picker listener. onColorSelected uses the
 * dialog id to decide which property receives the colour.
 */
public class CreateFocusNFilter extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener,
		ColorPickerDialogListener {
	/**
	 * Name of the scratch image file that onCreate places on external storage or in the app files
	 * folder. Requests 3 and 4 read the edited image back from that file.
	 */
	public static String TEMP_PHOTO_FILE = "temp_photo.jpg";
	/**
	 * Set to the activity in onCreate. Field initialisers such as gestureDetector's run when the
	 * activity object is built, which is before onCreate assigns this.
	 */
	static Context mContext;

	/**
	 * Raw screen coordinates of the finger when a zoom handle is pressed. Each resize move adds
	 * the distance from this point to the starting size.
	 */
	int touchStartX = 0;
	int touchStartY = 0;
	/**
	 * Distance from the finger to the container's left and top margins at ACTION_DOWN. Each move
	 * places the margins at finger minus offset, so the grabbed point stays under the finger.
	 */
	int dragOffsetX;
	int dragOffsetY;
	/**
	 * Container size when a resize starts. Without this snapshot, resizing would grow from the
	 * size left by the previous move and add up too quickly.
	 */
	int startWidth = 0;
	int startHeight = 0;

	//Indexes of the items waiting for a rewarded video to unlock them
	int pendingFontUnlock;
	/**
	 * Set when a background ad is requested and read when the video ends. Only one value is kept,
	 * so a second request before the first video ends replaces it.
	 */
	int pendingBackgroundUnlock;

	EditText quotesView;//Text edit popup view

	FrameLayout canvasView;//Main collage view

	ImageView previewImage;//Background image view
	LinearLayout addTextButton;//Text button to add a text layer
	LinearLayout addImageButton;//Image button to add an image layer
	LinearLayout stickersButton;//Button to add a new sticker layer
	RelativeLayout saveDesignButton;
	LinearLayout updateDesignButton;//Button to update a saved design

	/**
	 * Holds the permanent font and background unlock flags. They are set when the share chooser
	 * returns with request 41 or 42.
	 */
	AppPreferences unlockStore;

	LinearLayout backgroundButton;//Button to add a new background

	StickerLayoutFactory LayoutFactory;//Factory that is responsible for creating new layers and building their layouts
	RelativeLayout mainView;//Container that is the parent of all layers
	RelativeLayout textPanel;//Text layer editor panel
	RelativeLayout imagePanel;//Image layer editor panel
	/**
	 * Shows the overlay colour as its background. Dialog 2 updates both this view and
	 * backgroundData.overlayColor.
	 */
	RelativeLayout overlayPanel;
	RelativeLayout emojiStrip;//Sticker selection strip
	RelativeLayout backgroundTemplatePanel;//Background templates panel
	/**
	 * Holds the layer models in the same order as their containers in mainView. Later entries are
	 * drawn over earlier ones, and DeleteClickListener removes the same index from both lists.
	 */
	ArrayList<DesignElement> layers;

	//Index of the currently edited layer
	//Types: 0-text,1-image
	int selectedIndex;

	//Instances for shared classes and local manager classes
	ImagePicker imagePicker;//Intent class to select an image/photo
	/**
	 * Shown while SaveDesignTask writes a design and hidden again in onPostExecute.
	 */
	LoadingDialog pd;

	/**
	 * Default shared preferences. Every picked colour is saved under Constants.cardColorKey, and
	 * the image tint and gradient pickers open with the last one.
	 */
	SharedPreferences prefs;
	/**
	 * Stays null if building the path throws in onCreate. Requests 3 and 4 and the image editors
	 * read this file.
	 */
	File pictureFile;//Selected image file

	/**
	 * Stays null until showBackgroundsPanel first runs. Both updatePanelDetails(2) and request 42
	 * call through it.
	 */
	BackgroundPanel backgroundManager=null;
	/**
	 * Built on the first sticker click and then reused, so the strip holds only one picker.
	 */
	EmojiPickerView emojiManager=null;

	/**
	 * Holds the design rebuilt from a saved folder. Its elements and background replace layers and
	 * backgroundData.
	 */
	DesignData currentDesign;

	/**
	 * Replaced each time showGradientEditor runs. Dialog 7 adds the chosen colour to the current
	 * instance.
	 */
	GradientEditorView gradientManager;
	/**
	 * Empty means the design has not been saved yet. Otherwise it names the saved folder, and
	 * saving writes over that folder and changes the prompts from Save to Update.
	 */
	String folderName="";
	/**
	 * Receives every event from onTouch, which sets selectedIndex first, so DoubleTapListener
	 * works on the layer that was touched.
	 */
	GestureDetector gestureDetector = new GestureDetector(mContext, new DoubleTapListener());
	ImageEditorView imageManager=null;
	TextPanel textManager;
	/**
	 * Describes the background drawn under the layers. Its source type decides which stored field
	 * the renderer uses: colour, template, image or gradient.
	 */
	BackgroundSettings backgroundData=null;

	//Ratio between the saved image size and the on-screen canvas
	float ratio = 0.0F;

	//Width of the current screen
	int screenWidth;

	TextView tv_DesignName;
	ImageView iv_save;
	RelativeLayout rl_edit_quote;
	/**
	 * Close and done buttons of the quote editor overlay rl_edit_quote. Done applies the trimmed
	 * text, and close discards it.
	 */
	RelativeLayout rl_close_edit_quote,rl_done_edit_quote;
	RelativeLayout rl_gradient_color_view;
	RelativeLayout rl_back;

	/**
	 * Builds a layer of the given type (0 text, 1 image) and makes it the selected one. Its view
	 * is added to mainView in the same order as layers, and DeleteClickListener relies on that
	 * order when it removes both by one index.
	 */
	public void addLayer(int type,Bitmap bitmap) {
		DesignElement cl;

		// Both branches pass the same value to buildItem. A null bitmap is how text layers are
		// requested, from the text button and the starter layer.
		if(bitmap!=null){
			cl =LayoutFactory.buildItem(mContext, type, bitmap);
		} else {
			cl =LayoutFactory.buildItem(mContext, type, null);
		}

		// The container is added to the end of mainView at the same moment the model is added to
		// the end of layers. Keeping both at the end keeps their indices matched.
		mainView.addView(cl.getContainer());

		layers.add(cl);
		// The new layer becomes the selection, and refreshLayerTags then tags it with this index
		// so later touches find it.
		selectedIndex=layers.size()-1;

		refreshLayerTags();
		highlightLayer(selectedIndex);
		// Opens the panel for the layer type. The panel loads its controls from the new layer
		// through updatePanelDetails.
		showPanel(type);
	}

	/**
	 * Request codes: 1 is a picked image for a new layer, 2 is a picked background to crop, 3 is
	 * an edited layer image, 4 is an edited background image, and 41 and 42 are the share choosers
	 * that unlock fonts and backgrounds. Requests 3 and 4 check only for data, not for RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Example: a 1200x800 picture is larger than 500 on one side and wider than tall, so it
		// becomes 500 by 800*500/1200 = 333. A 900x900 picture becomes 500x500. A picture no
		// larger than 500 on either side keeps its size.
		if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
			Bitmap bitmap = imagePicker.getPickedImage(requestCode, resultCode, data);

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			if(bitmap.getWidth()>500||bitmap.getHeight()>500){
				if(bitmap.getWidth()>bitmap.getHeight()){
					width = 500;
					// The multiplication comes before the integer division so the result is not
					// cut to zero. For 800*500/1200, dividing first would give 0*500.
					height = bitmap.getHeight() * 500/ bitmap.getWidth();
				} else if(bitmap.getHeight()>bitmap.getWidth()){
					width = bitmap.getWidth() * 500/ bitmap.getHeight();
					height = 500;
				} else {
					width = 500;
					height = 500;
				}
			}

			// Scaling runs even when the size is unchanged, so every new image layer goes through
			// scaleBitmap.
			bitmap = ArtRenderer.scaleBitmap(bitmap, width, height);

			addLayer(1, bitmap);
		} else if(requestCode == 2 && resultCode == RESULT_OK && null != data){

			Bitmap bitmap = imagePicker.getPickedImage(requestCode, resultCode, data);

			// Cropped to a square and posted as a sticky event, so a screen started afterwards can
			// still pick up the bitmap. editBackgroundImage then opens the editor on pictureFile.
			bitmap=ArtRenderer.cropToSquare(bitmap);
			ImageItem img=new ImageItem();
			img.setBitmap(bitmap);
			EventBus.getDefault().postSticky(img);

			imagePicker.editBackgroundImage(pictureFile);

		} else if(requestCode==3&&data!=null){
			// decodeFile returns null when the file is missing or cannot be decoded, and in that
			// case the selected layer keeps its image.
			Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());

			if(bitmap!=null){
				// Applies the image to the layer at selectedIndex, which is the layer whose crop
				// was started from the image editor.
				setLayerBitmap(bitmap);
			}

		} else if(requestCode==4&&data!=null){
			Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());

			if(bitmap!=null){
				// Background bitmaps are brought to Constants.maxImageWidth on both sides, which
				// is the output size used by saveDesign.
				bitmap = ArtRenderer.scaleBitmap(bitmap, Constants.maxImageWidth, Constants.maxImageWidth);

				// The overlay opacity is copied in with every change of background source, so the
				// rendered preview keeps the slider's value.
				backgroundData.setOverlayOpacity(overlayOpacity);
				// Each background source writes its own source type: 0 for a solid colour, 1
				// for a template, 2 for a picked image and 4 for a gradient.
				backgroundData.setSourceType(2);
				backgroundData.setBitmap(bitmap);
				// The preview shows the combined background render, including overlay settings,
				// not the raw bitmap.
				previewImage.setImageBitmap(ArtRenderer.renderTemplateBitmap(mContext, backgroundData));

			}
		}

		// Checked apart from the branches above because 41 and 42 come from share choosers. The
		// flags are stored and the lists are rebuilt so the locks disappear.
		if (resultCode == RESULT_OK) {
			if (requestCode == 41) {
				unlockStore.setFontUnlocked(true);
				textManager.refreshFontFolders();
				Toast.makeText(this, "Fonts Unlocked Permanently!", Toast.LENGTH_SHORT).show();
			}
			if (requestCode == 42) {
				unlockStore.setBgUnlocked(true);
				// Request 42 is started only from BackgroundPanel, so the panel exists whenever
				// this code runs.
				backgroundManager.refreshTemplates();
				Toast.makeText(this, "Backgrounds Unlocked Permanently!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Activity copy of the overlay slider value. It is copied into backgroundData whenever the
	 * background source changes.
	 */
	int overlayOpacity;

	/**
	 * Back goes through confirmExit, which first closes an open quote or gradient overlay and only
	 * then offers save or exit.
	 */
	@Override
	public void onBackPressed() {
		confirmExit();
	}

	/**
	 * Dialog ids: 0 text colour, 1 solid background, 2 overlay, 3 text highlight, 4 image tint, 5
	 * stroke, 6 shadow, 7 a new gradient colour. An unknown id only saves the colour. The model
	 * and the view are both written, because the model feeds saving and DesignView while the view
	 * shows the result on screen.
	 */
	@Override
	public void onColorSelected(int dialogId, int color) {
		// Saved before dispatch, so the colour is remembered whatever it was picked for.
		prefs.edit().putInt(Constants.cardColorKey, color).apply();

		if (dialogId == 0) {
			layers.get(selectedIndex).setTextColor(color);
			layers.get(selectedIndex).getTextView().setTextColor(color);
		} else if (dialogId == 1) {
			backgroundData.setOverlayOpacity(overlayOpacity);
			// Choosing a colour makes the background a solid colour. Template, image and gradient
			// settings are kept but no longer selected.
			backgroundData.setSourceType(0);
			backgroundData.setTemplateColor(color);
			previewImage.setImageBitmap(ArtRenderer.renderTemplateBitmap(mContext, backgroundData));
		} else if (dialogId == 2) {
			backgroundData.setOverlayColor(color);
			overlayPanel.setBackgroundColor(color);
			// Reloads the background panel so its overlay swatch shows the new colour.
			updatePanelDetails(2);
		} else if (dialogId == 3) {
			layers.get(selectedIndex).setBackgroundColor(color);
			layers.get(selectedIndex).getTextView().setBackgroundColor(color);
			updatePanelDetails(0);
		} else if (dialogId == 4) {
			layers.get(selectedIndex).setTintColor(color);
			layers.get(selectedIndex).getMaskView().setColorFilter(color);
		} else if (dialogId == 5) {
			layers.get(selectedIndex).setStrokeColor(color);
			layers.get(selectedIndex).getTextView().setStrokeColor(color);
			layers.get(selectedIndex).getTextView().invalidate();
			updatePanelDetails(0);
		} else if (dialogId == 6) {
			layers.get(selectedIndex).setShadowColor(color);
			layers.get(selectedIndex).getTextView().setShadowColor(color);
			layers.get(selectedIndex).getTextView().invalidate();
			updatePanelDetails(0);
		} else if (dialogId == 7) {
			gradientManager.addColor(color);
		}
	}

	/**
	 * Dismissing a picker needs no action, because nothing is changed until a colour is selected.
	 */
	@Override
	public void onDialogDismissed(int dialogId) {
	}

	/**
	 * Routes toolbar and overlay buttons by view id. Ids that match no branch are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_add_text) {
			addLayer(0, null);
		} else if (v.getId() == R.id.ll_add_image) {
			// The picked image comes back to onActivityResult as request 1 and becomes a new image
			// layer.
			imagePicker.pickImage(1);

		} else if (v.getId() == R.id.rl_main_view) {
			// Tapping empty canvas hides every panel and removes all selection handles.
			showPanel(4);
		} else if (v.getId() == R.id.ll_stickers) {
			// The picker is built once and kept in emojiStrip, so later clicks only show the strip
			// again.
			if (emojiManager == null) {
				emojiManager = new EmojiPickerView(mContext, null, null) {

					@Override
					public void onEmojiPicked(Bitmap bitmap) {
						// Each picked sticker becomes an image layer (type 1), so it can be moved,
						// resized and tinted like a picture.
						addLayer(1, bitmap);
					}

					@Override
					public void onClose() {
						emojiStrip.setVisibility(View.GONE);
					}
				};
				emojiStrip.addView(emojiManager);
				showPanel(2);
			} else {
				showPanel(2);
			}
		} else if (v.getId() == R.id.ll_backgrounds) {
			// The panel is built on first use, and type 3 then loads backgroundData into it
			// through updatePanelDetails(2).
			if(backgroundManager==null){
				showBackgroundsPanel();

				showPanel(3);
			} else {
				showPanel(3);
			}

		} else if (v.getId() == R.id.rl_close_edit_quote) {
			// Closes the editor without applying its text and hides the soft keyboard.
			rl_edit_quote.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		} else if (v.getId() == R.id.rl_done_edit_quote) {
			// The text is trimmed before the check, so a field of only spaces shows the toast and
			// leaves the editor open.
			if (quotesView.getText().toString().trim().length() > 0) {
				layers.get(selectedIndex).setText(quotesView.getText()
						.toString().trim());
				layers.get(selectedIndex).getTextView()
						.setText(quotesView.getText().toString().trim());
				rl_edit_quote.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			} else {
				ArtRenderer.showToast(mContext, "Enter Name Art", Toast.LENGTH_SHORT);
			}

		} else if (v.getId() == R.id.tv_save_quote) {
			// Exports the current design through saveDesign rather than writing it to the designs
			// folder.
			saveDesign();
		} else if (v.getId() == R.id.rl_back) {
			confirmExit();
		} else if (v.getId() == R.id.ll_update_design) {
			// Writes over the design in folderName without closing the screen. Deselecting first
			// keeps the handles off the thumbnail, as in confirmExit.
			showPanel(4);
			new SaveDesignTask(false).execute();
		}
	}

	/**
	 * Order matters: mContext and the preferences come first, then the views, then the "folder"
	 * extra, and initCanvas last, because it reads all of them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_fnf);
		// Assigned before anything else in onCreate because later steps use it as their Context.
		mContext = CreateFocusNFilter.this;
		unlockStore = AppPreferences.getInstance(this);

		pd = new LoadingDialog(mContext);
		// The static flags and pendingFolder are reset because static fields keep their values
		// after an earlier instance of this screen has closed.
		isBgSelectionChanged = false;
		isFontFolderChanged = false;
		pendingFolder = "";
		layers = new ArrayList<>();
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

		imagePicker = new ImagePicker(this, "Pick Image", 1,800);

		// If building the path throws, the trace is printed and pictureFile stays null.
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				pictureFile = new File(Environment.getExternalStorageDirectory(),
						TEMP_PHOTO_FILE);
			} else {
				pictureFile = new File(getFilesDir(), TEMP_PHOTO_FILE);
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}

		// The screen width sets both the canvas size and ratio, so both follow the device.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;

		// The on-screen canvas is 95% of the screen width. On a 1080 px wide screen that is 1026
		// px, so ratio is Constants.maxImageWidth / 1026.
		ratio = (float) Constants.maxImageWidth / (float) (screenWidth * 0.95);

		previewImage = (ImageView) findViewById(R.id.iv_background);
		saveDesignButton = (RelativeLayout) findViewById(R.id.rl_save_design);
		mainView = (RelativeLayout) findViewById(R.id.rl_main_view);
		textPanel = (RelativeLayout) findViewById(R.id.rl_manage_text);
		imagePanel = (RelativeLayout) findViewById(R.id.rl_manage_image);
		emojiStrip = (RelativeLayout) findViewById(R.id.rl_emoji_list);
		backgroundTemplatePanel = (RelativeLayout) findViewById(R.id.rl_templates_list);
		overlayPanel = (RelativeLayout) findViewById(R.id.rl_overlay);
		RelativeLayout backgroundPanel = (RelativeLayout) findViewById(R.id.rl_background);
		rl_edit_quote = (RelativeLayout) findViewById(R.id.rl_edit_quote);
		rl_close_edit_quote = (RelativeLayout) findViewById(R.id.rl_close_edit_quote);
		rl_done_edit_quote = (RelativeLayout) findViewById(R.id.rl_done_edit_quote);
		rl_gradient_color_view = (RelativeLayout) findViewById(R.id.rl_gradient_color_view);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		addTextButton = (LinearLayout) findViewById(R.id.ll_add_text);
		addImageButton = (LinearLayout) findViewById(R.id.ll_add_image);
		backgroundButton = (LinearLayout) findViewById(R.id.ll_backgrounds);
		stickersButton = (LinearLayout) findViewById(R.id.ll_stickers);
		updateDesignButton=(LinearLayout) findViewById(R.id.ll_update_design);

		canvasView = (FrameLayout) findViewById(R.id.fl_root_view);
		quotesView = (EditText) findViewById(R.id.edt_quote);
		iv_save = (ImageView) findViewById(R.id.tv_save_quote);
		tv_DesignName=(TextView) findViewById(R.id.tv_header_title2);

		// The canvas is square, with a side of 95% of the screen width, centred in its parent. A
		// 1080 px screen gives 1026x1026.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (screenWidth * 0.95),
				(int) (screenWidth * 0.95));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		canvasView.setLayoutParams(lp);

		mainView.setOnClickListener(this);
		addTextButton.setOnClickListener(this);
		addImageButton.setOnClickListener(this);
		backgroundButton.setOnClickListener(this);
		stickersButton.setOnClickListener(this);
		rl_close_edit_quote.setOnClickListener(this);
		rl_done_edit_quote.setOnClickListener(this);
		iv_save.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		saveDesignButton.setOnClickListener(this);
		updateDesignButton.setOnClickListener(this);

		String headerText=getResources().getString(R.string.app_name);

		iv_save.setVisibility(View.VISIBLE);
		tv_DesignName.setText(headerText.toUpperCase());

		// A "folder" extra opens a saved design. It has to be read before initCanvas, which loads
		// from that folder.
		if(getIntent().hasExtra("folder")){
			folderName = getIntent().getStringExtra("folder");
		}

		initCanvas();

	}

	/**
	 * The sticky FontItem is removed so a later editor does not build a starter layer from it. The
	 * sticky DesignData posted by saveDesign is removed as well.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().removeStickyEvent(FontItem.class);
		EventBus.getDefault().removeStickyEvent(DesignData.class);
	}

	/**
	 * Public and static so code outside this instance can set them while the screen is paused.
	 * onResume reads each one and clears it.
	 */
	public static boolean isBgSelectionChanged;
	public static boolean isFontFolderChanged;
	public static String pendingFolder;

	/**
	 * Each flag is cleared before it is acted on, so each request is handled once.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if(isBgSelectionChanged){
			isBgSelectionChanged=false;
			// Rebuilds the background panel from scratch, which scans the folders on storage
			// again.
			showBackgroundsPanel();
		}

		if(isFontFolderChanged){
			isFontFolderChanged=false;
			textManager.refreshFontFolders();
		}

		// A folder name left here becomes the current design, so later saves update it and the
		// update button appears.
		if(!pendingFolder.equals("")){
			folderName = pendingFolder;
			pendingFolder="";

			updateDesignButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * A touch on a layer container drags the layer, and a touch on its zoom handle resizes it.
	 * Every event also reselects the layer, reaches the double-tap detector and refreshes the
	 * panel.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Every layer view carries its index in layers as its tag, set in refreshLayerTags, so the
		// touched view picks the layer. A view without a tag fails here.
		selectedIndex = Integer.parseInt(v.getTag().toString());
		// True only for a zoom handle. Touches on a container skip the resize block and reach the
		// move code below.
		boolean zoom = v.getId() == R.id.zoom;

		if (v.getId() != R.id.mainview && zoom) {

			// Raw screen coordinates are used because the handle moves as the layer grows, and
			// coordinates relative to the handle would shift during the drag.
			int x_cord = (int) event.getRawX();

			int y_cord = (int) event.getRawY();

			// From here v is the layer's container. The move code further down skips a zoom drag,
			// so the layer's corner stays where it is.
			v = layers.get(selectedIndex).getContainer();

			int action = event.getAction();

			// Masking removes the pointer index bits, so multi-touch actions compare as their base
			// action.
			switch (action & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				// The size and finger position are saved at press, and every move starts again
				// from them.
				startWidth = layers.get(selectedIndex).getContainer().getWidth();
				startHeight = layers.get(selectedIndex).getContainer().getHeight();
				touchStartX = x_cord;
				touchStartY = y_cord;
				highlightLayer(selectedIndex);

				break;

			case MotionEvent.ACTION_UP:

				if (layers.get(selectedIndex).getType() == 0) {
					// Puts back the normal outline on a text layer's first child when the finger
					// lifts.
					layers.get(selectedIndex).getContainer().getChildAt(0).setBackgroundResource(R.drawable.viewbg_normal);
				}
				// The final size goes into the model, which is what saving and rendering read.
				layers.get(selectedIndex).setWidth(layers.get(selectedIndex).getContainer().getWidth());
				layers.get(selectedIndex).setHeight(layers.get(selectedIndex).getContainer().getHeight());

				break;

			case MotionEvent.ACTION_MOVE:

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v
						.getLayoutParams();

				// Text layers resize freely on both axes. Example: starting at 200x100, a move of
				// +30, +10 gives 230x110.
				if(layers.get(selectedIndex).getType()==0){
					layoutParams.width = startWidth + (x_cord - touchStartX);
					layoutParams.height = startHeight + (y_cord - touchStartY);
				} else if(layers.get(selectedIndex).getType()==1){
					//Images keep their aspect ratio while resizing
					if ((x_cord - touchStartX) >= (y_cord - touchStartY)) {
						layoutParams.width = startWidth + (x_cord - touchStartX);
						layoutParams.height = (int) (startHeight * ((float) (startWidth + (x_cord - touchStartX)) / startWidth));
					} else if ((x_cord - touchStartX) < (y_cord - touchStartY)) {
						layoutParams.width = (int) (startWidth * (((float) (startHeight + (y_cord - touchStartY)) / startHeight)));
						layoutParams.height = startHeight + (y_cord - touchStartY);
					}
				}
				layers.get(selectedIndex).getContainer().setLayoutParams(layoutParams);
				break;
			}
		}

		// Every event goes to the gesture detector so a double tap can open the text editor.
		gestureDetector.onTouchEvent(event);
		// Runs on every event, moves included, so the panel always shows the touched layer's
		// values.
		showPanel(layers.get(selectedIndex).getType());


		int X = (int) event.getRawX();
		int Y = (int) event.getRawY();

		// By now v is the layer's container in both cases, so the margin reads and writes below
		// act on the container.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:

			highlightLayer(selectedIndex);

			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v
					.getLayoutParams();
			// Example: with the finger at x 300 and leftMargin 120 the offset is 180. When the
			// finger reaches 350, the margin becomes 170.
			dragOffsetX = X - lParams.leftMargin;
			dragOffsetY = Y - lParams.topMargin;

			break;

		case MotionEvent.ACTION_UP:

			if (layers.get(selectedIndex).getType() == 0) {
				layers.get(selectedIndex).getContainer().getChildAt(0).setBackgroundResource(R.drawable.viewbg_normal);
			}
			// getX includes translation as well as the margin, so the stored position matches what
			// is on screen.
			layers.get(selectedIndex).setPositionX(layers.get(selectedIndex).getContainer().getX());
			layers.get(selectedIndex).setPositionY(layers.get(selectedIndex).getContainer().getY());

			break;
		case MotionEvent.ACTION_MOVE:
			// A zoom drag stops here, so the resize does not also move the layer.
			if (zoom) {
				break;
			}

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v
					.getLayoutParams();
			layoutParams.rightMargin = (int) getResources().getDimension(
					R.dimen.view_right_margin);
			layoutParams.bottomMargin = (int) getResources().getDimension(
					R.dimen.view_bottom_margin);
			layoutParams.leftMargin = X - dragOffsetX;
			layoutParams.topMargin = Y - dragOffsetY;

			layers.get(selectedIndex).getContainer() .setLayoutParams(layoutParams);
			break;
		}

		// Asks mainView to redraw after the move or resize.
		mainView.invalidate();
		// Returning true claims the gesture, so the later move and up events also arrive here.
		return true;
	}

	/**
	 * Shows the outline and handles only on the layer at pos and hides them on all others. A pos
	 * of -1 clears every highlight. The edit handle is shown only for text layers.
	 */
	public void highlightLayer(int pos){
		for (int i = 0; i < layers.size(); i++) {

			if(i==pos){
				if (layers.get(i).getType() == 0){
					layers.get(i).getContainer().getChildAt(0).setBackgroundResource(R.drawable.viewbg_normal);
				}
				layers.get(i).getZoomHandle().setVisibility(View.VISIBLE);
				layers.get(i).getDeleteHandle().setVisibility(View.VISIBLE);
				if (layers.get(i).getType() == 0) {
					layers.get(i).getEditHandle().setVisibility(View.VISIBLE);
				}

			} else {
				// Every layer that is not selected loses the background on its first child and all
				// three handles, image layers included.
				layers.get(i).getContainer().getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
				layers.get(i).getZoomHandle().setVisibility(View.INVISIBLE);
				layers.get(i).getEditHandle().setVisibility(View.INVISIBLE);
				layers.get(i).getDeleteHandle().setVisibility(View.INVISIBLE);
			}
		}

		mainView.invalidate();
	}

	/**
	 * Panel types: 0 text, 1 image, 2 stickers, 3 backgrounds, 4 none with every selection
	 * cleared. Any other value changes nothing.
	 */
	public void showPanel(int type){

		if(type==0){

			// Controls are loaded before the panel appears. Seek bars report only changed values,
			// so they write the layer's own values back to it.
			updatePanelDetails(0);

			textPanel.setVisibility(View.VISIBLE);
			imagePanel.setVisibility(View.GONE);
			emojiStrip.setVisibility(View.GONE);
			backgroundTemplatePanel.setVisibility(View.GONE);

		} else if(type==1){

			updatePanelDetails(1);

			imagePanel.setVisibility(View.VISIBLE);
			textPanel.setVisibility(View.GONE);
			emojiStrip.setVisibility(View.GONE);
			backgroundTemplatePanel.setVisibility(View.GONE);

		} else if(type==2){

			imagePanel.setVisibility(View.GONE);
			textPanel.setVisibility(View.GONE);
			emojiStrip.setVisibility(View.VISIBLE);
			backgroundTemplatePanel.setVisibility(View.GONE);

		} else if(type==3){

			// Needs backgroundManager to exist, and onClick builds it before it ever asks for type
			// 3.
			updatePanelDetails(2);

			imagePanel.setVisibility(View.GONE);
			textPanel.setVisibility(View.GONE);
			emojiStrip.setVisibility(View.GONE);
			backgroundTemplatePanel.setVisibility(View.VISIBLE);

		} else if(type==4){
			textPanel.setVisibility(View.GONE);
			imagePanel.setVisibility(View.GONE);
			emojiStrip.setVisibility(View.GONE);
			backgroundTemplatePanel.setVisibility(View.GONE);

			// -1 matches no index, so every outline and handle is hidden.
			highlightLayer(-1);
		}
	}

	/**
	 * First closes an open quote or gradient overlay and stops there. Otherwise it asks to save or
	 * update before leaving.
	 */
	public void confirmExit(){

		if(rl_edit_quote.getVisibility()==View.VISIBLE||rl_gradient_color_view.getVisibility()==View.VISIBLE){
			rl_edit_quote.setVisibility(View.GONE);
			rl_gradient_color_view.setVisibility(View.GONE);
			return;
		}

		String quote="";
		String action="";

		// An empty folderName means the design was never saved, so the prompt offers Save instead
		// of Update.
		if(folderName.equals("")){
			quote="Save Name Art Design before exit?";
			action="Save";
		} else {
			quote="Update Name Art Design before exit?";
			action="Update";
		}

		final PrettyDialog prettyDialog=new PrettyDialog(mContext);

		prettyDialog.b(action);
		prettyDialog.a(quote);
		prettyDialog.a(R.drawable.ic_information);

		prettyDialog.addButton(action, R.color.pdlg_color_white, R.color.pdlg_color_green, new PrettyDialogCallback() {
			@Override
			public void onClick() {

				prettyDialog.dismiss();

				// Clears the selection so handles are not drawn into the thumbnail. The task with
				// true closes the screen once saving has finished.
				showPanel(4);

				new SaveDesignTask(true).execute();

			}

		});
		prettyDialog.addButton("Exit", R.color.pdlg_color_white,
				R.color.pdlg_color_red, new PrettyDialogCallback() {

					@Override
					public void onClick() {

						prettyDialog.dismiss();
						// Exit closes the screen without saving anything.
						finish();
					}

				});

		prettyDialog.show();
	}

	/**
	 * Sets up the default white background and the text and image editors. It then either restores
	 * a saved design from folderName or, for a new design with a FontItem waiting, creates one
	 * starter text layer.
	 */
	public void initCanvas(){

		LayoutFactory = new StickerLayoutFactory();

		backgroundData=new BackgroundSettings();
		// The default background is solid white with a black overlay and no gradient colours. The
		// empty gradient string is read as an empty colour list by showGradientEditor.
		backgroundData.setSourceType(0);
		backgroundData.setTemplateColor(Color.parseColor("#ffffff"));
		backgroundData.setOverlayColor(Color.parseColor("#000000"));
		backgroundData.setGradientColors("");
		backgroundData.setGradientOrientation(0);

		// The preview is drawn at output size, and the ImageView scales it to fit the canvas.
		previewImage.setImageBitmap(ArtRenderer.createSolidBitmap(Color.parseColor("#ffffff"), Constants.maxImageWidth));

		// StyleListener is stored in a TextPanel field, so it provides the text panel's callbacks.
		textManager = new StyleListener(this, mContext, null,
				null);
		textPanel.addView(textManager);

		// Every callback acts on layers.get(selectedIndex), so it needs a valid selection.
		imageManager=new ImageEditorView(mContext,null,null) {
			@Override
			public void centerHorizontally() {
				// Example: a 1080 px screen gives a 1026 px canvas, so a layer 380 px wide gets x
				// = 513 - 190 = 323.
				layers.get(selectedIndex).setPositionX((int) (screenWidth * 0.95) / 2 - layers.get(selectedIndex).getWidth() / 2);
				layers.get(selectedIndex).getContainer().setX(layers.get(selectedIndex).getPositionX());
			}

			@Override
			public void centerVertically() {
				layers.get(selectedIndex).setPositionY((int) (screenWidth * 0.95) / 2 - layers.get(selectedIndex).getHeight() / 2);
				layers.get(selectedIndex).getContainer().setY(layers.get(selectedIndex).getPositionY());
			}

			@Override
			public void closeEditor() {
				imagePanel.setVisibility(View.GONE);
			}

			@Override
			public void showColorFilter() {
				ColorPickerDialog.Builder position = ColorPickerDialog.newBuilder();
				position.setDialogId(4);
				position.setDialogType(0);
				position.setShowAlphaSlider(false);
				position.setColor(prefs.getInt(Constants.cardColorKey, Color.parseColor("#302e2f")));
				position.setShowColorShades(false);
				position.show(CreateFocusNFilter.this);
			}

			@Override
			public void moveDown() {
				// The arrows move the layer 5 px through setY or setX, that is by translation, and
				// keep the stored position in step.
				layers.get(selectedIndex).setPositionY(layers.get(selectedIndex).getPositionY()+5);
				layers.get(selectedIndex).getContainer().setY(layers.get(selectedIndex).getPositionY());
			}

			@Override
			public void moveLeft() {
				layers.get(selectedIndex).setPositionX(layers.get(selectedIndex).getPositionX()-5);
				layers.get(selectedIndex).getContainer().setX(layers.get(selectedIndex).getPositionX());
			}

			@Override
			public void moveRight() {
				layers.get(selectedIndex).setPositionX(layers.get(selectedIndex).getPositionX()+5);
				layers.get(selectedIndex).getContainer().setX(layers.get(selectedIndex).getPositionX());
			}

			@Override
			public void moveUp() {
				layers.get(selectedIndex).setPositionY(layers.get(selectedIndex).getPositionY()-5);
				layers.get(selectedIndex).getContainer().setY(layers.get(selectedIndex).getPositionY());
			}

			@Override
			public void setOpacity(int position) {

				layers.get(selectedIndex).setOpacity(position);
				// The slider runs 0 to 100 and alpha runs 0.0 to 1.0, so 50 gives 0.5.
				layers.get(selectedIndex).getMaskView().setAlpha((float) position / 100);
			}

			@Override
			public void setRotation(int position) {
				layers.get(selectedIndex).getContainer().setRotation(position);
				layers.get(selectedIndex).setRotation(position);

			}

			@Override
			public void applyRotatedImage(int width, int height, RelativeLayout.LayoutParams lp, Bitmap bitmap) {
				layers.get(selectedIndex).setHeight(width);
				layers.get(selectedIndex).setWidth(height);
				layers.get(selectedIndex).getContainer().setLayoutParams(lp);
				// The margins now hold the stored position, so the translation that centering
				// and the arrows set is cleared and the layer stays where it was.
				layers.get(selectedIndex).getContainer().setTranslationX(0);
				layers.get(selectedIndex).getContainer().setTranslationY(0);
				layers.get(selectedIndex).getMaskView().setImageBitmap(bitmap);
			}

			@Override
			public void updateImage(Bitmap bitmap) {
				layers.get(selectedIndex).getMaskView().setImageBitmap(bitmap);
			}

			@Override
			public void cropImage(Bitmap bitmap) {

				ImageItem img=new ImageItem();
				img.setBitmap(bitmap);
				// Sticky, so the image editor opened by editLayerImage can read the bitmap after
				// it starts.
				EventBus.getDefault().postSticky(img);

				imagePicker.editLayerImage(pictureFile);
			}
		};
		imagePanel.addView(imageManager);

		// A saved design is read from quotedata.json inside external storage plus
		// Constants.savedDir plus folderName.
		if(!folderName.equals("")){

			updateDesignButton.setVisibility(View.VISIBLE);

			String dir = Environment.getExternalStorageDirectory().toString()
					+ Constants.savedDir + folderName;

			File file=new File(dir + "/quotedata.json");
			DesignData dd=ArtRenderer.parseDesign(mContext,ArtRenderer.readFileText(file.getAbsolutePath()));
			// The restored elements replace the empty layers list before their views are built.
			layers=new ArrayList<>();
			layers.addAll(dd.getElements());
			backgroundData=dd.getBackground();

			// buildDesignLayout builds the layer views. layers is then replaced by the restored
			// elements, so its entries and order match the views in mainView.
			currentDesign=ArtRenderer.buildDesignLayout(mContext,mainView,previewImage,overlayPanel,backgroundData,layers);

			layers=new ArrayList<>();
			layers.addAll(currentDesign.getElements());
			backgroundData=currentDesign.getBackground();

			refreshLayerTags();

			showPanel(4);

		} else {
			// Runs only for a new design with a FontItem waiting. A starter text layer gets the
			// item's text, a random font and a random template that also sets the text colour.
			if(EventBus.getDefault().getStickyEvent(FontItem.class) != null){

				addLayer(0, null);

				if(layers.size()>0){

					// The text is the item's path, a blank line, then a dash and its name.
					layers.get(selectedIndex).setText(EventBus.getDefault().getStickyEvent(FontItem.class).getPath()+"\n\n-"+EventBus.getDefault().getStickyEvent(FontItem.class).getName());
					layers.get(selectedIndex).getTextView().setText(EventBus.getDefault().getStickyEvent(FontItem.class).getPath()+"\n\n-"+EventBus.getDefault().getStickyEvent(FontItem.class).getName());

					Random rand=new Random();

					// Font indices 0 and 1 are the system default and bold fonts. Any other index
					// loads fonts/ plus the file name from the assets.
					int font_index=rand.nextInt(Constants.fontFiles.length);
					layers.get(selectedIndex).setFontIndex(font_index);

					Typeface myTypeface=null;

					if(font_index==0){
						myTypeface=Typeface.DEFAULT;
					} else if(font_index==1){
						myTypeface=Typeface.DEFAULT_BOLD;
					} else {
						myTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + Constants.fontFiles[font_index]);
					}

					layers.get(selectedIndex).setTypeface(myTypeface);
					layers.get(selectedIndex).getTextView().setTypeface(myTypeface);
					layers.get(selectedIndex).setGravity(Gravity.CENTER_HORIZONTAL);
					layers.get(selectedIndex).getTextView().setGravity(Gravity.CENTER_HORIZONTAL);

					// One random index picks both the template image and the text colour, so
					// cardColors needs at least as many entries as templateImages.
					int bg_index=rand.nextInt(Constants.templateImages.length);

					layers.get(selectedIndex).setTextColor(Color.parseColor(Constants.cardColors[bg_index]));
					layers.get(selectedIndex).getTextView().setTextColor(Color.parseColor(Constants.cardColors[bg_index]));

					Bitmap bitmap = ArtRenderer.loadAssetBitmap(mContext, "templates/" + Constants.templateImages[bg_index]);

					// Source type 1 with the template index, so the saved design can draw the same
					// template again.
					backgroundData.setSourceType(1);
					backgroundData.setTemplateIndex(bg_index);
					previewImage.setImageBitmap(bitmap);

					// Measured sizes are zero until layout, so centring waits for the first layout
					// pass.
					layers.get(selectedIndex).getContainer().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener());

				}
			}
		}

	}

	/**
	 * Centres the selected layer on the canvas once its size is known, then stops listening.
	 */
	class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {

			// Removes itself first so it runs only once. API levels below 16 only have the older
			// method name.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				layers.get(selectedIndex).getContainer().getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				layers.get(selectedIndex).getContainer().getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			int textW = layers.get(selectedIndex).getContainer().getMeasuredWidth();
			int textH = layers.get(selectedIndex).getContainer().getMeasuredHeight();

			// Example: a 1026 px canvas and a 400x120 text layer give x = 513 - 200 = 313 and y =
			// 513 - 60 = 453.
			layers.get(selectedIndex).setPositionX((int)(screenWidth*0.95)/2-textW/2);
			layers.get(selectedIndex).getContainer().setX(layers.get(selectedIndex).getPositionX());

			layers.get(selectedIndex).setPositionY((int)(screenWidth*0.95)/2-textH/2);
			layers.get(selectedIndex).getContainer().setY(layers.get(selectedIndex).getPositionY());

		}

	}

	/**
	 * Renders the design as a Constants.maxImageWidth square. DesignView gets ratio to scale on-screen
	 * positions and sizes up to that size. The bitmap and the design data then go to SaveActivity.
	 */
	public void saveDesign(){

		Bitmap result=Bitmap.createBitmap(Constants.maxImageWidth, Constants.maxImageWidth, Bitmap.Config.ARGB_8888);

		DesignView dv=new DesignView(mContext, ratio, layers, backgroundData);
		dv.draw(new Canvas(result));

		if(result!=null){
			ImageItem img=new ImageItem();
			img.setBitmap(result);
			EventBus.getDefault().postSticky(img);

			DesignData dd=new DesignData();
			dd.setElements(layers);
			dd.setBackground(backgroundData);

			EventBus.getDefault().postSticky(dd);
			startActivity(new Intent(mContext,SaveActivity.class));
		}
	}

	/**
	 * Abstract background panel. The subclass built in showBackgroundsPanel supplies each action,
	 * while this class lists folders from storage followed by the bundled templates and decides
	 * which are locked.
	 */
	public abstract class BackgroundPanel extends RelativeLayout implements
			View.OnClickListener {

		Context context;
		RelativeLayout closeButton,colorButton,gradientButton,addImageButton,backButton;
		LinearLayout templatesList,folderTemplatesList,folderImagesList;
		TextView overlayColorLabel;
		SeekBar overlaySeekBar;
		Switch blurSwitch;
		/**
		 * Root of external storage. The backgrounds folder is looked up beneath it.
		 */
		String sdcard=Environment.getExternalStorageDirectory().toString();
		/**
		 * Holds only the subfolders of the backgrounds folder that contain at least one file, in
		 * listing order.
		 */
		ArrayList<Category> folders;
        /**
         * Row positions unlocked by watching a video. They live only in this panel object, and
         * showBackgroundsPanel creates a new panel that starts empty.
         */
        ArrayList<Integer> unlockedBackgrounds=new ArrayList<Integer>();
        AppPreferences unlockStore;


        /**
         * Rebuilds the rows so lock icons reflect a new unlock.
         */
        public void refreshTemplates() {
            templatesList.removeAllViews();
            populateTemplates();
            templatesList.invalidate();
        }

        /**
         * Row positions that need a video unlock. They are compared against the row position i,
         * not against the template index.
         */
        private ArrayList<Integer> getLockedBG(){
            ArrayList<Integer> lockedBGList=new ArrayList<Integer>();
            lockedBGList.add(36);
            lockedBGList.add(52);
            lockedBGList.add(56);
            lockedBGList.add(63);
            lockedBGList.add(67);
            lockedBGList.add(70);
            lockedBGList.add(72);
            lockedBGList.add(75);
            lockedBGList.add(86);
            lockedBGList.add(95);
            lockedBGList.add(99);
            lockedBGList.add(100);
            lockedBGList.add(101);
            lockedBGList.add(102);
            lockedBGList.add(108);
            lockedBGList.add(112);
            lockedBGList.add(115);
            lockedBGList.add(116);
            lockedBGList.add(121);
            lockedBGList.add(124);
            return lockedBGList;
        }

		/**
		 * Folders are scanned before the templates are listed, because the row count and template
		 * offsets depend on how many there are.
		 */
		public BackgroundPanel(Context context, AttributeSet attrs,
							   DesignElement cl) {
			super(context, attrs);

			this.context = context;
            unlockStore = AppPreferences.getInstance(this.context);

			getSdcardFolders();

			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = li.inflate(R.layout.layout_backgrounds, null);

			this.closeButton = (RelativeLayout) view
					.findViewById(R.id.rl_close);
			this.colorButton = (RelativeLayout) view
					.findViewById(R.id.rl_background_color);
			this.gradientButton = (RelativeLayout) view
					.findViewById(R.id.rl_background_gradient);
			this.addImageButton = (RelativeLayout) view
					.findViewById(R.id.rl_add_background_image);
			this.backButton = (RelativeLayout) view
					.findViewById(R.id.rl_back);

			this.templatesList = (LinearLayout) view
					.findViewById(R.id.ll_templates_list);
			this.folderTemplatesList = (LinearLayout) view
					.findViewById(R.id.ll_folder_templates_list);
			this.folderImagesList = (LinearLayout) view
					.findViewById(R.id.ll_folder_images);
			this.overlayColorLabel = (TextView) view
					.findViewById(R.id.tv_overlay_color);
			this.overlaySeekBar = (SeekBar) view
					.findViewById(R.id.sb_overlay_bg);
			this.blurSwitch = (Switch) view
					.findViewById(R.id.sw_blur_bg);

			// The overlay slider runs from 0 to 100, and each change goes to onOverlayOpacity.
			overlaySeekBar.setMax(100);
			overlaySeekBar.setOnSeekBarChangeListener(new OverlaySeekListener());
			blurSwitch.setOnCheckedChangeListener(new BlurCheckListener());

			this.closeButton.setOnClickListener(this);
			this.colorButton.setOnClickListener(this);
			this.gradientButton.setOnClickListener(this);
			this.addImageButton.setOnClickListener(this);
			this.overlayColorLabel.setOnClickListener(this);
			this.backButton.setOnClickListener(this);

			populateTemplates();

			addView(view);
		}

		class BlurCheckListener implements CompoundButton.OnCheckedChangeListener {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				onBlurToggled(isChecked);
			}

		}

		class OverlaySeekListener implements SeekBar.OnSeekBarChangeListener {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				onOverlayOpacity(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

		}

		/**
		 * Folder rows come first and template rows after them, so the template index is i minus
		 * the folder count. Example: with 2 folders, row 5 shows template 3.
		 */
		public void populateTemplates() {
			int total = Constants.templateImages.length+folders.size();
			for (int i = 0; i < total; i++) {
				LayoutInflater li = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view;

				// Thumbnails are decoded at 120x120 and cached on disk.
				com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
				requestOptions.override(120,120);
				requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

				// True only for the first folders.size() rows.
				if(folders.size()>0&&i<=folders.size()-1){

                    view = li.inflate(R.layout.item_background_folder, null);

                    ImageView iv_thumb=(ImageView)view.findViewById(R.id.iv_thumb);
                    ImageView iv_folder=(ImageView)view.findViewById(R.id.iv_folder);
                    TextView tv_category_name=(TextView)view.findViewById(R.id.tv_category_name);

                    tv_category_name.setText(folders.get(i).getName());

                    iv_folder.setColorFilter(Color.parseColor("#f4f4f4"));

                    // A folder's thumbnail is its first file. getSdcardFolders keeps only folders
                    // with files, so get(0) exists.
                    com.bumptech.glide.Glide
                            .with(context)
                            .load(Uri.fromFile(new File(folders.get(i).getItems()
                                    .get(0).getText())))
                            .apply(requestOptions).into(iv_thumb);

                    view.setTag(i);
                    view.setOnClickListener(new FolderClickListener());


                } else {

                    view = li.inflate(R.layout.item_imoji_list, null);

                    ImageView iv_emoji=(ImageView)view.findViewById(R.id.iv_emoji);
                    ImageView iv_lock=(ImageView)view.findViewById(R.id.ivLock);

                    // Rows below 20 are free, and the rest are free once the permanent unlock is
                    // set.
                    if(i<20){
                        iv_lock.setVisibility(View.GONE);
                    } else if(unlockStore.isBgUnlocked()){
                        iv_lock.setVisibility(View.GONE);
                    } else {
                        iv_lock.setVisibility(View.VISIBLE);
                    }

                    ArrayList<Integer> locked_category_list= getLockedBG();

                    // A listed row stays locked until a video unlocks it, even when the permanent
                    // unlock is set.
                    if(locked_category_list.contains(i)){
                        if(unlockedBackgrounds.contains(i)){
                            iv_lock.setVisibility(View.GONE);
                        } else {
                            iv_lock.setVisibility(View.VISIBLE);
                        }
                    }

                    // The tag holds the row position, and the click handler subtracts the folder
                    // count from it.
                    view.setTag(i);
                    com.bumptech.glide.Glide
                            .with(context)
                            .load(Uri.parse("file:///android_asset"+ File.separator+"templates" + File.separator
                                    + Constants.templateImages[i-folders.size()]))
                            .apply(requestOptions).into(iv_emoji);

                    view.setOnClickListener(new TemplateClickListener(i,locked_category_list));

                }
				templatesList.addView(view);
			}
		}

		/**
		 * The tag is the folder's index in folders. The click shows that folder's image list.
		 */
		class FolderClickListener implements OnClickListener{

			@Override
			public void onClick(View v) {
				int pos=Integer.parseInt(v.getTag().toString());
				folderImagesList.setVisibility(View.VISIBLE);
				setFolderTemplatesList(pos);
			}

		}

		/**
		 * Three cases: rows below 20 apply at once, listed rows need a video, and all other rows
		 * need the permanent unlock from sharing.
		 */
		class TemplateClickListener implements OnClickListener{

			int pos;
            ArrayList<Integer> locked_category_list;

			TemplateClickListener(int position, ArrayList<Integer> locked_category_list){
				this.pos=position;
                this.locked_category_list=locked_category_list;
			}

			@Override
			public void onClick(View v) {

                if(pos<20){
                    onTemplateSelected(Integer.parseInt(v.getTag().toString())-folders.size());
                } else if(locked_category_list.contains(pos)){
                    if(unlockedBackgrounds.contains(pos)){
                        onTemplateSelected(Integer.parseInt(v.getTag().toString())-folders.size());
                    } else {

                        final PrettyDialog prettyDialog=new PrettyDialog(context);

                        prettyDialog.b("Unlock Background");
                        prettyDialog.a("Watch A Video Ad to Temporarily Unlock This Background.");
                        prettyDialog.a(R.drawable.ic_information);

                        prettyDialog.addButton("Watch Video Ad",
                                R.color.pdlg_color_white,
                                R.color.pdlg_color_green,
                                new PrettyDialogCallback() {

                                    @Override
                                    public void onClick() {

                                        // Stored in the activity because the video callback runs
                                        // later and reads it from there.
                                        pendingBackgroundUnlock=pos;

                                        // Not cancelable, so it stays until the ad loads or fails
                                        // to load.
                                        final ProgressDialog wallpaperLoadDialog=new ProgressDialog(CreateFocusNFilter.this);
                                        wallpaperLoadDialog.setMessage("Loading Video Ad");
                                        wallpaperLoadDialog.setCancelable(false);
                                        wallpaperLoadDialog.show();


                                        final StartAppAd fad = new StartAppAd(CreateFocusNFilter.this);

                                        fad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {

                                            @Override
                                            public void onReceiveAd(Ad arg0) {

                                                wallpaperLoadDialog.dismiss();
                                                fad.showAd();

                                            }

                                            @Override
                                            public void onFailedToReceiveAd(Ad arg0) {

                                                wallpaperLoadDialog.dismiss();

                                                Toast.makeText(CreateFocusNFilter.this, "Can not load ads right now, try again later", Toast.LENGTH_LONG).show();

                                            }
                                        });

                                        fad.setVideoListener(new VideoListener(){

                                            @Override
                                            public void onVideoCompleted() {
                                                // Goes through backgroundManager, the current panel,
                                                // and then rebuilds its rows so the lock icon
                                                // disappears.
                                                backgroundManager.unlockedBackgrounds.add(pendingBackgroundUnlock);
                                                backgroundManager.refreshTemplates();
                                            }
                                        });

                                        prettyDialog.dismiss();

                                    }

                                });

                        prettyDialog.show();

                    }
                } else {
                    if(unlockStore.isBgUnlocked()){
                        onTemplateSelected(Integer.parseInt(v.getTag().toString())-folders.size());
                    } else {

                        final PrettyDialog prettyDialog=new PrettyDialog(context);

                        prettyDialog.b("Unlock Backgrounds");
                        prettyDialog.a("To Unlock Some Of The Locked Backgrounds, Share "+getResources().getString(R.string.app_name)+" With Your Frirnds On WhatsApp!");
                        prettyDialog.a(R.drawable.ic_information);

                        prettyDialog.addButton("Share",
                                R.color.pdlg_color_white,
                                R.color.pdlg_color_green,
                                new PrettyDialogCallback() {

                                    @Override
                                    public void onClick() {

                                        Intent share = new Intent();
                                        share.setAction(Intent.ACTION_SEND);
                                        share.putExtra(Intent.EXTRA_SUBJECT, "Take a look at:");
                                        share.putExtra(
                                                Intent.EXTRA_TEXT,
                                                getResources().getString(R.string.tellafriend)
                                                        + getPackageName());
                                        share.setType("text/plain");
                                        Intent intent = Intent.createChooser(share, "Share On WhatsApp");
                                        // Started from the activity, so the result reaches its
                                        // onActivityResult as request 42.
                                        CreateFocusNFilter.this.startActivityForResult(intent, 42);

                                        prettyDialog.dismiss();
                                    }

                                });

                        prettyDialog.show();

                    }
                }
			}
		}

		public abstract void onTemplateSelected(int position);

		public abstract void onOverlayColorClicked();
		public abstract void onOverlayOpacity(int opacity);
		public abstract void onBlurToggled(boolean isBlurred);
		public abstract void onImageSelected(String path);

		public abstract void onClose();
		public abstract void onColorClicked();
		public abstract void onGradientClicked();
		public abstract void onAddImageClicked();

		/**
		 * rl_back only hides the folder image list and stays inside the panel.
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.rl_close) {
				onClose();
			} else if (v.getId() == R.id.rl_background_color) {
				onColorClicked();
			} else if (v.getId() == R.id.rl_background_gradient) {
				onGradientClicked();
			} else if (v.getId() == R.id.rl_add_background_image) {
				onAddImageClicked();
			} else if (v.getId() == R.id.tv_overlay_color) {
				onOverlayColorClicked();
			} else if (v.getId() == R.id.rl_back) {
				folderImagesList.setVisibility(View.GONE);
			}
		}

		/**
		 * Loads the overlay colour, the overlay slider and the blur switch from the settings. Null
		 * leaves the panel unchanged. setProgress and setChecked fire their listeners when the
		 * value changes, so the slider's value is also stored in overlayOpacity.
		 */
		public void setDetails(BackgroundSettings bs){
			if(bs!=null){
				overlayColorLabel.setBackgroundColor(bs.getOverlayColor());
				overlaySeekBar.setProgress(bs.getOverlayOpacity());
				if(bs.isBlur()){
					blurSwitch.setChecked(true);
				} else {
					blurSwitch.setChecked(false);
				}
			}
		}

		/**
		 * Lists every file in the folder as a thumbnail. A tap passes that file's absolute path to
		 * onImageSelected.
		 */
		public void setFolderTemplatesList(int category_index){
			folderTemplatesList.removeAllViews();

			int total = folders.get(category_index).getItems().size();

			com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
			requestOptions.override(120,120);
			requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

			for (int i = 0; i < total; i++) {
				LayoutInflater li = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view;

				view = li.inflate(R.layout.item_imoji_list, null);

				ImageView iv_emoji = (ImageView) view.findViewById(R.id.iv_emoji);

				com.bumptech.glide.Glide
						.with(context)
						.load(Uri.fromFile(new File(folders.get(category_index).getItems()
								.get(i).getText())))
						.apply(requestOptions).into(iv_emoji);

				view.setTag(i);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onImageSelected(folders.get(category_index).getItems()
								.get(Integer.parseInt(v.getTag().toString()))
								.getText());
					}
				});

				folderTemplatesList.addView(view);
			}
		}

		/**
		 * listFiles returns null when the folder is missing, and then folders stays empty. Each
		 * item keeps its index from the raw listing, so dropped empty folders leave gaps in the
		 * numbers.
		 */
		public void getSdcardFolders(){
			folders=new ArrayList<Category>();

			File f[] = new File(sdcard + Constants.backgroundsDir).listFiles();

			if(f!=null){
				for (int i = 0; i < f.length; i++) {

					Category item = new Category();
					item.setIndex(i);
					item.setName(f[i].getName());

					File files[] = new File(sdcard + Constants.backgroundsDir
							+ File.separator + f[i].getName() + File.separator).listFiles();

					ArrayList<Label> array = new ArrayList<Label>();

					//Entries that are not folders have no file list
					if (files != null) {
						for (int j = 0; j < files.length; j++) {

							Label label = new Label();
							label.setIndex(j);
							label.setText(files[j].getAbsolutePath());

							array.add(label);

						}
					}

					item.setItems(array);

					if(array.size()>0){
						folders.add(item);
					}

				}
			}

		}

	}

	/**
	 * Abstract text editor panel. It turns seek bars, switches, tabs, font and colour lists and
	 * repeating arrow buttons into abstract callbacks that the StyleListener subclass applies to
	 * the selected layer.
	 */
	public abstract class TextPanel extends RelativeLayout implements
			SeekBar.OnSeekBarChangeListener, View.OnClickListener,View.OnLongClickListener, View.OnTouchListener {

		Context context;
		String sdcardPath;
		ArrayList<Category> fontFolders;

		/**
		 * Created on the thread that builds the panel and used to repeat actions while a button is
		 * held.
		 */
		Handler handler;
		/**
		 * Names the action being repeated. An empty string stops the repeat chain.
		 */
		String pendingAction;

		ArrayList<Integer> unlockedFonts=new ArrayList<Integer>();

		/**
		 * Delays in milliseconds between repeats: 50 for size steps and 20 for moves.
		 */
		int sizeRepeatDelay=50;
		int moveRepeatDelay=20;

		SeekBar fontSizeBar,rotateBar,lineSpaceBar,opacityBar,shadowRadiusBar,shadowXBar,shadowYBar,thicknessBar;
		TextView highlightColorLabel,adjustTextLabel,alignTextLabel,shadowTextLabel,moveTextLabel,strokeColorLabel,shadowColorLabel;
		Switch highlightSwitch,strokeSwitch,shadowSwitch;

		RelativeLayout closeTextButton,manageAlignPanel,manageAdjustPanel,manageShadowPanel,manageMovePanel;
		RelativeLayout alignLeftButton, alignCenterButton, alignRightButton,underlineButton,selectColorButton,adjustTextButton,alignTextButton,shadowTextButton,moveTextButton;
		RelativeLayout moveLeftButton,moveTopButton,moveRightButton,moveBottomButton,verticalAlignButton,horizontalAlignButton,closeFontFolderButton;

		View adjustIndicator,alignIndicator,shadowIndicator,moveIndicator;
		ImageView increaseSizeButton,decreaseSizeButton;

		LinearLayout fontStyleList,fontColorList,fontFolderPanel,fontFoldersList,duplicateLayerButton;

		public TextPanel(Context context, AttributeSet attrs,
						 DesignElement cl) {

			super(context, attrs);

			this.context = context;
			pendingAction="";
			sdcardPath = Environment.getExternalStorageDirectory().toString();
			// Font folders are scanned before populateFonts, which needs their count for row
			// offsets.
			getSdcardFontFolders();
			handler = new Handler();

			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = li.inflate(R.layout.layout_manage_text, null);

			this.fontSizeBar = (SeekBar) view
					.findViewById(R.id.sb_font_size);
			this.rotateBar = (SeekBar) view
					.findViewById(R.id.sb_rotate);
			this.lineSpaceBar = (SeekBar) view
					.findViewById(R.id.sb_line_space);
			this.opacityBar = (SeekBar) view
					.findViewById(R.id.sb_opacity);
			this.shadowRadiusBar = (SeekBar) view
					.findViewById(R.id.sb_shadow_radius);
			this.shadowXBar = (SeekBar) view
					.findViewById(R.id.sb_shadow_x);
			this.shadowYBar = (SeekBar) view
					.findViewById(R.id.sb_shadow_y);
			this.thicknessBar = (SeekBar) view
					.findViewById(R.id.sb_thickness);

			this.highlightColorLabel = (TextView) view
					.findViewById(R.id.tv_highlight_color);
			this.adjustTextLabel = (TextView) view
					.findViewById(R.id.tv_adjust_text);
			this.alignTextLabel = (TextView) view
					.findViewById(R.id.tv_align_text);
			this.shadowTextLabel = (TextView) view
					.findViewById(R.id.tv_shadow_text);
			this.moveTextLabel = (TextView) view
					.findViewById(R.id.tv_move_text);
			this.strokeColorLabel = (TextView) view
					.findViewById(R.id.tv_stroke_color);
			this.shadowColorLabel = (TextView) view
					.findViewById(R.id.tv_shadow_color);

			this.highlightSwitch=(Switch)view.findViewById(R.id.sw_highlight);
			this.strokeSwitch=(Switch)view.findViewById(R.id.sw_stroke);
			this.shadowSwitch=(Switch)view.findViewById(R.id.sw_shadow);

			this.closeTextButton = (RelativeLayout) view
					.findViewById(R.id.rl_close_text);
			this.manageAlignPanel = (RelativeLayout) view
					.findViewById(R.id.rl_manage_align_text);
			this.manageAdjustPanel = (RelativeLayout) view
					.findViewById(R.id.rl_manage_adjust_text);
			this.manageShadowPanel = (RelativeLayout) view
					.findViewById(R.id.rl_manage_shadow_text);
			this.manageMovePanel = (RelativeLayout) view
					.findViewById(R.id.rl_manage_move_text);
			this.alignLeftButton = (RelativeLayout) view
					.findViewById(R.id.rl_align_left);
			this.alignCenterButton = (RelativeLayout) view
					.findViewById(R.id.rl_align_center);
			this.alignRightButton = (RelativeLayout) view
					.findViewById(R.id.rl_align_right);
			this.underlineButton = (RelativeLayout) view
					.findViewById(R.id.rl_underline);
			this.selectColorButton = (RelativeLayout) view
					.findViewById(R.id.rl_select_custom_color);
			this.adjustTextButton = (RelativeLayout) view
					.findViewById(R.id.rl_adjust_text);
			this.alignTextButton = (RelativeLayout) view
					.findViewById(R.id.rl_align_text);
			this.shadowTextButton = (RelativeLayout) view
					.findViewById(R.id.rl_shadow_text);
			this.moveTextButton = (RelativeLayout) view
					.findViewById(R.id.rl_move_text);
			this.moveLeftButton = (RelativeLayout) view
					.findViewById(R.id.rl_move_left);
			this.moveTopButton = (RelativeLayout) view
					.findViewById(R.id.rl_move_top);
			this.moveRightButton = (RelativeLayout) view
					.findViewById(R.id.rl_move_right);
			this.moveBottomButton = (RelativeLayout) view
					.findViewById(R.id.rl_move_bottom);
			this.verticalAlignButton = (RelativeLayout) view
					.findViewById(R.id.rl_vertical_align_center);
			this.horizontalAlignButton = (RelativeLayout) view
					.findViewById(R.id.rl_horizontal_align_center);
			this.closeFontFolderButton = (RelativeLayout) view
					.findViewById(R.id.rl_close_font_folder);
			this.duplicateLayerButton = (LinearLayout) view
					.findViewById(R.id.ll_duplicate_layer);

			this.fontStyleList = (LinearLayout) view
					.findViewById(R.id.ll_font_style_list);
			this.fontColorList = (LinearLayout) view
					.findViewById(R.id.ll_font_color_list);
			this.fontFolderPanel = (LinearLayout) view
					.findViewById(R.id.ll_folder_font);
			this.fontFoldersList = (LinearLayout) view
					.findViewById(R.id.ll_folder_fonts_list);

			this.adjustIndicator = view
					.findViewById(R.id.vw_adjust_text);
			this.alignIndicator = view
					.findViewById(R.id.vw_align_text);
			this.shadowIndicator = view
					.findViewById(R.id.vw_shadow_text);
			this.moveIndicator = view
					.findViewById(R.id.vw_move_text);

			this.increaseSizeButton = (ImageView) view
					.findViewById(R.id.iv_increase_text_size);
			this.decreaseSizeButton = (ImageView) view
					.findViewById(R.id.iv_decrease_text_size);

			// Slider ranges: font size 0 to 200, rotation 0 to 360 degrees, line spacing 0 to 500,
			// opacity 0 to 100, shadow radius and offsets 0 to 25, stroke 0 to 14.
			fontSizeBar.setMax(200);
			rotateBar.setMax(360);
			lineSpaceBar.setMax(500);
			opacityBar.setMax(100);
			shadowRadiusBar.setMax(25);
			shadowXBar.setMax(25);
			shadowYBar.setMax(25);
			thicknessBar.setMax(14);

			shadowRadiusBar.setOnSeekBarChangeListener(this);
			shadowXBar.setOnSeekBarChangeListener(this);
			shadowYBar.setOnSeekBarChangeListener(this);

			fontSizeBar.setOnSeekBarChangeListener(this);
			rotateBar.setOnSeekBarChangeListener(this);
			lineSpaceBar.setOnSeekBarChangeListener(this);
			opacityBar.setOnSeekBarChangeListener(this);
			thicknessBar.setOnSeekBarChangeListener(this);

			this.closeTextButton.setOnClickListener(this);
			this.alignLeftButton.setOnClickListener(this);
			this.alignCenterButton.setOnClickListener(this);
			this.alignRightButton.setOnClickListener(this);
			this.underlineButton.setOnClickListener(this);
			this.selectColorButton.setOnClickListener(this);
			this.highlightColorLabel.setOnClickListener(this);
			this.adjustTextButton.setOnClickListener(this);
			this.alignTextButton.setOnClickListener(this);
			this.shadowTextButton.setOnClickListener(this);
			this.moveTextButton.setOnClickListener(this);
			this.strokeColorLabel.setOnClickListener(this);
			this.shadowColorLabel.setOnClickListener(this);
			this.moveLeftButton.setOnClickListener(this);
			this.moveTopButton.setOnClickListener(this);
			this.moveRightButton.setOnClickListener(this);
			this.moveBottomButton.setOnClickListener(this);
			this.horizontalAlignButton.setOnClickListener(this);
			this.verticalAlignButton.setOnClickListener(this);
			this.closeFontFolderButton.setOnClickListener(this);
			this.duplicateLayerButton.setOnClickListener(this);
			this.increaseSizeButton.setOnClickListener(this);
			this.decreaseSizeButton.setOnClickListener(this);

			this.moveLeftButton.setOnLongClickListener(this);
			this.moveTopButton.setOnLongClickListener(this);
			this.moveRightButton.setOnLongClickListener(this);
			this.moveBottomButton.setOnLongClickListener(this);
			this.increaseSizeButton.setOnLongClickListener(this);
			this.decreaseSizeButton.setOnLongClickListener(this);

			this.moveLeftButton.setOnTouchListener(this);
			this.moveRightButton.setOnTouchListener(this);
			this.moveTopButton.setOnTouchListener(this);
			this.moveBottomButton.setOnTouchListener(this);
			this.increaseSizeButton.setOnTouchListener(this);
			this.decreaseSizeButton.setOnTouchListener(this);

			this.highlightSwitch.setOnCheckedChangeListener(new HighlightCheckListener());
			this.strokeSwitch.setOnCheckedChangeListener(new StrokeCheckListener());
			this.shadowSwitch.setOnCheckedChangeListener(new ShadowCheckListener());

			// Runs before the lists are filled. initCanvas passes null, so nothing is loaded at
			// that point.
			setDetails(cl);
			populateFonts();
			populateColors();
			addView(view);
		}

		class StrokeCheckListener implements CompoundButton.OnCheckedChangeListener {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				onStrokeToggled(isChecked);
			}
		}

		class ShadowCheckListener implements CompoundButton.OnCheckedChangeListener {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				onShadowToggled(isChecked);
			}
		}

		class HighlightCheckListener implements CompoundButton.OnCheckedChangeListener {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				onHighlightToggled(isChecked);
			}

		}

		public abstract void onShadowToggled(boolean isShadowed);
		public abstract void onStrokeToggled(boolean isStroked);
		public abstract void onHighlightToggled(boolean isHighlighted);

		/**
		 * Hides all four tabs and dims their labels, then shows the chosen one. Any position
		 * outside 0 to 3 leaves them all hidden.
		 */
		public void selectTab(int position){
			manageAdjustPanel.setVisibility(View.INVISIBLE);
			manageAlignPanel.setVisibility(View.INVISIBLE);
			manageShadowPanel.setVisibility(View.INVISIBLE);
			manageMovePanel.setVisibility(View.INVISIBLE);

			adjustIndicator.setVisibility(View.GONE);
			alignIndicator.setVisibility(View.GONE);
			shadowIndicator.setVisibility(View.GONE);
			moveIndicator.setVisibility(View.GONE);

			adjustTextLabel.setTextColor(Color.parseColor("#cccccc"));
			alignTextLabel.setTextColor(Color.parseColor("#cccccc"));
			shadowTextLabel.setTextColor(Color.parseColor("#cccccc"));
			moveTextLabel.setTextColor(Color.parseColor("#cccccc"));

			if(position==0){

				adjustTextLabel.setTextColor(Color.parseColor("#ffffff"));
				adjustIndicator.setVisibility(View.VISIBLE);
				manageAdjustPanel.setVisibility(View.VISIBLE);

			} else if(position==1){

				alignTextLabel.setTextColor(Color.parseColor("#ffffff"));
				alignIndicator.setVisibility(View.VISIBLE);
				manageAlignPanel.setVisibility(View.VISIBLE);

			} else if(position==2){

				shadowTextLabel.setTextColor(Color.parseColor("#ffffff"));
				shadowIndicator.setVisibility(View.VISIBLE);
				manageShadowPanel.setVisibility(View.VISIBLE);

			} else if(position==3){

				moveTextLabel.setTextColor(Color.parseColor("#ffffff"));
				moveIndicator.setVisibility(View.VISIBLE);
				manageMovePanel.setVisibility(View.VISIBLE);

			}
		}

		/**
		 * Same scan as getSdcardFolders but under Constants.fontsDir. Only folders with files are
		 * kept.
		 */
		public void getSdcardFontFolders(){
			fontFolders=new ArrayList<Category>();

			File f[] = new File(
					sdcardPath + Constants.fontsDir).listFiles();

			if(f!=null){
				for (int i = 0; i < f.length; i++) {

					Category item = new Category();
					item.setIndex(i);
					item.setName(f[i].getName());

					File files[] = new File(sdcardPath + Constants.fontsDir
							+ File.separator + f[i].getName() + File.separator)
							.listFiles();

					ArrayList<Label> array = new ArrayList<Label>();

					//Entries that are not folders have no file list
					if (files != null) {
						for (int j = 0; j < files.length; j++) {

							Label label = new Label();
							label.setIndex(j);
							label.setText(files[j].getAbsolutePath());

							array.add(label);

						}
					}

					item.setItems(array);

					if(array.size()>0){
						fontFolders.add(item);
					}

				}
			}

		}

		public abstract void onVerticalCenter();
		public abstract void onHorizontalCenter();
		public abstract void onMoveLeft();
		public abstract void onMoveRight();
		public abstract void onMoveTop();
		public abstract void onMoveBottom();
		public abstract void onFolderFontPicked(Typeface myTypeface, String note);
		public abstract void onFontPicked(Typeface myTypeface, int index);
		public abstract void onFontColor(int color);
		public abstract void onIncreaseSize();
		public abstract void onDecreaseSize();

		/**
		 * Each id maps to one action. Alignment buttons pass a Gravity constant to setTextAlign.
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.rl_close_text) {
				onCloseText();
			} else if (v.getId() == R.id.rl_align_left) {
				setTextAlign(Gravity.LEFT);
			} else if (v.getId() == R.id.rl_align_center) {
				setTextAlign(Gravity.CENTER_HORIZONTAL);
			} else if (v.getId() == R.id.rl_align_right) {
				setTextAlign(Gravity.RIGHT);
			} else if (v.getId() == R.id.rl_underline) {
				onUnderline();
			} else if (v.getId() == R.id.rl_select_custom_color) {
				onSelectCustomColor();
			} else if (v.getId() == R.id.tv_highlight_color) {
				onHighlightColor();
			} else if (v.getId() == R.id.rl_adjust_text) {
				selectTab(0);
			} else if (v.getId() == R.id.rl_align_text) {
				selectTab(1);
			} else if (v.getId() == R.id.rl_shadow_text) {
				selectTab(2);
			} else if (v.getId() == R.id.rl_move_text) {
				selectTab(3);
			} else if (v.getId() == R.id.tv_stroke_color) {
				onStrokeColor();
			} else if (v.getId() == R.id.tv_shadow_color) {
				onShadowColor();
			} else if (v.getId() == R.id.rl_move_left) {
				onMoveLeft();
			} else if (v.getId() == R.id.rl_move_top) {
				onMoveTop();
			} else if (v.getId() == R.id.rl_move_right) {
				onMoveRight();
			} else if (v.getId() == R.id.rl_move_bottom) {
				onMoveBottom();
			} else if (v.getId() == R.id.rl_vertical_align_center) {
				onVerticalCenter();
			} else if (v.getId() == R.id.rl_horizontal_align_center) {
				onHorizontalCenter();
			} else if (v.getId() == R.id.ll_duplicate_layer) {
				onDuplicateLayer();
			} else if (v.getId() == R.id.iv_increase_text_size) {
				onIncreaseSize();
			} else if (v.getId() == R.id.iv_decrease_text_size) {
				onDecreaseSize();
			} else if (v.getId() == R.id.rl_close_font_folder) {
				fontFolderPanel.setVisibility(View.GONE);
			}
		}

		public abstract void onDuplicateLayer();

		/**
		 * Starts a repeat chain for the held button. Returning false leaves the long press
		 * unconsumed, so a normal click also fires when the button is released.
		 */
		@Override
		public boolean onLongClick(View v) {
			if (v.getId() == R.id.rl_move_left) {
				pendingAction="moveleft";
				handler.post(new RepeatRunnable());
			} else if (v.getId() == R.id.rl_move_top) {
				pendingAction="movetop";
				handler.post(new RepeatRunnable());
			} else if (v.getId() == R.id.rl_move_right) {
				pendingAction="moveright";
				handler.post(new RepeatRunnable());
			} else if (v.getId() == R.id.rl_move_bottom) {
				pendingAction="movebottom";
				handler.post(new RepeatRunnable());
			} else if (v.getId() == R.id.iv_increase_text_size) {
				pendingAction="textsizeincrease";
				handler.post(new RepeatRunnable());
			} else if (v.getId() == R.id.iv_decrease_text_size) {
				pendingAction="textsizedecrease";
				handler.post(new RepeatRunnable());
			}
			return false;
		}

		//Repeats the pending action while the button is held down
		class RepeatRunnable implements Runnable {

			/**
			 * Each run does one step and posts a new runnable. Once onTouch clears pendingAction,
			 * the next run matches nothing and the chain ends.
			 */
			@Override
			public void run() {

				if(pendingAction.equals("textsizeincrease")){
					onIncreaseSize();
					handler.postDelayed(new RepeatRunnable(), sizeRepeatDelay);
				} else if(pendingAction.equals("textsizedecrease")){
					onDecreaseSize();
					handler.postDelayed(new RepeatRunnable(), sizeRepeatDelay);
				} else if(pendingAction.equals("moveleft")){
					onMoveLeft();
					handler.postDelayed(new RepeatRunnable(), moveRepeatDelay);
				} else if(pendingAction.equals("movetop")){
					onMoveTop();
					handler.postDelayed(new RepeatRunnable(), moveRepeatDelay);
				} else if(pendingAction.equals("moveright")){
					onMoveRight();
					handler.postDelayed(new RepeatRunnable(), moveRepeatDelay);
				} else if(pendingAction.equals("movebottom")){
					onMoveBottom();
					handler.postDelayed(new RepeatRunnable(), moveRepeatDelay);
				}
			}

		}

		public abstract void onShadowColor();
		public abstract void onStrokeColor();
		public abstract void onHighlightColor();
		public abstract void setTextAlign(int align);
		public abstract void onUnderline();
		public abstract void onSelectCustomColor();
		public abstract void onCloseText();

		public abstract void setRotation(int position);
		public abstract void setFontSize(int position);
		public abstract void setLineSpacing(int position);
		public abstract void setOpacity(int position);

		public abstract void setShadowRadius(int position);
		public abstract void setShadowX(int position);
		public abstract void setShadowY(int position);
		public abstract void setStrokeWidth(int position);

		/**
		 * The seek bar id decides which callback receives the value.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if(seekBar.getId()==R.id.sb_font_size){
				setFontSize(progress);
			} else if(seekBar.getId()==R.id.sb_rotate){
				setRotation(progress);
			} else if(seekBar.getId()==R.id.sb_line_space){
				setLineSpacing(progress);
			} else if(seekBar.getId()==R.id.sb_opacity){
				setOpacity(progress);
			} else if(seekBar.getId()==R.id.sb_shadow_radius){
				// A radius of 0 is not passed on, so the layer keeps its last radius.
				if(progress>0){
					setShadowRadius(progress);
				}
			} else if(seekBar.getId()==R.id.sb_shadow_x){
				setShadowX(progress);
			} else if(seekBar.getId()==R.id.sb_shadow_y){
				setShadowY(progress);
			} else if(seekBar.getId()==R.id.sb_thickness){

				// The stroke width never goes below 1, so turning the stroke on always draws
				// something.
				if(progress<1){
					progress=1;
				}
				setStrokeWidth(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		/**
		 * Lifting or cancelling a touch stops the repeat chain. Returning false lets the click and
		 * long-click listeners still see the touch.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (!pendingAction.equals("")) {
					pendingAction = "";
				}
			}
			return false;
		}

		/**
		 * Builds a row for each font file, shown in its own typeface. A tap rebuilds the typeface
		 * from the file and passes it together with the file path.
		 */
		public void setFolderFontsList(int category_index){

			fontFoldersList.removeAllViews();

			int total = fontFolders.get(category_index).getItems()
					.size();
			for (int i = 0; i < total; i++) {
				LayoutInflater li = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view;

				view = li.inflate(R.layout.item_font_list, null);

				TextView fontLabel = (TextView) view.findViewById(R.id.tv_font);

				Typeface typeface = Typeface.createFromFile(new File(fontFolders
						.get(category_index).getItems().get(i).getText()));

				fontLabel.setTypeface(typeface);

				view.setTag(i);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int pos=Integer.parseInt(v.getTag().toString());
						onFolderFontPicked(Typeface.createFromFile(new File(fontFolders
								.get(category_index).getItems().get(pos).getText())),fontFolders
								.get(category_index).getItems().get(pos).getText());
					}
				});

				fontFoldersList.addView(view);
			}

		}

		/**
		 * Scans the folders again and rebuilds the font list. The colour list is left as it is.
		 */
		public void refreshFontFolders(){
			getSdcardFontFolders();
			fontStyleList.removeAllViews();
			populateFonts();
			fontStyleList.invalidate();
		}

		/**
		 * Builds a 40x40 swatch for each palette colour. The tag is the palette index that
		 * ColorClickListener reads back.
		 */
		public void populateColors() {
			int total = Constants.paletteColors.length;
			for (int i = 0; i < total; i++) {
				LayoutInflater li = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view;

				view = li.inflate(R.layout.item_color_list, null);
				ImageView colorLabel = (ImageView) view.findViewById(R.id.iv_color);

				view.setTag(i);

				ShapeDrawable sd = new ShapeDrawable();
				sd.setIntrinsicHeight(40);
				sd.setIntrinsicWidth(40);
				sd.getPaint().setColor(Color.parseColor(Constants.paletteColors[i]));

				colorLabel.setImageDrawable(sd);

				view.setOnClickListener(new ColorClickListener());

				fontColorList.addView(view);
			}
		}

		class ColorClickListener implements OnClickListener {

			@Override
			public void onClick(View v) {
				onFontColor(Color.parseColor(Constants.paletteColors[Integer.parseInt(v.getTag().toString())]));
			}

		}

		/**
		 * Font indices that need a video unlock, compared against the fontIndex of each row.
		 */
		private ArrayList<Integer> getLockedFont(){
			ArrayList<Integer> lockedFontList=new ArrayList<Integer>();
			lockedFontList.add(34);
			lockedFontList.add(38);
			lockedFontList.add(42);
			lockedFontList.add(48);
			lockedFontList.add(49);
			lockedFontList.add(51);
			lockedFontList.add(57);
			lockedFontList.add(61);
			lockedFontList.add(64);
			lockedFontList.add(65);
			return lockedFontList;
		}

		/**
		 * The tag is the folder's index in fontFolders.
		 */
		class FontFolderClickListener implements OnClickListener {
			@Override
			public void onClick(View v) {

				int pos=Integer.parseInt(v.getTag().toString());
				fontFolderPanel.setVisibility(View.VISIBLE);

				setFolderFontsList(pos);

			}
		}

		/**
		 * folderPosition holds the fontIndex the row was built with. It takes the same three-way
		 * path as TemplateClickListener: indices below 20 apply at once, listed ones need a video,
		 * and the rest need the permanent unlock.
		 */
		class FontClickListener implements OnClickListener{

			int folderPosition;
            ArrayList<Integer> fontlocked;

			FontClickListener(int position,ArrayList<Integer> list){
				this.folderPosition = position;
                this.fontlocked=list;
			}

			@Override
			public void onClick(View v) {

                if(folderPosition<20){
                    // The row's tag is set to its fontIndex, so it equals folderPosition.
                    int fontIndex=Integer.parseInt(v.getTag().toString());
                    Typeface myTypeface=null;

                    if(fontIndex==0){
                        myTypeface= Typeface.DEFAULT;
                    } else if(fontIndex==1){
                        myTypeface= Typeface.DEFAULT_BOLD;
                    } else {
                        myTypeface= Typeface.createFromAsset(context.getAssets(), "fonts/"+ Constants.fontFiles[fontIndex]);
                    }

                    onFontPicked(myTypeface,fontIndex);
                } else if(fontlocked.contains(folderPosition)){
                    if(unlockedFonts.contains(folderPosition)){
                        int fontIndex=Integer.parseInt(v.getTag().toString());
                        Typeface myTypeface=null;

                        if(fontIndex==0){
                            myTypeface= Typeface.DEFAULT;
                        } else if(fontIndex==1){
                            myTypeface= Typeface.DEFAULT_BOLD;
                        } else {
                            myTypeface= Typeface.createFromAsset(context.getAssets(), "fonts/"+ Constants.fontFiles[fontIndex]);
                        }

                        onFontPicked(myTypeface,fontIndex);
                    } else {

                        final PrettyDialog prettyDialog=new PrettyDialog(context);

                        prettyDialog.b("Unlock Font");
                        prettyDialog.a(R.drawable.ic_information);
                        prettyDialog.a("Watch A Video Ad to Temporarily Unlock This Font.");

                        prettyDialog.addButton("Watch Video Ad",
                                R.color.pdlg_color_white,
                                R.color.pdlg_color_green,
                                new PrettyDialogCallback() {

                                    @Override
                                    public void onClick() {

                                        // Stored in the activity so the video callback reads it
                                        // later.
                                        pendingFontUnlock=folderPosition;

                                        final ProgressDialog wallpaperLoadDialog=new ProgressDialog(CreateFocusNFilter.this);
                                        wallpaperLoadDialog.setMessage("Loading Video Ad");
                                        wallpaperLoadDialog.setCancelable(false);
                                        wallpaperLoadDialog.show();


                                        final StartAppAd fad = new StartAppAd(CreateFocusNFilter.this);

                                        fad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {

                                            @Override
                                            public void onReceiveAd(Ad arg0) {

                                                wallpaperLoadDialog.dismiss();
                                                fad.showAd();

                                            }

                                            @Override
                                            public void onFailedToReceiveAd(Ad arg0) {

                                                wallpaperLoadDialog.dismiss();

                                                Toast.makeText(CreateFocusNFilter.this, "Can not load ads right now, try again later", Toast.LENGTH_LONG).show();

                                            }
                                        });

                                        fad.setVideoListener(new VideoListener(){

                                            @Override
                                            public void onVideoCompleted() {
                                                // textManager is this panel, so the unlock is added
                                                // here and the rows are rebuilt without a lock.
                                                textManager.unlockedFonts.add(pendingFontUnlock);
                                                textManager.refreshFontFolders();
                                            }
                                        });

                                        prettyDialog.dismiss();

                                    }

                                });

                        prettyDialog.show();

                    }
                } else {
                    if(unlockStore.isFontUnlocked()){
                        int fontIndex=Integer.parseInt(v.getTag().toString());
                        Typeface myTypeface=null;

                        if(fontIndex==0){
                            myTypeface= Typeface.DEFAULT;
                        } else if(fontIndex==1){
                            myTypeface= Typeface.DEFAULT_BOLD;
                        } else {
                            myTypeface= Typeface.createFromAsset(context.getAssets(), "fonts/"+ Constants.fontFiles[fontIndex]);
                        }

                        onFontPicked(myTypeface,fontIndex);
                    } else {

                        final PrettyDialog prettyDialog=new PrettyDialog(context);

                        prettyDialog.b("Unlock Fonts");
                        prettyDialog.a("To Unlock Some Of The Locked Fonts, Share "+getResources().getString(R.string.app_name)+" With Your Frirnds On WhatsApp!");
                        prettyDialog.a(R.drawable.ic_information);

                        prettyDialog.addButton("Share",
                                R.color.pdlg_color_white,
                                R.color.pdlg_color_green,
                                new PrettyDialogCallback() {

                                    @Override
                                    public void onClick() {

                                        Intent share = new Intent();
                                        share.setAction(Intent.ACTION_SEND);
                                        share.putExtra(Intent.EXTRA_SUBJECT, "Take a look at:");
                                        share.putExtra(
                                                Intent.EXTRA_TEXT,
                                                getResources().getString(R.string.tellafriend)
                                                        + getPackageName());
                                        share.setType("text/plain");
                                        Intent intent = Intent.createChooser(share, "Share On WhatsApp");
                                        // The chooser's result reaches onActivityResult as request
                                        // 41, which sets the permanent font unlock.
                                        CreateFocusNFilter.this.startActivityForResult(intent, 41);

                                        prettyDialog.dismiss();
                                    }

                                });

                        prettyDialog.show();

                    }
                }
			}

		}

		/**
		 * One row per font folder, then one per entry of fontFiles, so fontIndex is i minus the
		 * folder count: with 2 folders, row 5 shows font 3.
		 */
		public void populateFonts(){
			int total = Constants.fontFiles.length+fontFolders.size();

			for (int i = 0; i < total; i++) {

				LayoutInflater li = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view;
				// Rows below the folder count are folder entries, and all later rows are font
				// entries.
				if (fontFolders.size() > 0 && i <= fontFolders.size() - 1) {
					view = li.inflate(R.layout.item_font_folder, null);
					TextView folderLabel = (TextView) view
							.findViewById(R.id.tv_folder_name);

					folderLabel.setText(fontFolders.get(i).getName());
					view.setTag(i);
					view.setOnClickListener(new FontFolderClickListener());
				}else {
					int fontIndex=i;
					if(fontFolders.size()>0){
						fontIndex=i-fontFolders.size();
					}

					view = li.inflate(R.layout.item_font_list, null);
					TextView fontLabel = (TextView) view.findViewById(R.id.tv_font);
					ImageView ivLock=(ImageView)view.findViewById(R.id.iv_lock);

					view.setTag(fontIndex);

					Typeface myTypeface=null;

					if(fontIndex==0){
						myTypeface= Typeface.DEFAULT;
					} else if(fontIndex==1){
						myTypeface= Typeface.DEFAULT_BOLD;
					} else {
						myTypeface= Typeface.createFromAsset(context.getAssets(), "fonts/"+ Constants.fontFiles[fontIndex]);
					}

					fontLabel.setTypeface(myTypeface);

					// Same lock rules as the background rows: indices below 20 are free, the
					// permanent unlock frees the rest, and listed indices still need a video.
					if(fontIndex<20){
                        ivLock.setVisibility(View.GONE);
                    } else if(unlockStore.isFontUnlocked()){
                        ivLock.setVisibility(View.GONE);
                    } else {
                        ivLock.setVisibility(View.VISIBLE);
                    }

                    ArrayList<Integer> locked_font_list= getLockedFont();

                    if(locked_font_list.contains(fontIndex)){
                        if(unlockedFonts.contains(fontIndex)){
                            ivLock.setVisibility(View.GONE);
                        } else {
                            ivLock.setVisibility(View.VISIBLE);
                        }
                    }

					view.setOnClickListener(new FontClickListener(fontIndex,locked_font_list));
				}
				fontStyleList.addView(view);
			}
		}

		/**
		 * Loads the layer into the controls. Null changes nothing.
		 */
		public void setDetails(DesignElement cl){

			if(cl!=null){

				// Each setProgress that changes a value calls onProgressChanged, which writes that
				// value back to the selected layer.
				fontSizeBar.setProgress(cl.getTextSize());
				rotateBar.setProgress((int)cl.getRotation());
				lineSpaceBar.setProgress(cl.getLineSpacing());
				opacityBar.setProgress(cl.getOpacity());

				if(cl.hasBackground()){
					highlightSwitch.setChecked(true);
					highlightColorLabel.setVisibility(View.VISIBLE);
					highlightColorLabel.setBackgroundColor(cl.getBackgroundColor());
				} else {
					highlightSwitch.setChecked(false);
					highlightColorLabel.setVisibility(View.INVISIBLE);
				}

				if(cl.isStroke()){
					strokeSwitch.setChecked(cl.isStroke());
					strokeColorLabel.setVisibility(View.VISIBLE);
					strokeColorLabel.setBackgroundColor(cl.getStrokeColor());

					thicknessBar.setEnabled(true);

					// The model's stroke width is raised to at least 1 here, matching the minimum
					// enforced by the slider.
					if(cl.getStrokeWidth()<1){
						cl.setStrokeWidth(1);
					}

					thicknessBar.setProgress(cl.getStrokeWidth());
				} else {
					// With the stroke off, the colour swatch is still updated but hidden, and the
					// thickness slider is disabled.
					strokeColorLabel.setBackgroundColor(cl.getStrokeColor());
					strokeSwitch.setChecked(cl.isStroke());
					strokeColorLabel.setVisibility(View.INVISIBLE);
					thicknessBar.setEnabled(false);
				}
				if(cl.isShadow()){
					shadowSwitch.setChecked(cl.isShadow());
					shadowColorLabel.setVisibility(View.VISIBLE);
					shadowColorLabel.setBackgroundColor(cl.getShadowColor());

					shadowRadiusBar.setEnabled(true);
					shadowXBar.setEnabled(true);
					shadowYBar.setEnabled(true);

					shadowRadiusBar.setProgress((int) cl.getShadowWidth());
					shadowXBar.setProgress((int) cl.getShadowX());
					shadowYBar.setProgress((int) cl.getShadowY());
				} else {
					shadowSwitch.setChecked(cl.isShadow());
					shadowColorLabel.setVisibility(View.INVISIBLE);
					shadowRadiusBar.setEnabled(false);
					shadowXBar.setEnabled(false);
					shadowYBar.setEnabled(false);
				}

			}
		}

	}

	/**
	 * Sets the tag on each layer and its handles to the layer's current index in layers, and
	 * rebinds their listeners. This must run after any add or remove, because the touch, delete
	 * and edit handlers look layers up by tag.
	 */
	public void refreshLayerTags(){
		for (int i = 0; i < layers.size(); i++) {
			layers.get(i).getContainer().setTag(i);
			layers.get(i).getZoomHandle().setTag(i);
			layers.get(i).getEditHandle().setTag(i);
			layers.get(i).getDeleteHandle().setTag(i);

			layers.get(i).getContainer().setOnTouchListener(this);
			layers.get(i).getZoomHandle().setOnTouchListener(this);
						// New listener objects are attached on every call. Each one reads the tag
						// when clicked, so it always sees the current index.
						layers.get(i).getDeleteHandle().setOnClickListener(new DeleteClickListener());
			layers.get(i).getEditHandle().setOnClickListener(new EditClickListener());
		}
	}

	/**
	 * Types 0 and 1 load the selected layer only when layers is not empty. Type 2 loads the
	 * background settings and needs backgroundManager to exist.
	 */
	public void updatePanelDetails(int type){

		if(layers.size()>0){
			if(type==0){
				textManager.setDetails(layers.get(selectedIndex));
			} else if(type==1){
				imageManager.setDetails(layers.get(selectedIndex));
			}
		}

		if(type==2){
			backgroundManager.setDetails(backgroundData);
		}
	}

	/**
	 * The constructor runs on the UI thread and captures the thumbnail from the live canvas.
	 * doInBackground then writes the design and thumbnail, and onPostExecute reports the result.
	 */
	class SaveDesignTask extends AsyncTask<Void, String, Void> {

		boolean finishAfterSave;
		String designName="";
		Bitmap thumbnail=null;
		float x;
		float y;
		String msg="";

		SaveDesignTask(boolean value) {
			this.finishAfterSave = value;
			x=canvasView.getX();
			y=canvasView.getY();

			// Lays the canvas out at its square bounds at its current position before drawing it
			// into the thumbnail.
			canvasView.layout((int)x,(int)y, (int)(screenWidth*0.95)+(int)x, (int)(screenWidth*0.95)+(int)y);

			// The thumbnail is drawn at on-screen size and scaled in doInBackground to half the
			// screen width. On a 1080 px screen that is 1026 px down to 540 px.
			thumbnail = Bitmap.createBitmap((int)(screenWidth*0.95), (int)(screenWidth*0.95), Bitmap.Config.ARGB_8888);
			canvasView.draw(new Canvas(thumbnail));

			if(folderName.equals("")){
				msg="Design Saved";
				// A new design is named from the date and time to the second, so two saves in the
				// same second get the same name.
				designName=new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
			} else {
				msg="Design Updated";
				designName=folderName;
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			DesignData dd=new DesignData();
			dd.setElements(layers);
			dd.setBackground(backgroundData);

			// Saves the current layers and background under designName together with the scaled
			// thumbnail.
			ArtRenderer.saveDesign(mContext,dd,designName,ArtRenderer.scaleBitmap(thumbnail,screenWidth/2,screenWidth/2),null,msg);

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd.showLoading();
		}

		/**
		 * Shows "Design Saved" or "Design Updated", hides the loader, and closes the screen when
		 * the task was started from confirmExit.
		 */
		@Override
		protected void onPostExecute(Void result) {
			Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();
			pd.hideLoading();
			if(finishAfterSave){
				finish();
			}
		}
	}

	/**
	 * Replaces any earlier panel, which also drops its video unlocks, and loads the current
	 * background settings into it.
	 */
	public void showBackgroundsPanel(){

		backgroundTemplatePanel.removeAllViews();
		backgroundManager = new ImageListener(this, mContext, null,
				null);
		backgroundTemplatePanel.addView(backgroundManager);
		backgroundManager.setDetails(backgroundData);

	}

	/**
	 * Builds a new gradient editor each time, loaded from backgroundData. Applying a gradient sets
	 * source type 4 and redraws the preview.
	 */
	public void showGradientEditor(){

		rl_gradient_color_view.removeAllViews();
		gradientManager = new GradientEditorView(mContext, null, null) {

			@Override
			public void onAddColorRequested() {
				ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
				builder.setDialogId(7);
				builder.setDialogType(0);
				builder.setShowAlphaSlider(false);
				builder.setColor(prefs.getInt(Constants.cardColorKey, Color.parseColor("#302e2f")));
				builder.setShowColorShades(false);
				builder.show(CreateFocusNFilter.this);
			}

			@Override
			public void onCancelRequested() {
				rl_gradient_color_view.setVisibility(View.GONE);
			}

			@Override
			public void onGradientSet(int order, GradientDrawable.Orientation orientation, int[] colors, String colorList) {
				backgroundData.setSourceType(4);
				backgroundData.setGradientOrientation(order);
				backgroundData.setGradientColors(colorList);
				previewImage.setImageBitmap(ArtRenderer.renderTemplateBitmap(mContext, backgroundData));
				rl_gradient_color_view.setVisibility(View.GONE);
			}
		};
		rl_gradient_color_view.addView(gradientManager);

		//Gradient colors are stored as a comma separated list
		ArrayList<Integer> colors = new ArrayList<>();
		// Colours are stored as decimal integers separated by commas. An empty string gives an
		// empty list.
		if (!backgroundData.getGradientColors().equals("")) {
			String[] parts = backgroundData.getGradientColors().split(",");
			Log.e("test", "colors lenth:" + parts.length);
			for (String part : parts) {
				colors.add(Integer.parseInt(part));
			}
		}
		gradientManager.setColors(colors, backgroundData.getGradientOrientation());
		rl_gradient_color_view.setVisibility(View.VISIBLE);
	}

	/**
	 * Puts the edited image in the selected layer and fits it inside a 380 px box. Example:
	 * 760x380 becomes 380x190, 300x600 becomes 190x380, and a square becomes 380x380.
	 */
	public void setLayerBitmap(Bitmap bitmap){

		layers.get(selectedIndex).setImage(bitmap);
		layers.get(selectedIndex).getMaskView().setImageBitmap(bitmap);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int newWidth = 380;
		int newHeight;

		if(width>height){
			// The multiplication comes before the integer division, as in onActivityResult, so the
			// short side is not cut to zero.
			newHeight = bitmap.getHeight() * 380/ bitmap.getWidth();
		} else {
			if(bitmap.getHeight()>bitmap.getWidth()){
				newWidth = bitmap.getWidth() * 380/ bitmap.getHeight();
			}
			newHeight = 380;
		}

		layers.get(selectedIndex).setWidth(newWidth);
		layers.get(selectedIndex).setHeight(newHeight);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layers.get(selectedIndex).getContainer().getLayoutParams();

		layoutParams.width = newWidth;
		layoutParams.height = newHeight;
		// Margins come from the stored position, and the translation that centering and the
		// arrows set is cleared, so the resized layer stays where it was.
		layoutParams.leftMargin = (int)layers.get(selectedIndex).getPositionX();
		layoutParams.topMargin = (int)layers.get(selectedIndex).getPositionY();
		layers.get(selectedIndex).getContainer().setTranslationX(0);
		layers.get(selectedIndex).getContainer().setTranslationY(0);
		layoutParams.rightMargin = (int) getResources().getDimension(
				R.dimen.view_right_margin);
		layoutParams.bottomMargin = (int) getResources().getDimension(
				R.dimen.view_bottom_margin);

		mainView.invalidate();

		updatePanelDetails(1);
	}

	/**
	 * The tag is read when the delete handle is clicked, and that position is kept for the confirm
	 * button.
	 */
	class DeleteClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			final int position=Integer.parseInt(v.getTag().toString());

			final PrettyDialog prettyDialog=new PrettyDialog(mContext);

			prettyDialog.b("Delete");
			prettyDialog.a(R.drawable.ic_information);
			prettyDialog.a("Are you sure you want to delete this item?");

			prettyDialog.addButton("Delete",
					R.color.pdlg_color_white,
					R.color.pdlg_color_red,
					new PrettyDialogCallback() {

						@Override
						public void onClick() {

							// layers and mainView's children are removed at the same index, so
							// both must stay in the same order. Tags are renumbered afterwards
							// because every later layer shifts down by one.
							layers.remove(position);
							mainView.removeViewAt(position);
							mainView.invalidate();
							refreshLayerTags();
							// -1 means nothing is selected. showPanel(4) then hides every panel,
							// so no callback indexes layers with it.
							selectedIndex=-1;
							highlightLayer(selectedIndex);

							showPanel(4);

							prettyDialog.dismiss();

						}

					});

			prettyDialog.show();

		}
	}

	/**
	 * Opens the quote editor for the tagged layer. Text equal to the default string opens an empty
	 * field instead of showing the default.
	 */
	class EditClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			selectedIndex=Integer.parseInt(v.getTag().toString());

			if (layers.get(selectedIndex).getText()
					.equals(mContext.getResources()
							.getString(R.string.str_default_text))) {
				quotesView.setText("");
			} else {
				quotesView.setText(layers.get(selectedIndex).getText());
			}

			rl_edit_quote.setVisibility(View.VISIBLE);
			quotesView.requestFocus();
			quotesView.setFocusableInTouchMode(true);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(quotesView, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * Runs after onTouch has set selectedIndex, so the double-tapped layer is the selected one.
	 * Only text layers open the editor.
	 */
	class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			if (layers.get(selectedIndex).getType() == 0) {
				if (layers.get(selectedIndex).getText()
						.equals(mContext.getResources()
								.getString(R.string.str_default_text))) {
					quotesView.setText("");
				} else {
					quotesView.setText(layers.get(selectedIndex).getText());
				}

				rl_edit_quote.setVisibility(View.VISIBLE);
				quotesView.requestFocus();
				quotesView.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(quotesView, InputMethodManager.SHOW_FORCED);
			}
			return super.onDoubleTap(e);
		}

	}

}
