/*
 * Feeds a ListView of albums from a list of MediaItem and keeps a full copy, so a prefix search
 * can narrow the shown rows and later restore them. The constructor builds an AdMob interstitial
 * and requests a load. The ad is requested again each time it closes, and it is shown after a tap
 * opens VideoGalleryActivity for that album. Rows reuse views through a holder stored as the row
 * view's tag. Each row's layout also carries its MediaItem as a tag, so the click handler can read
 * it back.
 */
package photo.editor.xxxvideoplayer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import photo.editor.xxxvideoplayer.R;
import photo.editor.xxxvideoplayer.activity.AlbumListActivity;
import photo.editor.xxxvideoplayer.activity.VideoGalleryActivity;
import photo.editor.xxxvideoplayer.model.MediaItem;

public class AlbumAdapter extends BaseAdapter {
    public LayoutInflater inflater;

    /**
     * This is the caller's list object itself, not a copy, so filterAlbums and the click handler
     * clear and refill the caller's list.
     */
    private ArrayList<MediaItem> albums;
    /**
     * Snapshot taken once at construction; filtering only ever reads from it, so items added to
     * the caller's list later never come back after a filter.
     */
    private ArrayList<MediaItem> allAlbums;
    private InterstitialAd admobInterstitial;

    public final Activity activity;

    int pageSize = 100;

    public List<String> names = new ArrayList<String>();

    public AlbumAdapter(Activity activity, List<MediaItem> albumList) {
        Log.e("in","service");
        // The cast needs an ArrayList; any other List implementation throws ClassCastException
        // here.
        this.albums = (ArrayList<MediaItem>) albumList;
        this.allAlbums = new ArrayList<MediaItem>();
        this.allAlbums.addAll(albumList);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // loadAdmobAd must run first, because requestAdmobAd calls loadAd on the interstitial it
        // creates.
        loadAdmobAd();
        requestAdmobAd();
    }

    public void loadAdmobAd() {
        admobInterstitial = new InterstitialAd(activity);
        admobInterstitial.setAdUnitId(activity.getString(R.string.inter_admob));
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Requests the next ad as soon as one closes, so a later tap can find it loaded.
                requestAdmobAd();
            }
        });
    }

    /**
     * Case-insensitive prefix match on title in the default locale: "ho" keeps "Holiday" but not
     * "Photos", and an empty string restores every album. A null argument or a null title throws
     * NullPointerException.
     */
    public void filterAlbums(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        albums.clear();
        if (charText.length() == 0) {
            albums.addAll(allAlbums);
        } else {
            for (MediaItem album : allAlbums) {
                if (album.title.toLowerCase(Locale.getDefault())
                        .startsWith(charText))
                    albums.add(album);
            }
        }
        notifyDataSetChanged();
    }

    public void requestAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);
    }

    public void showAdmobAd() {
        // Shows only if the interstitial exists and isLoaded() reports true, so a tap before
        // loading finishes shows nothing.
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }

    @Override
    public int getCount() {

        // Counts the filtered list, so the row count follows filterAlbums.
        return albums.size();
    }

    @Override
    public Object getItem(int i) {
        return albums.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes when filtering moves a row.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AlbumViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.album_item, null);
            holder = new AlbumViewHolder();
            holder.itemLayout = view
                    .findViewById(R.id.itemOfAlbum);
            holder.thumbView = view
                    .findViewById(R.id.gcImageViewService);
            holder.titleView = view
                    .findViewById(R.id.gcTextViewServiceTitle);
            holder.counterView = view
                    .findViewById(R.id.gcTextCounter);

            // The listener is attached only when a row is first inflated; it reads the album from
            // the view's tag, so it stays right when the view is recycled for another position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AlbumListActivity.selectionMode) {
                        // Cleared only when the tap leaves for the gallery, since the album screen
                        // finishes then; in selection mode the list stays as shown.
                        albums.clear();
                        MediaItem album = (MediaItem) view.getTag();
                        Intent intent = new Intent(activity,
                                VideoGalleryActivity.class);
                        intent.putExtra("album", album);
                        activity.startActivityForResult(intent, 5656);
                        activity.finish();
                        showAdmobAd();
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

            view.setTag(holder);
        } else {
            holder = (AlbumViewHolder) view.getTag();
        }
        holder.titleView.setText(albums.get(i).title);
        Log.i("vv", "getView: "+albums.get(i).videoCount);
        // A videoCount of 3 shows as "3 Video".
        holder.counterView.setText(albums.get(i).videoCount+" Video");
        // This tag is what the click listener reads back as the tapped album.
        holder.itemLayout.setTag(albums.get(i));
        return view;
    }

    private class AlbumViewHolder {
        private TextView titleView;
        private TextView counterView;
        private LinearLayout itemLayout;
        private ImageView thumbView;
    }
}
