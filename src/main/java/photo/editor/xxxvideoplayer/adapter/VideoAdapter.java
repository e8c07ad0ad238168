/*
 * Feeds a ListView of video files, showing each one's name, size in megabytes, duration and a
 * thumbnail decoded from its thumbnail path. A prefix filter narrows the shown list, working from
 * a snapshot taken at construction. Tapping a row outside selection mode resets shared AppState
 * and SelectionState fields, then starts VideoPlayerActivity with the position and a path looked
 * up in VideoGalleryActivity.items. A Facebook interstitial is created and loaded in the
 * constructor, its callbacks set adClosed, and it is loaded again each time it is dismissed.
 */
package photo.editor.xxxvideoplayer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import photo.editor.xxxvideoplayer.R;
import photo.editor.xxxvideoplayer.View.SelectionState;
import photo.editor.xxxvideoplayer.View.TextFormatter;
import photo.editor.xxxvideoplayer.activity.VideoGalleryActivity;
import photo.editor.xxxvideoplayer.activity.VideoPlayerActivity;
import photo.editor.xxxvideoplayer.state.AppState;
import photo.editor.xxxvideoplayer.model.VideoFile;

public class VideoAdapter extends BaseAdapter {
    /**
     * This is the caller's list object itself; filterVideos clears and refills it.
     */
    private ArrayList<VideoFile> videos;
    private ArrayList<VideoFile> allVideos;
    public final Activity activity;
    private LayoutInflater inflater;
    /**
     * Static, and replaced by a new empty list each time getView inflates a fresh row view.
     */
    public static List<String> names;
    /**
     * Overwritten on every getView call, so it holds the file of the row bound most recently.
     */
    File currentFile;
    private boolean adClosed;

    public static ArrayList<VideoFile> videoCache = new ArrayList<VideoFile>();


    /**Facebook Interstitial Ad*/
    private InterstitialAd interstitialAd;


    public VideoAdapter(Activity activity,
                        ArrayList<VideoFile> videos) {
        this.videos = videos;
        this.allVideos = new ArrayList<VideoFile>();
        this.allVideos.addAll(videos);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // The ad is created and then loaded straight away.
        createInterstitialAd();
        loadInterstitialAd();
    }

    /**
     * Returns the size of the given file in megabytes, rounded to two decimals.
     *
     * @return size with MB
     */
    private String getFileSize(File size) {
        // Bytes are divided by 1024 twice and then rounded to hundredths. For example, 1,234,567
        // bytes gives 1.1773, then 117.73 rounds to 118, which shows as "1.18 MB". An exact
        // 5,242,880 bytes shows as "5.0 MB".
        double file_size = (size.length() / (double) 1024) / (double) 1024;
        return (Math.round(file_size * 100.0)) / 100.0 + " MB";
    }

    public void createInterstitialAd() {
        // The placement id comes from the inter_fb string resource.
        interstitialAd = new InterstitialAd(activity, activity.getResources().getString(R.string.inter_fb));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Sets adClosed to true while the interstitial is on screen.
                setAdClosed(true);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The flag is set false just before the check, so loadInterstitialAd always runs
                // in this callback.
                setAdClosed(false);
                if (!isAdClosed()) {
                    loadInterstitialAd();
                }
            }


        });
    }

    /**
     * Same rule as the album filter: a case-insensitive prefix match in the default locale, where
     * an empty string restores all videos and a null argument throws.
     */
    public void filterVideos(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        videos.clear();
        if (charText.length() == 0) {
            videos.addAll(allVideos);
        } else {
            for (VideoFile video : allVideos) {
                if (video.title.toLowerCase(Locale.getDefault())
                        .startsWith(charText))
                    videos.add(video);
            }
        }
        notifyDataSetChanged();


    }

    public void setAdClosed(boolean adClosed) {
        this.adClosed = adClosed;
    }

    public void loadInterstitialAd() {
        interstitialAd.loadAd();
    }

    public boolean isAdClosed() {
        return adClosed;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        VideoViewHolder holder;
        if (view == null) {
            holder = new VideoViewHolder();
            view = inflater.inflate(R.layout.wtd_galleryitem, null);
            holder.thumbView = view
                    .findViewById(R.id.thumbImage);
            holder.itemLayout = view
                    .findViewById(R.id.itemOfAlbum);
            holder.nameView = view
                    .findViewById(R.id.filename);
            holder.sizeView = view
                    .findViewById(R.id.filesize);
            holder.durationView = view
                    .findViewById(R.id.fileduration);
            names = new ArrayList<>();
            view.setTag(holder);
        } else {
            holder = (VideoViewHolder) view.getTag();
        }
        final VideoFile video = this.videos.get(position);
        Log.e("tag", video.path);
        currentFile = new File(video.path);
        String size = getFileSize(currentFile);
        // The size shown in the row comes from the file's length on disk; video.size is parsed
        // only for this log line, and a non-numeric value throws NumberFormatException here.
        Log.e("tag",
                "getView: "
                        + VideoGalleryActivity
                        .formatSize(Long.parseLong(

                                video.size), true
                        )
        );

        // A non-numeric or empty duration string throws NumberFormatException before the row is
        // bound.
        final String duration = TextFormatter
                .formatDuration(Integer.parseInt(video.duration)
                );
        holder.nameView.setText(currentFile.getName());
        holder.sizeView.setText(size);
        holder.itemLayout.setTag(this.videos.get(position));
        // decodeFile returns null when the thumbnail can't be read, and setImageBitmap(null)
        // leaves the image empty.
        Bitmap bitmapThumb = BitmapFactory.decodeFile(new File(video.thumbnailPath)
                .getAbsolutePath());

        holder.thumbView.setImageBitmap(bitmapThumb);

        holder.durationView.setText(duration);
        holder.position = position;
        // A new listener is set on every bind, so it captures the final position of the row being
        // bound now.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VideoGalleryActivity.selectionMode)
                    try {
                        Log.i("vv", "onItemClick:innnnnn ");
                        Intent i = new Intent(activity, VideoPlayerActivity.class);
                        // These extra keys must match what VideoPlayerActivity reads from the
                        // intent.
                        i.putExtra("songpostion", position);
                        // Shared static state is reset before launch, so the player starts from
                        // the tapped position.
                        AppState.count = 0;
                        AppState.loading = false;
                        SelectionState.currentPosition = position;
                        // The path comes from VideoGalleryActivity.items by position, the list
                        // this adapter shows and filters.
                        i.putExtra("videofilename", VideoGalleryActivity.items.get(position).path);
                        activity.startActivityForResult(i, 5656);
                    } catch (Exception e) {
                        Log.i("vv", "onItemClick:errorr " + e);
                    }
            }
        });

        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return view;
    }

    class VideoViewHolder {
        ImageView thumbView;
        private LinearLayout itemLayout;
        TextView nameView;
        TextView sizeView;
        TextView durationView;
        int position;
    }
}
