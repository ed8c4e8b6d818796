/*
 * Converts designs between saved files and live Android views. parseDesign reads the JSON written
 * by saveDesign into a DesignData, resolving typefaces and decoding any referenced image files.
 * renderTemplateBitmap turns the BackgroundSettings into a background bitmap. buildDesignLayout
 * uses that bitmap and adds one container per element to the given layout, storing each created
 * view back on its DesignElement. saveDesign does the reverse, writing PNGs and a quotedata.json
 * into a folder, and the smaller static helpers for decoding, scaling, cropping, blurring and file
 * input and output serve these paths. The class keeps no state, and the JSON keys written by
 * saveDesign must match those read by parseDesign.
 */
package tordatia.nameartwallpaper.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import tordatia.nameartwallpaper.R;
import tordatia.nameartwallpaper.design.BackgroundSettings;
import tordatia.nameartwallpaper.design.DesignData;
import tordatia.nameartwallpaper.design.DesignElement;
import tordatia.nameartwallpaper.design.OutlinedTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so callers never need an instance and calls do not affect
 * each other.
 */
public class ArtRenderer
{
    /**
     * Decodes the image at the URI with a power-of-two sample size chosen so that neither side
     * drops below reqWidth. It opens the stream twice: once to read only the bounds and once to
     * decode. For example, a 4000x3000 image with reqWidth 1080 halves once to 2000x1500 and
     * stops, because the next halving would give 1000, so the scale is 2. Throws
     * FileNotFoundException when the resolver cannot open the URI.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri selectedImage, int reqWidth) throws FileNotFoundException {

        BitmapFactory.Options o = new BitmapFactory.Options();
        // With this flag the first decode only fills outWidth and outHeight and allocates no
        // pixels, so its return value is ignored.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, o);

        int scale = 1;
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        while (true) {
            // The loop stops before either side would fall under reqWidth, so the smaller side
            // limits the scale. An image with either side below twice reqWidth keeps scale 1 and
            // is decoded at full size.
            if (width_tmp / 2 < reqWidth || height_tmp / 2 < reqWidth) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // A sample size of 2 keeps every second pixel in each direction, so each doubling cuts
        // memory by four.
        o2.inSampleSize = scale;
        // A fresh stream is opened because the bounds pass already consumed the first one.
        return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImage), null, o2);

    }

    /**
     * Builds a DesignData from JSON text in the format saveDesign writes. Each entry of views
     * becomes a DesignElement, and the templates object becomes the BackgroundSettings. A missing
     * required key or a wrongly typed value throws JSONException, which is caught and printed. The
     * caller then gets a non-null DesignData that may lack its elements or background instead of
     * an exception. Other runtime exceptions, such as a bad font index, are not caught and leave
     * the method.
     */
    public static DesignData parseDesign(Context context, String quoteDataContent)
    {
        DesignData designData = new DesignData();

        try
        {
            JSONObject jsonObject = new JSONObject(quoteDataContent);

            // Elements are appended in the order of the views array.
            JSONArray views = jsonObject.getJSONArray("views");
            ArrayList<DesignElement> designElements = new ArrayList<>();
            for(int x = 0; x< views.length(); x++)
            {
                DesignElement designElement = new DesignElement();
                JSONObject designElementJsonObject = views.getJSONObject(x);
                // Type 0 is rendered as text and type 1 as an image by buildDesignLayout. Other
                // types get a container with handles but no content view.
                designElement.setType(designElementJsonObject.getInt("type"));
                designElement.setWidth(designElementJsonObject.getInt("rlwidth"));
                designElement.setHeight(designElementJsonObject.getInt("rlheight"));
                // getInt truncates a fractional number, so a stored rlx of 12.7 is read back as
                // 12.
                designElement.setPositionX(designElementJsonObject.getInt("rlx"));
                designElement.setPositionY(designElementJsonObject.getInt("rly"));
                designElement.setRotation(designElementJsonObject.getInt("rlrotation"));
                // saveDesign writes an empty string for a null text, so files it produces always
                // carry this key.
                designElement.setText(designElementJsonObject.getString("text"));
                designElement.setGravity(designElementJsonObject.getInt("gravity"));
                designElement.setTextSize(designElementJsonObject.getInt("textsize"));
                designElement.setTextColor(designElementJsonObject.getInt("textcolor"));
                designElement.setFontIndex(designElementJsonObject.getInt("textstyle"));
                // When this key is absent, the font type is 0, which selects the default, bold or
                // asset font below.
                if (designElementJsonObject.has("textstyletype")) {
                    designElement.setFontType(designElementJsonObject.getInt("textstyletype"));
                } else {
                    designElement.setFontType(0);
                }
                // The path is read only when present, and only font type 1 uses it below.
                if (designElementJsonObject.has("textstylepath")) {
                    designElement.setFontPath(designElementJsonObject.getString("textstylepath"));
                }
                // Font type 0 picks by font index: 0 is the default face, 1 is bold, and anything
                // else indexes Constants.fontFiles under assets/fonts. 1 loads the font file at the
                // stored font path. Any other value leaves the typeface null.
                Typeface tf = null;
                if (designElement.getFontType() == 0)
                {
                    if (designElement.getFontIndex() == 0)
                    {
                        tf = Typeface.DEFAULT;
                    }
                    else if (designElement.getFontIndex() == 1)
                    {
                        tf = Typeface.DEFAULT_BOLD;
                    }
                    else
                    {
                        // The font index must be a valid position in Constants.fontFiles. An
                        // out-of-range value throws ArrayIndexOutOfBoundsException, which the
                        // JSONException handler does not catch.
                        tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + Constants.fontFiles[designElement.getFontIndex()]);
                    }
                }
                else if (designElement.getFontType() == 1)
                {
                    tf = Typeface.createFromFile(new File(designElement.getFontPath()));
                }

                designElement.setTypeface(tf);
                designElement.setUnderline(designElementJsonObject.getBoolean("textunderline"));
                designElement.setOverline(designElementJsonObject.getBoolean("textoverline"));
                designElement.setLineSpacing(designElementJsonObject.getInt("textlinespace"));
                designElement.setBackgroundColor(designElementJsonObject.getInt("textHighlightColor"));
                designElement.setHasBackground(designElementJsonObject.getBoolean("highlight"));
                designElement.setStroke(designElementJsonObject.getBoolean("isStroke"));
                designElement.setStrokeColor(designElementJsonObject.getInt("strokeColor"));
                designElement.setStrokeWidth(designElementJsonObject.getInt("strokeWidth"));
                designElement.setShadow(designElementJsonObject.getBoolean("isShadow"));
                designElement.setShadowColor(designElementJsonObject.getInt("shadowColor"));
                designElement.setShadowWidth(designElementJsonObject.getInt("shadowSize"));
                designElement.setShadowX(designElementJsonObject.getInt("shadowX"));
                designElement.setShadowY(designElementJsonObject.getInt("shadowY"));
                designElement.setOpacity(designElementJsonObject.getInt("opacity"));
                designElement.setTintColor(designElementJsonObject.getInt("colorFilter"));
                // An empty imagebitmap means no saved image. A path whose file no longer exists
                // also leaves the image unset.
                if(!designElementJsonObject.getString("imagebitmap").equals(""))
                {
                    File file = new File(designElementJsonObject.getString("imagebitmap"));
                    if(file.exists())
                    {
                        // decodeFile returns null for a file it cannot decode, and that null is
                        // stored as the image.
                        designElement.setImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    }
                }
                designElements.add(designElement);
            }
            designData.setElements(designElements);

            BackgroundSettings backgroundSettings = new BackgroundSettings();
            // This getJSONObject throws when templates is missing. Because the elements have
            // already been set, the result then has elements but no background.
            JSONObject background = jsonObject.getJSONObject("templates");

            backgroundSettings.setTemplateIndex(background.getInt("templateIndex"));
            // The templatetype value becomes the source type that renderTemplateBitmap switches
            // on.
            backgroundSettings.setSourceType(background.getInt("templatetype"));
            backgroundSettings.setTemplateColor(background.getInt("templateColor"));
            backgroundSettings.setOverlayOpacity(background.getInt("overlayOpacity"));
            backgroundSettings.setOverlayColor(background.getInt("overlayColor"));
            backgroundSettings.setBlur(background.getBoolean("blur"));
            // Both gradient keys are optional. They default to an empty color list, which
            // renderTemplateBitmap treats as no gradient, and to orientation index 0, top to
            // bottom.
            backgroundSettings.setGradientColors(background.has("gradientColors") ? background.getString("gradientColors") : "");
            backgroundSettings.setGradientOrientation(background.has("gradientOrientationIndex") ? background.getInt("gradientOrientationIndex") : 0);
            if (background.has("templatePath")) {
                backgroundSettings.setImagePath(background.getString("templatePath"));
            }
            // saveDesign writes a bitmap path only for source type 2 and an empty string for every
            // other type. The key itself is required.
            if(!background.getString("bitmap").equals(""))
            {
                File file = new File(background.getString("bitmap"));
                if(file.exists())
                {
                    backgroundSettings.setBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }
            }

            designData.setBackground(backgroundSettings);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return designData;
    }

