/*
 * Builds a new layer: a container RelativeLayout holding an inset content area, a bitmap or
 * default text inside that area, and three hidden handle icons. It also builds a DesignElement
 * record that describes them. buildItem sizes the container from the bitmap's aspect ratio or from
 * a fixed text box and lays out the views. It then copies the same size, a fixed 50 px position
 * and the default styles into the record. The container is returned inside the record with no
 * parent, for the caller to place.
 */
package tordatia.nameartwallpaper.customclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tordatia.nameartwallpaper.R;
import tordatia.nameartwallpaper.design.DesignElement;
import tordatia.nameartwallpaper.design.OutlinedTextView;

/**
 * Has no fields; each call builds fresh views and a fresh record.
 */
public class StickerLayoutFactory {

	/**
	 * Create a new sticker configuration and return it.
	 *
	 * @param designType		1 for a sticker image, 0 for text
	 * @param mCurrentBitmap  Only applies to stickers, leave null for text.
	 */
	public DesignElement buildItem(Context context, int designType, Bitmap mCurrentBitmap) {

		// When designType is 1, mCurrentBitmap must be non-null because its size is read below.
		// Any designType other than 0 or 1 gets the 500 by 500 text box but no content view and no
		// style fields.
		DesignElement currentViewData = new DesignElement();

		// Starting size. The portrait and square branches keep the 380 height, and the text branch
		// keeps the 500 width.
		int imWidth = 500;
		int imHeight = 380;

		// Sticker images are fitted into a 380 box keeping their aspect ratio
		if (designType == 1) {
			if (mCurrentBitmap.getWidth() > mCurrentBitmap.getHeight()) {

				// Landscape: width is fixed at 380 and height is scaled. Multiplying before
				// dividing keeps precision in integer math, so an 800 by 400 bitmap gives 380 by
				// 190.
				imHeight = mCurrentBitmap.getHeight() * 380 / mCurrentBitmap.getWidth();
				imWidth = 380;

			} else if (mCurrentBitmap.getHeight() > mCurrentBitmap.getWidth()) {

				// Portrait: height stays 380 and width is scaled, so a 400 by 800 bitmap gives 190
				// by 380.
				imWidth = mCurrentBitmap.getWidth() * 380 / mCurrentBitmap.getHeight();

			} else {

				// Square bitmaps fill the full 380 by 380 box.
				imWidth = 380;

			}
		} else {
			// Text layers start as a 500 by 500 box.
			imHeight = 500;
		}

		RelativeLayout mainview = new RelativeLayout(context);
		// Every container built here gets this same id, and each handle below gets its own fixed
		// id.
		mainview.setId(R.id.mainview);

		RelativeLayout.LayoutParams mainview_params = new RelativeLayout.LayoutParams(imWidth, imHeight);
		// The 50 px left and top margins place the container, and they match the position stored
		// in the record below.
		mainview_params.leftMargin = 50;
		mainview_params.topMargin = 50;

		mainview_params.rightMargin = (int) context.getResources().getDimension(R.dimen.view_right_margin);
		mainview_params.bottomMargin = (int) context.getResources().getDimension(R.dimen.view_bottom_margin);

		mainview.setLayoutParams(mainview_params);

		RelativeLayout layout_item_ = new RelativeLayout(context);
		RelativeLayout.LayoutParams layout_item_lp =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// The content area fills the container minus sub_view_margin on each side. The bitmap or
		// text is added to this area, not to the container.
		layout_item_lp.setMargins(
				(int) context.getResources().getDimension(R.dimen.sub_view_margin), (int) context.getResources().getDimension(R.dimen.sub_view_margin),
				(int) context.getResources().getDimension(R.dimen.sub_view_margin), (int) context.getResources().getDimension(R.dimen.sub_view_margin)
		);
		layout_item_.setLayoutParams(layout_item_lp);
		mainview.addView(layout_item_);



		//Rotate
		final ImageView rotate = new ImageView(context);
		rotate.setId(R.id.rotate);
		rotate.setImageResource(R.drawable.ic_edit);
		rotate.setBackgroundResource(R.drawable.viewbutton_bg);
		rotate.setPadding(
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),(int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),(int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding));

