package photo.editor.xxxvideoplayer.View;

/**
 * The player's state, shared by the player and the video list: controlsState 1 while the bars
 * show, pauseState 1 after a user pause, lockState 55 while locked, fullScreen and landscape as 1
 * or 0.
 */
public class SelectionState {
    /**
     * Static, so these outlive any one activity; the tests set the lock, controls and pause states
     * back before each run.
     */
    public static int controlsState = 0;
    public static int pauseState = 0;
    public static int lockState = 0;
    public static int fullScreen = 0;
    public static int landscape = 0;
    public static int currentPosition = 0;
    public static String videoTitle;
    public static String formattedDuration;
}
