/*
 * Picker panel that shows every file found in the assets "emoji" folder as a thumbnail and hands
 * taps to abstract callbacks that a subclass supplies. The constructor reads the file names first,
 * then inflates the panel, then builds one item per name. Each item's tag holds its index into
 * emojiNames, which the click listener uses to load the full bitmap and pass it to onEmojiPicked.
 * The close button calls onClose.
 */
package tordatia.nameartwallpaper.customclass;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tordatia.nameartwallpaper.R;
import tordatia.nameartwallpaper.core.ArtRenderer;
import tordatia.nameartwallpaper.design.DesignElement;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public abstract class EmojiPickerView extends RelativeLayout implements View.OnClickListener{

    Context context;
    ArrayList<String> emojiNames;
    LinearLayout emojiList;
    RelativeLayout closeButton;


    public EmojiPickerView(Context context, AttributeSet attrs, DesignElement currentSticker) {
        super(context, attrs);
        this.context = context;
        emojiNames = new ArrayList<>();
        // This must run before populateEmojis, which builds one item for each name already in the
        // list. An empty or unreadable folder gives an empty panel.
        loadEmojiNames("emoji");
        // The layout is inflated with no parent, so the root's own layout params are not applied.
        // The addView call below gives it default params instead.
        View mainEmojiLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_emoji, null);
        closeButton = (RelativeLayout) mainEmojiLayout.findViewById(R.id.rl_close_emoji_list);
        emojiList = (LinearLayout) mainEmojiLayout.findViewById(R.id.ll_emoji_list);
        closeButton.setOnClickListener(this);
        populateEmojis();
        addView(mainEmojiLayout);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_close_emoji_list:
                onClose();
                break;

        }

    }

    public abstract void onClose();

    public abstract void onEmojiPicked(Bitmap emojiBitMap);

    public void populateEmojis() {
        for (int i = 0; i < emojiNames.size(); i++) {
            View singleEmoji = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_imoji_list1, null);
            ImageView emojiImage = (ImageView) singleEmoji.findViewById(R.id.iv_emoji);
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(Uri.parse("file:///android_asset" + File.separator + "emoji" + File.separator + emojiNames.get(i))).apply(options).into(emojiImage);
            // EmojiClickListener reads back the index stored here to find the asset name.
            singleEmoji.setTag(i);
            singleEmoji.setOnClickListener(new EmojiClickListener());
            emojiList.addView(singleEmoji);
        }
    }


    private void loadEmojiNames(String assetDir) {
        AssetManager assetManager = getResources().getAssets();
        String[] list = new String[0];
        try {
            // list returns bare file names, not full paths. On IOException the empty array set
            // above is kept.
            list = assetManager.list(assetDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (list != null) {
            for (int i = 0; i < list.length; ++i) {
                Log.e("path_" + i, list[i]);
                emojiNames.add(list[i]);
            }
        }

    }

    class EmojiClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // The tag is turned into a string and parsed back to the int index. The asset path
            // joins "emoji/" with that name, which matches the folder listed in the constructor.
            onEmojiPicked(ArtRenderer.loadAssetBitmap(context, "emoji/" + emojiNames.get(Integer.parseInt(view.getTag().toString()))));
        }
    }


}