		RelativeLayout.LayoutParams rotate_params = new RelativeLayout.LayoutParams(
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_size), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_size));
		rotate_params.setMargins(
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),  (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin));
		// Rotate sits bottom-left, scale bottom-right and close top-right.
		rotate_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);//ALIGN_PARENT_BOTTOM
		rotate.setLayoutParams(rotate_params);
		// Handles start invisible, and nothing in this class shows them.
		rotate.setVisibility(View.INVISIBLE);

		//Scale
		final ImageView scale = new ImageView(context);
		scale.setId(R.id.zoom);
		scale.setImageResource(R.drawable.ic_zoom_layout);
		scale.setBackgroundResource(R.drawable.viewbutton_bg);
		scale.setPadding(
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),(int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),(int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding));

		RelativeLayout.LayoutParams scale_params = new RelativeLayout.LayoutParams(
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_size), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_size)
		);
		scale_params.setMargins(
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin));
		scale_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		scale_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		scale.setLayoutParams(scale_params);
		scale.setVisibility(View.INVISIBLE);

		//CLOSE
		final ImageView close = new ImageView(context);
		close.setId(R.id.close);
		close.setImageResource(R.drawable.ic_close_);

		close.setBackgroundResource(R.drawable.viewbutton_bg);
		close.setPadding(
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),(int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),(int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding));

		RelativeLayout.LayoutParams close_params = new RelativeLayout.LayoutParams(
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_size), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_size)
		);
		close_params.setMargins(
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin));

		close_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		close.setLayoutParams(close_params);
		close.setVisibility(View.INVISIBLE);



		//IMAGE
		ImageView iv = null;
		OutlinedTextView outlineText = null;

		if (designType == 1) {

			//--Image view
			iv = new ImageView(context);
			// FIT_CENTER keeps the bitmap's aspect ratio inside the content area. Apart from the
			// inset, that area already has the bitmap's aspect from the sizing above.
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageBitmap(mCurrentBitmap);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
			));
			layout_item_.addView(iv);

			//TEXt
		} else if (designType == 0) {

			//--Text view
			outlineText = new OutlinedTextView(context);
			outlineText.setText(context.getResources().getString(R.string.str_default_text));
			outlineText.setTextColor(Color.BLACK);
			outlineText.setTextSize(20);

			// The text is full width but wrap-content height, so it takes only its own height
			// inside the content area.
			outlineText.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
			));
			layout_item_.addView(outlineText);

		}
		// Handles are added after the content area, so they are drawn above the bitmap or text.
		mainview.addView(close);
		mainview.addView(rotate);
		mainview.addView(scale);

		currentViewData.setType(designType);
		currentViewData.setContainer(mainview);
		// The record keeps the computed container size, not the bitmap's own size.
		currentViewData.setWidth(imWidth);
		currentViewData.setHeight(imHeight);
		currentViewData.setPositionX(50);
		currentViewData.setPositionY(50);
		currentViewData.setRotation(0);

		if (designType == 1) {

			// For bitmaps, the record stores the image view and the source bitmap, with white as
			// the starting tint.
			currentViewData.setMaskView(iv);
			currentViewData.setImage(mCurrentBitmap);
			currentViewData.setTintColor(Color.WHITE);

		} else if (designType == 0) {

			currentViewData.setTextView(outlineText);
			currentViewData.setText(context.getResources().getString(R.string.str_default_text));
			currentViewData.setGravity(Gravity.NO_GRAVITY);
			currentViewData.setTextSize(20);
			currentViewData.setTypeface(Typeface.DEFAULT);
			currentViewData.setFontType(0);
			currentViewData.setFontIndex(0);

			// From here on the values go into the record only. The text view above was given just
			// its text, black color and size 20.
			currentViewData.setTextColor(Color.parseColor("#000000"));
			currentViewData.setUnderline(false);
			currentViewData.setOverline(false);
			currentViewData.setLineSpacing(0);
			// A red background color is recorded, but no background is set on the view here.
			currentViewData.setBackgroundColor(Color.parseColor("#ff0000"));

			currentViewData.setStrokeColor(Color.parseColor("#AEAEAE"));
			currentViewData.setStrokeWidth(1);
			currentViewData.setShadowWidth(25f);
			currentViewData.setShadowColor(Color.BLACK);

		}

		// Close deletes the layer, rotate opens the text editor and scale resizes the layer.
		currentViewData.setDeleteHandle(close);
		currentViewData.setEditHandle(rotate);
		currentViewData.setZoomHandle(scale);

		// The container has no parent yet; the caller must add it to a view group for it to show.
		return currentViewData;

	}

}
