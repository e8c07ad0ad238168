/*
 * Serializable holder for one media entry's display data; caption defaults to empty.
 */
package photo.editor.xxxvideoplayer.model;

import java.io.Serializable;

public class MediaItem implements Serializable {
    public String thumbnail;
    public String title;
    public String path;
    public String caption = "";
    public long id;
    public int videoCount;
}