    /**
     * Decodes a bitmap from the app assets at a path relative to the assets root. Returns null
     * when the asset cannot be opened. decodeStream also returns null for data it cannot decode.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        Bitmap bitmap = null;
        InputStream ims = null;

        try {
            ims = context.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(ims);
            ims.close();
        }
        catch(IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return bitmap;
    }

    /**
     * Reads a whole file into one string by memory-mapping it read-only and decoding the bytes
     * with the platform default charset. Any failure, such as a missing file, is printed and
     * returns null, so callers must handle null before parsing the text.
     */
    public static String readFileText(String file)
    {
        String mLine = null;
        try {
            FileInputStream stream = new FileInputStream(new File(file));
            FileChannel fc = stream.getChannel();
            // fc.size() limits the map to the file's current length, so an empty file maps zero
            // bytes and yields an empty string.
            MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            // This charset matches saveText, which writes with String.getBytes() and so also uses
            // the platform default. Text saved there decodes back unchanged here.
            mLine = Charset.defaultCharset().decode(bb).toString();

            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mLine;
    }

    /**
     * Stretches the image to exactly destWidth by destHeight with an independent factor per axis,
     * so the aspect ratio is not kept. For example, 1000x500 scaled to 500x500 uses scaleX 0.5 and
     * scaleY 1.0.
     */
    public static Bitmap scaleBitmap(Bitmap image, int destWidth, int destHeight)
    {
        int currentWidth = image.getWidth();
        int currentHeight = image.getHeight();

        Matrix matrix = new Matrix();
        // The cast to float comes before the division. Integer division would turn 500 / 1000 into
        // 0.
        float scaleX = (float) destWidth  / currentWidth;
        float scaleY = (float) destHeight / currentHeight;

        // on an X and Y axis with a different scale factor
        matrix.postScale(scaleX, scaleY);
        // The false filter flag turns off bilinear filtering. Sampling is faster, but edges can
        // look blocky, especially when shrinking.
        Bitmap scaledBitmap = Bitmap.createBitmap(image, 0, 0, currentWidth, currentHeight, matrix, false);

        return scaledBitmap;
    }

    /**
     * Returns the centered square whose side equals the shorter dimension. For example, a 1200x800
     * bitmap gives x = 600 - 400 = 200 and an 800x800 crop of columns 200 to 999.
     */
    public static Bitmap cropToSquare(Bitmap bitmap)
    {
        Bitmap bCrop;
        // When width and height are equal, this branch runs with offset 0 and covers the whole
        // image.
        if(bitmap.getWidth() >= bitmap.getHeight())
        {
            bCrop = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
        }
        else
        {
            bCrop = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
        }

        return bCrop;
    }

    /**
     * Returns a new size-by-size ARGB_8888 bitmap filled with one color. size must be positive,
     * because createBitmap rejects zero or negative dimensions.
     */
    public static Bitmap createSolidBitmap(int color, int size)
    {
        Bitmap targetBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Paint p = new Paint();
        p.setColor(color);

        Canvas canvas = new Canvas(targetBitmap);
        // A default Paint fills the rectangle, so every pixel takes the color. A translucent color
        // leaves translucent pixels because the bitmap starts transparent.
        canvas.drawRect(0, 0, size, size, p);

        return targetBitmap;
    }

    /**
     * Applies RenderScript's intrinsic Gaussian blur and returns a new bitmap the size of bm,
     * leaving bm unchanged. The intrinsic accepts radii above 0 up to 25, and the callers in this
     * class pass 6. Each call creates and destroys its own RenderScript context, so there is
     * nothing to set up beforehand.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bm, float radius) {
        Bitmap outputBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);

        RenderScript rs = RenderScript.create(context);

        Allocation input = Allocation.createFromBitmap(rs, bm, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);
        // createTyped copies the input's dimensions and element type, so the output matches bm in
        // size.
        Allocation output = Allocation.createTyped(rs, input.getType());

        // U8_4 means four 8-bit channels per pixel, which matches the ARGB_8888 layout of
        // outputBitmap.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        // setInput and setRadius must be called before forEach. forEach then writes every cell of
        // output from the input.
        script.forEach(output);

        output.copyTo(outputBitmap);
        // The pixels are already copied into outputBitmap, so destroying the context here does not
        // affect the result.
        rs.destroy();
        return outputBitmap;
    }

    /**
     * Produces the background bitmap that buildDesignLayout shows in the mask view. The blur flag
     * applies to source types 1, 2 and 3, always with radius 6. Types 0 and 4 ignore it.
     */
    public static Bitmap renderTemplateBitmap(Context context, BackgroundSettings backgroundSettings)
    {
        // The source type is 0 solid color, 1 asset template, 2 stored bitmap, 3 image file at
        // the image path, 4 gradient. Any other value, a missing file in branch 3, or too few
        // gradient colors returns null.
        if(backgroundSettings.getSourceType() == 0)
        {
            // The result is a square of Constants.maxImageWidth pixels.
            return createSolidBitmap(backgroundSettings.getTemplateColor(), Constants.maxImageWidth);
        }
        else if(backgroundSettings.getSourceType() == 1)
        {
            if(!backgroundSettings.isBlur())
            {
                // The template index selects an entry of Constants.templateImages under
                // assets/templates, and an out-of-range index throws.
                return ArtRenderer.loadAssetBitmap(context, "templates/" + Constants.templateImages[backgroundSettings.getTemplateIndex()]);
            }
            else
            {
                return blurBitmap(context, ArtRenderer.loadAssetBitmap(context, "templates/" + Constants.templateImages[backgroundSettings.getTemplateIndex()]), 6f);
            }
        }
        else if(backgroundSettings.getSourceType() == 2)
        {
            if(!backgroundSettings.isBlur())
            {
                // Returns the settings' own bitmap object, not a copy, so the view and the
                // settings share it.
                return backgroundSettings.getBitmap();
            }
            else
            {
                // Blurring creates a new bitmap, so the stored unblurred bitmap is kept for
                // saveDesign to write.
                return blurBitmap(context, backgroundSettings.getBitmap(), 6f);
            }
        }
        else if(backgroundSettings.getSourceType() == 3)
        {
            try
            {
                if(!backgroundSettings.isBlur())
                {
                    // Without blur the file is decoded at full size. Only the blurred branch
                    // samples it down toward Constants.maxImageWidth first, which also shrinks the
                    // input to the blur.
                    return BitmapFactory.decodeFile(backgroundSettings.getImagePath());
                }
                else
                {
                    return blurBitmap(context, decodeSampledBitmap(context, Uri.fromFile(new File(backgroundSettings.getImagePath())), Constants.maxImageWidth), 6f);
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        else if(backgroundSettings.getSourceType() == 4)
        {
            // The colors are stored as comma-separated integers, such as "10,20" for two colors.
            // Any part that is not an integer throws NumberFormatException out of this method.
            if (!backgroundSettings.getGradientColors().equals("")) {

                ArrayList<Integer> colors = new ArrayList<>();
                String[] parts = backgroundSettings.getGradientColors().split(",");
                for (String part : parts) {
                    colors.add(Integer.parseInt(part));
                }
                // A list with a single color skips drawing and falls through to return null.
                if (colors.size() > 1) {
                    // Unboxes the list into the int array that GradientDrawable takes.
                    int[] colorsArray = new int[colors.size()];
                    int index = 0;
                    for (int color : colors) {
                        colorsArray[index] = color;
                        index++;
                    }

                    android.graphics.drawable.GradientDrawable gradientDrawable = new android.graphics.drawable.GradientDrawable(toGradientOrientation(backgroundSettings.getGradientOrientation()), colorsArray);

                    gradientDrawable.setCornerRadius(0f);
                    // The gradient fills a square of Constants.maxImageWidth pixels, the same size
                    // as the solid-color case.
                    Bitmap targetBitmap = Bitmap.createBitmap(Constants.maxImageWidth, Constants.maxImageWidth, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(targetBitmap);
                    gradientDrawable.setBounds(0, 0, Constants.maxImageWidth, Constants.maxImageWidth);
                    gradientDrawable.draw(canvas);

                    return targetBitmap;
                }
            }
        }
        // Reached for an unknown source type, a missing file in type 3, and an empty or
        // single-color gradient list.
        return null;
    }

    /**
     * Maps a stored index to a GradientDrawable orientation. Indexes 0 to 3 are top to bottom,
     * bottom to top, left to right and right to left, and 4 to 7 are the diagonals TL_BR, TR_BL,
     * BL_TR and BR_TL. Any other index returns null. saveDesign stores this index, so reordering
     * the cases would change how existing saved designs render.
     */
    public static GradientDrawable.Orientation toGradientOrientation(int index)
    {
        GradientDrawable.Orientation orientation = null;
        if(index == 0)
        {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        }
        else if(index == 1)
        {
            orientation = GradientDrawable.Orientation.BOTTOM_TOP;
        }
        else if(index == 2)
        {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        }
        else if(index == 3)
        {
            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
        }
        else if(index == 4)
        {
            orientation = android.graphics.drawable.GradientDrawable.Orientation.TL_BR;
        }
        else if(index == 5)
        {
            orientation = android.graphics.drawable.GradientDrawable.Orientation.TR_BL;
        }
        else if(index == 6)
        {
            orientation = android.graphics.drawable.GradientDrawable.Orientation.BL_TR;
        }
        else if(index == 7)
        {
            orientation = GradientDrawable.Orientation.BR_TL;
        }

        return orientation;
    }

    /**
     * Toast.makeText needs a thread with a Looper, so this is normally called from the main
     * thread.
     */
    public static void showToast(Context context, String message, int length)
    {
        Toast.makeText(context, message, length).show();
    }

    /**
     * Writes the bitmap as a PNG, replacing any existing file. PNG is lossless, so the quality
     * value 90 has no effect. Errors are printed and not rethrown, so callers cannot tell whether
     * the write succeeded.
     */
    public static void saveBitmap(String filename, Bitmap bitmap)
    {
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }
        try
        {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes the text as bytes in the platform default charset, the same one readFileText decodes
     * with, replacing any existing file. Failures are only printed.
     */
    public static void saveText(String filename, String text)
    {
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }
        try
        {
            FileOutputStream out = new FileOutputStream(file);
            out.write(text.getBytes());
            out.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the editor views from the settings and elements. The mask shows the rendered
     * background stretched to fit, and the overlay gets its color at the stored opacity. Each
     * element becomes a positioned, rotated container holding a content view and three initially
     * invisible handles. The created views are stored back on each DesignElement. The returned
     * DesignData wraps the same list and settings objects that were passed in.
     */
    public static DesignData buildDesignLayout(Context context, RelativeLayout mainViewContainer, ImageView mainViewMask, RelativeLayout mainViewOverlay, BackgroundSettings backgroundSettings, ArrayList<DesignElement> designElements)
    {
        DesignData designData = new DesignData();

        mainViewMask.setScaleType(ImageView.ScaleType.FIT_XY);
        // renderTemplateBitmap can return null, which leaves the mask showing no image.
        mainViewMask.setImageBitmap(ArtRenderer.renderTemplateBitmap(context, backgroundSettings));

        mainViewOverlay.setBackgroundColor(backgroundSettings.getOverlayColor());
        // Opacity is stored as a percentage, so 40 becomes an alpha of 0.4.
        mainViewOverlay.setAlpha((float) backgroundSettings.getOverlayOpacity() / 100);

        for (int x = 0; x < designElements.size(); x++)
        {
            RelativeLayout image_container = new RelativeLayout(context);
            // Every container gets the same id, R.id.mainview, so the id cannot single out one
            // element. Each element instead keeps a direct reference through setContainer below.
            image_container.setId(R.id.mainview);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(designElements.get(x).getWidth(), designElements.get(x).getHeight());
            params.rightMargin = (int) context.getResources().getDimension(R.dimen.view_right_margin);
            params.bottomMargin = (int) context.getResources().getDimension(R.dimen.view_bottom_margin);

            // setX and setY place the container relative to its parent's origin. The rotation is
            // in degrees about the view's pivot, which by default is its center.
            image_container.setX((int) designElements.get(x).getPositionX());
            image_container.setY((int) designElements.get(x).getPositionY());
            image_container.setRotation(designElements.get(x).getRotation());
            image_container.setLayoutParams(params);

            // The inner container fills the outer one minus sub_view_margin on every side and
            // holds the content. The handles sit directly in the outer container.
            RelativeLayout sub_image_container = new RelativeLayout(context);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            p.setMargins((int) context.getResources().getDimension(R.dimen.sub_view_margin), (int) context.getResources().getDimension(R.dimen.sub_view_margin), (int) context.getResources().getDimension(R.dimen.sub_view_margin), (int) context.getResources().getDimension(R.dimen.sub_view_margin));
            sub_image_container.setLayoutParams(p);
            image_container.addView(sub_image_container);

            // This handle shows the ic_edit drawable, is aligned to the bottom-left corner and is
            // stored as the element's edit handle.
            ImageView rotate_layout = new ImageView(context);
            rotate_layout.setId(R.id.rotate);
            rotate_layout.setImageResource(R.drawable.ic_edit);
            rotate_layout.setBackgroundResource(R.drawable.viewbutton_bg);
            rotate_layout.setPadding(
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding)
            );

            RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.custom_layout_icon_size), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_size));
            p2.setMargins(
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin)
            );
            p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);


            rotate_layout.setLayoutParams(p2);
            // All three handles start invisible, so a freshly built layout shows no controls.
            rotate_layout.setVisibility(View.INVISIBLE);

            // This handle is aligned to the bottom-right corner by the two parent-alignment rules
            // below.
            ImageView zoom_layout = new ImageView(context);
            zoom_layout.setId(R.id.zoom);
            zoom_layout.setImageResource(R.drawable.ic_zoom_layout);
            zoom_layout.setBackgroundResource(R.drawable.viewbutton_bg);
            zoom_layout.setPadding(
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding)
            );

            RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.custom_layout_icon_size), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_size));
            p3.setMargins(
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin)
            );
            p3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            p3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            zoom_layout.setLayoutParams(p3);
            zoom_layout.setVisibility(View.INVISIBLE);

            // Only ALIGN_PARENT_RIGHT is set, and RelativeLayout places children at the top by
            // default, so this handle sits in the top-right corner.
            ImageView delete_layout = new ImageView(context);
            delete_layout.setId(R.id.close);
            delete_layout.setImageResource(R.drawable.ic_close_);
            delete_layout.setBackgroundResource(R.drawable.viewbutton_bg);
            delete_layout.setPadding(
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_padding)
            );

            RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.custom_layout_icon_size), (int) context.getResources().getDimension(R.dimen.custom_layout_icon_size));
            p4.setMargins(
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin),
                    (int) context.getResources().getDimension(R.dimen.custom_layout_icon_margin)
            );
            p4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            delete_layout.setLayoutParams(p4);
            delete_layout.setVisibility(View.INVISIBLE);

            // The handles are added after the inner container, so they draw above the content.
            // Added earlier, they would be hidden beneath a full-size content view.
            image_container.addView(delete_layout);
            image_container.addView(rotate_layout);
            image_container.addView(zoom_layout);

            if (designElements.get(x).getType() == 0)
            {
                //TEXT TYPE
                OutlinedTextView textView = new OutlinedTextView(context);
                textView.setText(designElements.get(x).getText());
                textView.setTextColor(designElements.get(x).getTextColor());

                // Called with one argument, setTextSize treats the value as scaled pixels (sp).
                textView.setTextSize(designElements.get(x).getTextSize());

                // The stored line spacing is added as extra pixels per line, with the multiplier
                // left at 1.0.
                textView.setLineSpacing(designElements.get(x).getLineSpacing(), 1.0f);

                textView.setGravity(designElements.get(x).getGravity());
                textView.setTypeface(designElements.get(x).getTypeface());

                // Uses the same percentage scale as the overlay, so an opacity of 100 is fully
                // opaque.
                textView.setAlpha((float) designElements.get(x).getOpacity() / 100);


                if (designElements.get(x).isUnderline())
                {
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                else
                {
                    textView.setPaintFlags(textView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                }

                // The highlight color is applied only when the flag is set, so a stored color
                // without the flag has no effect.
                if (designElements.get(x).hasBackground())
                {
                    textView.setBackgroundColor(designElements.get(x).getBackgroundColor());
                }

                if (designElements.get(x).isStroke())
                {
                    // The rounded stroke width is raised to 1 when it is 0 or negative, so an
                    // enabled stroke always draws at least one pixel.
                    int strokeWidth = Math.round(designElements.get(x).getStrokeWidth());
                    textView.setStroke(true);
                    textView.setStrokeColor(designElements.get(x).getStrokeColor());
                    textView.setStrokeWidth(strokeWidth > 0 ? strokeWidth : 1);

                    // Requests a redraw so the stroke settings just set are used on the next draw.
                    // The shadow branch below does the same.
                    textView.invalidate();
                }

                if (designElements.get(x).isShadow())
                {
                    textView.setShadow(true);
                    textView.setShadowX((int) designElements.get(x).getShadowX());
                    textView.setShadowY((int) designElements.get(x).getShadowY());
                    textView.setShadowWidth(Math.round(designElements.get(x).getShadowWidth()));
                    textView.setShadowColor(designElements.get(x).getShadowColor());

                    textView.invalidate();
                }

                // The text spans the inner container's width and wraps its height, so lines break
                // at the container width and gravity aligns them within it.
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params2);

                sub_image_container.addView(textView);

                designElements.get(x).setTextView(textView);
            }
            else if (designElements.get(x).getType() == 1)
            {
                //IMAGE TYPE
                ImageView imageView = new ImageView(context);
                imageView.setImageBitmap(designElements.get(x).getImage());
                imageView.setAlpha((float) designElements.get(x).getOpacity() / 100);

                // A tint color of -1 means no tint. Any other value is applied with ImageView's
                // default SRC_ATOP color filter.
                if(designElements.get(x).getTintColor() != -1)
                    imageView.setColorFilter(designElements.get(x).getTintColor());

                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params3);
                sub_image_container.addView(imageView);

                designElements.get(x).setMaskView(imageView);
            }

            // Containers are added in list order, so later elements draw on top of earlier ones.
            mainViewContainer.addView(image_container);

            designElements.get(x).setContainer(image_container);
            designElements.get(x).setDeleteHandle(delete_layout);
            designElements.get(x).setEditHandle(rotate_layout);
            designElements.get(x).setZoomHandle(zoom_layout);
        }
        designData.setElements(designElements);
        designData.setBackground(backgroundSettings);
        return designData;
    }

    /**
     * Saves a design into a folder named savedDir under Constants.savedDir on external storage.
     * The folder receives the given bitmap as a PNG named icon, each image element's bitmap as
     * image_1, image_2 and so on, a type-2 background bitmap as template, and every other setting
     * in quotedata.json using the keys parseDesign reads. Paths written into the JSON are
     * absolute, so parseDesign can open them without knowing the folder.
     */
    public static void saveDesign(Context context, DesignData designData, String savedDir, Bitmap bitmap, RelativeLayout rlRoot, String quote)
    {
        // The storage root and Constants.savedDir are joined by plain string concatenation, so any
        // separator between them must come from Constants.savedDir.
        File file = new File(Environment.getExternalStorageDirectory() + Constants.savedDir + savedDir + "/");

        if (!file.exists()) {
            // mkdirs also creates missing parent folders. Its result is not checked, so a failure
            // appears only as failed writes below.
            file.mkdirs();
        }

        // The icon is written first and remains even if a JSONException later prevents the JSON
        // from being written.
        ArtRenderer.saveBitmap(new File(file, "icon").getAbsolutePath(), bitmap);

        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject();

            JSONArray jsonArray = new JSONArray();
            // imageIndex counts only image elements that have a bitmap, so file names stay
            // consecutive. For example, elements of types 0, 1 and 1, both with images, produce
            // image_1 and image_2.
            int imageIndex = 0;
            for(int x = 0; x< designData.getElements().size(); x++)
            {
                JSONObject jsonObject1 = new JSONObject();
                if(designData.getElements().get(x).getType() == 1) {
                    if (designData.getElements().get(x).getImage() != null)
                    {
                        imageIndex++;
                        // The files have no extension even though saveBitmap writes PNG, and
                        // decodeFile recognises them by their content.
                        File file1 = new File(file, "image_" + imageIndex);
                        ArtRenderer.saveBitmap(file1.getAbsolutePath(), designData.getElements().get(x).getImage());
                        jsonObject1.put("imagebitmap", file1.getAbsolutePath());
                    } else
                    {
                        jsonObject1.put("imagebitmap", "");
                    }
                }else
                {
                    jsonObject1.put("imagebitmap", "");
                }

                jsonObject1.put("type", designData.getElements().get(x).getType());
                jsonObject1.put("rlwidth", designData.getElements().get(x).getWidth());
                jsonObject1.put("rlheight", designData.getElements().get(x).getHeight());
                jsonObject1.put("rlx", designData.getElements().get(x).getPositionX());
                jsonObject1.put("rly", designData.getElements().get(x).getPositionY());
                jsonObject1.put("rlrotation", designData.getElements().get(x).getRotation());
                if (designData.getElements().get(x).getText() != null) {
                    jsonObject1.put("text", designData.getElements().get(x).getText());
                } else {
                    jsonObject1.put("text", "");
                }
                jsonObject1.put("gravity", designData.getElements().get(x).getGravity());
                jsonObject1.put("textsize", designData.getElements().get(x).getTextSize());
                jsonObject1.put("textcolor", designData.getElements().get(x).getTextColor());
                jsonObject1.put("textstyle", designData.getElements().get(x).getFontIndex());
                jsonObject1.put("textstyletype", designData.getElements().get(x).getFontType());
                // A null font path drops this key; parseDesign checks has() before reading it.
                jsonObject1.put("textstylepath", designData.getElements().get(x).getFontPath());
                jsonObject1.put("textunderline", designData.getElements().get(x).isUnderline());
                jsonObject1.put("textoverline", designData.getElements().get(x).isOverline());
                jsonObject1.put("textlinespace", designData.getElements().get(x).getLineSpacing());
                jsonObject1.put("textHighlightColor", designData.getElements().get(x).getBackgroundColor());
                jsonObject1.put("highlight", designData.getElements().get(x).hasBackground());
                jsonObject1.put("isStroke", designData.getElements().get(x).isStroke());
                jsonObject1.put("strokeColor", designData.getElements().get(x).getStrokeColor());
                jsonObject1.put("strokeWidth", designData.getElements().get(x).getStrokeWidth());
                jsonObject1.put("isShadow", designData.getElements().get(x).isShadow());
                jsonObject1.put("shadowColor", designData.getElements().get(x).getShadowColor());
                jsonObject1.put("shadowSize", designData.getElements().get(x).getShadowWidth());
                jsonObject1.put("shadowX", designData.getElements().get(x).getShadowX());
                jsonObject1.put("shadowY", designData.getElements().get(x).getShadowY());
                jsonObject1.put("opacity", designData.getElements().get(x).getOpacity());
                jsonObject1.put("colorFilter", designData.getElements().get(x).getTintColor());
                jsonArray.put(jsonObject1);
            }
            jsonObject.put("views", jsonArray);

            JSONObject background = new JSONObject();
            background.put("templateIndex", designData.getBackground().getTemplateIndex());
            background.put("templatetype", designData.getBackground().getSourceType());
            background.put("templateColor", designData.getBackground().getTemplateColor());
            background.put("overlayOpacity", designData.getBackground().getOverlayOpacity());
            background.put("overlayColor", designData.getBackground().getOverlayColor());
            background.put("blur", designData.getBackground().isBlur());
            // As with textstylepath, a null templatePath or gradientColors value drops its key.
            // parseDesign then leaves the path unset or falls back to an empty color list.
            background.put("templatePath", designData.getBackground().getImagePath());
            background.put("gradientColors", designData.getBackground().getGradientColors());
            background.put("gradientOrientationIndex", designData.getBackground().getGradientOrientation());
            // Only source type 2 renders from the stored bitmap, so only that type is saved as a
            // file. The other types are rebuilt by renderTemplateBitmap from index, color, path or
            // gradient fields.
            if(designData.getBackground().getSourceType() == 2)
            {
                if(designData.getBackground().getBitmap() != null) {
                    File templateFile = new File(file, "template");
                    ArtRenderer.saveBitmap(templateFile.getAbsolutePath(), designData.getBackground().getBitmap());
                    background.put("bitmap", templateFile.getAbsolutePath());
                }else
                {
                    background.put("bitmap", "");
                }
            }else
            {
                background.put("bitmap", "");
            }
            jsonObject.put("templates", background);

            File quoteDataFile = new File(file, "quotedata.json");
            // saveText replaces any earlier quotedata.json in this folder, so saving again under
            // the same savedDir overwrites the stored settings.
            ArtRenderer.saveText(quoteDataFile.getAbsolutePath(), jsonObject.toString());

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
