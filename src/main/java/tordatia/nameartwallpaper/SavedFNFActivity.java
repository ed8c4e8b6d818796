/*
 * Lists the saved design folders under the external-storage saved directory in a two-column grid,
 * and lets the user delete them or start a new design. loadSavedList rebuilds savedNames from the
 * folder names on every onResume, so designs saved elsewhere appear when the user returns. The
 * activity passes itself to the adapter through setStore. onSizeChanged takes an index into
 * savedNames, deletes that folder and its list entry, and switches the empty note on or off.
 */
package tordatia.nameartwallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tordatia.nameartwallpaper.adapter.SavedDesignAdapter;
import tordatia.nameartwallpaper.core.Constants;
import tordatia.nameartwallpaper.listener.DimensionListener;

import java.io.File;
import java.util.ArrayList;

public class SavedFNFActivity extends AppCompatActivity implements DimensionListener {
    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        public void onClick(View view) {
            SavedFNFActivity.this.finish();
        }
    }

    class CreateClickListener implements View.OnClickListener {
        CreateClickListener() {
        }

        public void onClick(View view) {
            SavedFNFActivity.this.startActivity(new Intent(SavedFNFActivity.this.context, CreateFocusNFilter.class));
        }
    }

    class DoneClickListener implements View.OnClickListener {
        DoneClickListener() {
        }

        public void onClick(View view) {
            SavedFNFActivity.this.startActivity(new Intent(SavedFNFActivity.this.context, CreateFocusNFilter.class));
        }
    }

    SavedDesignAdapter adapter;
    RelativeLayout backLayout;
    Context context;
    LinearLayout emptyNote;
    TextView headerTitle;
    ImageView doneImage;
    ArrayList<String> savedNames;
    RecyclerView recyclerView;
    RelativeLayout doneLayout;

    // Deletes the saved design folder at the given position
    public void onSizeChanged(int size, int id) {
        // The path is the external-storage root, then Constants.savedDir, then the stored name.
        // With savedNames ["A", "B"], an id of 1 targets folder "B".
        File file = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().toString())).append(Constants.savedDir).append(this.savedNames.get(id)).toString());
        if (file.isDirectory()) {
            // Only the folder's direct files are deleted before the folder itself, because
            // File.delete removes a directory only when it is empty.
            for (String file2 : file.list()) {
                new File(file, file2).delete();
            }
            file.delete();
        }
        // The entry is removed even when the path is not a directory, so the list shrinks by one
        // on every call.
        this.savedNames.remove(id);
        // Deleting the only entry leaves a size of 0 and shows the empty note.
        if (this.savedNames.size() == 0) {
            this.emptyNote.setVisibility(View.VISIBLE);
        } else {
            this.emptyNote.setVisibility(View.GONE);
        }
    }

    public void loadSavedList() {
        this.savedNames = new ArrayList();
        // listFiles returns null when the directory doesn't exist or can't be read, which leaves
        // the list empty and shows the note.
        File[] files = new File(Environment.getExternalStorageDirectory().toString() + Constants.savedDir).listFiles();
        if (files != null) {
            for (File name : files) {
                this.savedNames.add(name.getName());
            }
        }
        // A new adapter is attached only when entries exist. With none, the old one is removed and
        // only the empty note is shown.
        if (this.savedNames.size() > 0) {
            this.adapter = new SavedDesignAdapter(this, this.savedNames);
            this.adapter.setStore(this);
            this.recyclerView.setAdapter(this.adapter);
            this.emptyNote.setVisibility(8);
            return;
        }
        this.recyclerView.setAdapter(null);
        this.emptyNote.setVisibility(0);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_saved_fnf_list);
        this.context = this;
        this.savedNames = new ArrayList();
        this.backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        this.doneLayout = (RelativeLayout) findViewById(R.id.rl_done);
        this.headerTitle = (TextView) findViewById(R.id.tv_header_title);
        this.emptyNote = (LinearLayout) findViewById(R.id.ll_no_fnf_note);
        this.doneImage = (ImageView) findViewById(R.id.iv_done);
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_saved_fnf_list);
        this.recyclerView.setLayoutManager(new GridLayoutManager((Context) this, 2));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.headerTitle.setText("Saved Name Art");
        this.doneImage.setImageResource(R.drawable.ic_add);
        this.doneLayout.setVisibility(View.VISIBLE);
        // The empty note and the add button both start CreateFocusNFilter, leaving this activity
        // on the stack beneath it.
        this.emptyNote.setOnClickListener(new CreateClickListener());
        this.backLayout.setOnClickListener(new BackClickListener());
        this.doneLayout.setOnClickListener(new DoneClickListener());
    }

    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up designs saved while this screen was hidden, and
        // builds a fresh adapter each time.
        loadSavedList();
    }
}
