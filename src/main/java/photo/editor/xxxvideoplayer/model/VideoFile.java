package photo.editor.xxxvideoplayer.model;

/**
 * One video row of the media store, as VideoCursorMapper maps it; thumbnailPath is filled by the
 * gallery and is "" when the video has no thumbnail.
 */
public class VideoFile {
    /**
     * The media store row id; the gallery looks the thumbnail up by it.
     */
    public long id;
    public String bucketId;
    public String bucketName;
    public String title;
    public String path;
    public String folder;
    public String duration;
    public String size;
    public boolean selected;
    public String thumbnailPath;
}
