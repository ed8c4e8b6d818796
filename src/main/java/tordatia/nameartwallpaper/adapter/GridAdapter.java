/*
 * Supplies a grid with one square cell per image file path. Each getView call decodes the file and
 * shows a 128 by 128 thumbnail stretched to half the screen width. Cells are recycled through a
 * view holder stored as the view's tag, so the sizing done at inflate time runs once per cell
 * view.
 */
package tordatia.nameartwallpaper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tordatia.nameartwallpaper.ImageGridActivity;
import tordatia.nameartwallpaper.R;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

    LayoutInflater inflater;
    ArrayList<String> paths=new ArrayList();

    /**
     * Keeps the caller's list itself, so later changes to it show up when the grid refreshes.
     */
    public GridAdapter(Context context,ArrayList<String> paths) {

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.paths=paths;
    }

    @Override
    public int getCount() {

        return paths.size();
    }

    @Override
    public String getItem(int position) {

        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are just positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        GridViewHolder holder;
        if (convertView == null) {
            holder = new GridViewHolder();

            convertView = inflater.inflate(
                    R.layout.custom_gallery_grid, null);
            TextView title = (TextView)convertView.findViewById(R.id.title);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.grid_item);
            // The cell is a square half the screen width wide, e.g. a 1080 px wide screen gives
            // 540 by 540.
            holder.thumbnail.getLayoutParams().width = ImageGridActivity.screenWidth / 2;
            holder.thumbnail.getLayoutParams().height = ImageGridActivity.screenWidth / 2;
            holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position));

        try{

            // extractThumbnail centre-crops to 128 by 128, and FIT_XY then stretches that to the
            // cell size. If this throws, the trace is printed and the view is returned without a
            // new bitmap.
            bitmap= ThumbnailUtils.extractThumbnail(bitmap,128,128);
            holder.thumbnail.setImageBitmap(bitmap);}
        catch(Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    class GridViewHolder {

        ImageView thumbnail;
    }
}
