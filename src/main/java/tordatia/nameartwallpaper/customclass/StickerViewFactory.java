/*
 * Rebuilds a live layer from a saved DesignElement. It makes a container RelativeLayout that is
 * sized, placed and rotated from the model, three hidden handle icons, and, for text models, an
 * outlined text view styled from the saved fields. buildFromModel then copies the model into a
 * fresh record that points at these new views, shifting the stored position by the same 20 px as
 * the container margins. Only type 0 gets a content view; other types come back with an empty
 * content area. The returned container is not attached to any parent.
 */
package tordatia.nameartwallpaper.customclass;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tordatia.nameartwallpaper.R;
import tordatia.nameartwallpaper.design.DesignElement;
import tordatia.nameartwallpaper.design.OutlinedTextView;

public class StickerViewFactory {

	/**
	 * This is kept on the instance, so between calls it still holds the text view from the latest
	 * text build. The record is pointed at it only in the type 0 branch, right after it is
	 * replaced.
	 */
	OutlinedTextView outlineText;

	public DesignElement buildFromModel(Context context, DesignElement designModel) {

		DesignElement layerData = new DesignElement();

		RelativeLayout mainview = new RelativeLayout(context);
		// Every rebuilt container gets the same id as a newly built one.
		mainview.setId(R.id.mainview);

		RelativeLayout.LayoutParams mainview_params = new RelativeLayout.LayoutParams(
				designModel.getWidth(), designModel.getHeight()
		);

		// The +20 offset appears both here and in the stored position, so the two stay equal. A
		// saved X of 50 gives a 70 px left margin and a stored X of 70, and building again from
		// that result shifts it by another 20.
		mainview_params.leftMargin = (int) designModel.getPositionX() + 20;
		mainview_params.topMargin = (int) designModel.getPositionY() + 20;
		mainview_params.rightMargin = (int) (context.getResources().getDimension(R.dimen.view_right_margin));
		mainview_params.bottomMargin = (int) (context.getResources().getDimension(R.dimen.view_bottom_margin));

		mainview.setLayoutParams(mainview_params);
		// Rotation is set on the whole container, so the handles turn with the content.
		mainview.setRotation(designModel.getRotation());

		RelativeLayout contentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// The content area is inset by sub_view_margin on each side, as it is for a newly built
		// layer.
		contentLayoutParams.setMargins((int) context.getResources().getDimension(R.dimen.sub_view_margin),
				(int) context.getResources().getDimension(R.dimen.sub_view_margin),
				(int) context.getResources().getDimension(R.dimen.sub_view_margin),
				(int) context.getResources().getDimension(R.dimen.sub_view_margin));

		contentLayout.setLayoutParams(contentLayoutParams);
		mainview.addView(contentLayout);

		//Rotate
		ImageView rotate = new ImageView(context);
		rotate.setId(R.id.rotate);
		rotate.setImageResource(R.drawable.ic_edit);
		rotate.setBackgroundResource(R.drawable.viewbutton_bg);

		rotate.setPadding((int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding));

		RelativeLayout.LayoutParams rotateParams = new RelativeLayout.LayoutParams(
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_size), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_size)
		);
		rotateParams.setMargins((int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin));

		rotateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rotate.setLayoutParams(rotateParams);
		// All three handles start invisible here.
		rotate.setVisibility(View.INVISIBLE);

		//Scale
		ImageView scale = new ImageView(context);
		scale.setId(R.id.zoom);
		scale.setImageResource(R.drawable.ic_zoom_layout);
		scale.setBackgroundResource(R.drawable.viewbutton_bg);

		scale.setPadding((int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding));

		RelativeLayout.LayoutParams scaleParams = new RelativeLayout.LayoutParams(
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_size),
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_size)

		);
		scaleParams.setMargins((int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin));

		scaleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		scaleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		scale.setLayoutParams(scaleParams);
		scale.setVisibility(View.INVISIBLE);

		//CLOSE
		ImageView close = new ImageView(context);
		close.setId(R.id.close);
		close.setImageResource(R.drawable.ic_close_);

		close.setBackgroundResource(R.drawable.viewbutton_bg);
		close.setPadding((int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding));

		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_size), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_size)
		);
		closeParams.setMargins((int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),
				(int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin));

		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		close.setLayoutParams(closeParams);
		close.setVisibility(View.INVISIBLE);


		// Type 0 is text
		if (designModel.getType() == 0) {
			//-- If we are loading a text view from an design (state)
			outlineText = new OutlinedTextView(context);
			// The text view gets its text, color, size, gravity, typeface, opacity and line
			// spacing directly. The flags below decide background, underline, stroke and shadow.
			outlineText.setText(designModel.getText());
			outlineText.setTextColor(designModel.getTextColor());
			outlineText.setTextSize(designModel.getTextSize());
			outlineText.setGravity(designModel.getGravity());
			outlineText.setTypeface(designModel.getTypeface());
			// Opacity is stored on a 0 to 100 scale. The float cast avoids integer division, so 75
			// becomes 0.75 alpha rather than 0.
			outlineText.setAlpha((float) designModel.getOpacity() / 100);
			// Line spacing is passed as the extra amount, with a multiplier of 1.
			outlineText.setLineSpacing(designModel.getLineSpacing(), 1);

			// The background color is applied only when the flag is set; otherwise it is left
			// unset.
			if (designModel.hasBackground()) {
				outlineText.setBackgroundColor(designModel.getBackgroundColor());
			}

			if (designModel.isUnderline()) {
				// OR sets the underline bit and AND NOT clears it, leaving the other paint flags
				// as they were.
				outlineText.setPaintFlags(outlineText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //Underline
			} else {
				outlineText.setPaintFlags(outlineText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG); //Remove underline
			}

			// The stroke and shadow setters run only when enabled; when disabled, the view keeps
			// its own defaults for them.
			if (designModel.isStroke()) {
				outlineText.setStroke(true);
				outlineText.setStrokeColor(designModel.getStrokeColor());
				outlineText.setStrokeWidth(designModel.getStrokeWidth());
				outlineText.invalidate();
			}

			if (designModel.isShadow()) {
				outlineText.setShadow(true);
				// Shadow width and offsets are truncated to whole numbers, so 2.7 becomes 2.
				outlineText.setShadowWidth((int) designModel.getShadowWidth());
				outlineText.setShadowColor(designModel.getShadowColor());
				outlineText.setShadowX((int) designModel.getShadowX());
				outlineText.setShadowY((int) designModel.getShadowY());
				outlineText.invalidate();
			}

			contentLayout.addView(outlineText);
		}

		// Handles are added after the content area, so they draw above the text.
		mainview.addView(close);
		mainview.addView(rotate);
		mainview.addView(scale);

		layerData.setType(designModel.getType());
		layerData.setContainer(mainview);
		// Width, height and rotation are copied unchanged; only the position carries the +20
		// offset.
		layerData.setWidth(designModel.getWidth());
		layerData.setHeight(designModel.getHeight());
		layerData.setPositionX(designModel.getPositionX() + 20f);
		layerData.setPositionY(designModel.getPositionY() + 20f);
		layerData.setRotation(designModel.getRotation());

		// Non-text models get no text fields in the record, only type, container, size, position,
		// rotation and handles.
		if (designModel.getType() == 0) {

			layerData.setTextView(outlineText);
			layerData.setText(designModel.getText());
			layerData.setGravity(designModel.getGravity());
			layerData.setTextSize(designModel.getTextSize());
			layerData.setTypeface(designModel.getTypeface());
			// Font type and font path are carried only in the data. The view above does not
			// receive them.
			layerData.setFontType(designModel.getFontType());
			layerData.setFontPath(designModel.getFontPath());
			layerData.setFontIndex(designModel.getFontIndex());

			layerData.setTextColor(designModel.getTextColor());
			layerData.setUnderline(designModel.isUnderline());
			layerData.setLineSpacing(designModel.getLineSpacing());
			// Background, opacity, stroke and shadow values are copied whether or not their flags
			// are set.
			layerData.setHasBackground(designModel.hasBackground());
			layerData.setBackgroundColor(designModel.getBackgroundColor());

			layerData.setOpacity(designModel.getOpacity());
			layerData.setStroke(designModel.isStroke());
			layerData.setStrokeWidth(designModel.getStrokeWidth());
			layerData.setStrokeColor(designModel.getStrokeColor());

			layerData.setShadow(designModel.isShadow());
			layerData.setShadowColor(designModel.getShadowColor());
			layerData.setShadowWidth(designModel.getShadowWidth());
			layerData.setShadowX(designModel.getShadowX());
			layerData.setShadowY(designModel.getShadowY());

		}

		layerData.setDeleteHandle(close);
		layerData.setEditHandle(rotate);
		layerData.setZoomHandle(scale);

		// The caller must add the returned container to a parent for it to appear.
		return layerData;

	}

}
