/*
 * Lists saved designs in a RecyclerView, one row per folder name, with open, edit and delete
 * controls. Each row shows the folder's icon file from external storage. Each bound view carries
 * its row position as a tag, and the listener classes parse it back to find the folder. Open and
 * edit both start CreateFocusNFilter with the folder name as the "folder" extra. Delete asks for
 * confirmation, hands the position to the DimensionListener set through setStore, then refreshes
 * every row.
 */
package tordatia.nameartwallpaper.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import tordatia.nameartwallpaper.CreateFocusNFilter;
import tordatia.nameartwallpaper.R;
import tordatia.nameartwallpaper.core.Constants;
import tordatia.nameartwallpaper.listener.DimensionListener;

import java.io.File;
import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class SavedDesignAdapter extends RecyclerView.Adapter<SavedDesignAdapter.SavedDesignViewHolder> {
    /**
     * The caller's list itself, not a copy; getItemCount and the listeners read it live.
     */
    private ArrayList<String> folders;
    Activity activity;
    /**
     * Receives confirmed deletes. It is set only through setStore, which must happen before a
     * delete is confirmed because the callback calls it directly.
     */
    DimensionListener store;

    public static class SavedDesignViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        LinearLayout deleteButton, editButton;

        public SavedDesignViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_quote);
            deleteButton = (LinearLayout) itemView.findViewById(R.id.ll_delete);
            editButton = (LinearLayout) itemView.findViewById(R.id.ll_edit);

        }
    }

    public SavedDesignAdapter(Activity activity, ArrayList<String> folders) {
        this.folders = folders;
        this.activity = activity;
    }



    @Override
    public void onBindViewHolder(final SavedDesignViewHolder holder, final int position) {

        // The icon path is the external storage root plus Constants.savedDir, then the folder name
        // and a file named icon; e.g. folder "a" gives root + savedDir + "/a/icon". The file is
        // decoded on every bind.
        holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(new File(new File(Environment.getExternalStorageDirectory().toString() + Constants.savedDir), folders.get(position) + "/" + "icon").getAbsolutePath()));
        // Tags are rewritten on every bind, so after notifyDataSetChanged they match the new
        // positions.
        holder.thumbnail.setTag(position);
        holder.thumbnail.setOnClickListener(new OpenClickListener());
        holder.editButton.setTag(position);
        holder.editButton.setOnClickListener(new EditClickListener());
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(new DeleteClickListener());
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SavedDesignAdapter.SavedDesignViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                    int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(
                parent.getContext());
        View itemView = inflater.inflate(R.layout.item_saved_fnf_list,
                parent, false);

        SavedDesignAdapter.SavedDesignViewHolder vh = new SavedDesignAdapter.SavedDesignViewHolder(itemView);
        return vh;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public void setStore(DimensionListener store) {
        this.store = store;
    }

    class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            // The clicked view is the delete button, whose tag holds the row position from its
            // last bind.
            final PrettyDialog dialog = new PrettyDialog(activity);
            dialog.b("Delete");
            dialog.a("Are you sure, you want to delete this Name Art design?");
            dialog.a(Integer.valueOf(R.drawable.ic_information));
            dialog.b(Integer.valueOf(activity.getResources().getColor(R.color.blue)));
            dialog.addButton(
                    "Delete",      // button text
                    Integer.valueOf(R.color.pdlg_color_white),  // button text color
                    Integer.valueOf(R.color.pdlg_color_red),   // button color
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            // Passes 0 as the first argument and the tagged position as the
                            // second. Whatever the listener does to the list, notifyDataSetChanged
                            // then rebinds all rows from the list as it stands.
                            store.onSizeChanged(0,Integer.parseInt(view.getTag().toString()));
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }
            );

            dialog.show();
        }
    }

    class OpenClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The tag was set from the bound position, so it indexes folders directly.
            int position = Integer.parseInt(view.getTag().toString());
            Intent intent=new Intent(activity, CreateFocusNFilter.class);
            intent.putExtra("folder",folders.get(position));
            activity.startActivity(intent);
        }
    }

    class EditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Same as opening: the editor receives the folder name under the "folder" key.
            int position = Integer.parseInt(view.getTag().toString());
            Intent intent=new Intent(activity, CreateFocusNFilter.class);
            intent.putExtra("folder",folders.get(position));
            activity.startActivity(intent);
        }
    }

}
