/*
 * Forwards any received broadcast to the screen it was built with: ExitActivity shows its exit
 * screen, AlbumListActivity sets up its ads, and VideoGalleryActivity refreshes. The intent's
 * action and extras are never read.
 */
package photo.editor.xxxvideoplayer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import photo.editor.xxxvideoplayer.activity.AlbumListActivity;
import photo.editor.xxxvideoplayer.activity.ExitActivity;
import photo.editor.xxxvideoplayer.activity.VideoGalleryActivity;

public class RefreshReceiver extends BroadcastReceiver {
    Context owner;
    /**
     * Leaves owner null, so onReceive matches no branch and does nothing.
     */
    public RefreshReceiver(){}
    public RefreshReceiver(Context owner){
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // instanceof is false for null, so an unmatched or null owner is simply ignored.
        if (owner instanceof ExitActivity){
            ((ExitActivity)owner).showExitScreen();
        }else if (owner instanceof AlbumListActivity) {
            ((AlbumListActivity)owner).setupAds();
        }else if (owner instanceof VideoGalleryActivity){
            ((VideoGalleryActivity)owner).refresh();
        }
    }
}
