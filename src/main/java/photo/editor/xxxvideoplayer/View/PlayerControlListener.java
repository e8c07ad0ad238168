package photo.editor.xxxvideoplayer.View;

/**
 * What the player's gestures ask for; VideoPlayerActivity implements it.
 */
public interface PlayerControlListener {
    /**
     * Each method is called at most once per touch, when the finger lifts.
     */
    void volumeUp();

    void volumeDown();

    void rewind();

    void fastForward();

    void onVideoTap();
}
