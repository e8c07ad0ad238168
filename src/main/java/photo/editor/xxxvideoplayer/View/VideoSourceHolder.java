package photo.editor.xxxvideoplayer.View;

/**
 * Holds the path of the video to play.
 */
public class VideoSourceHolder {
    /**
     * Null until setPath is called; the value is stored without any check.
     */
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
