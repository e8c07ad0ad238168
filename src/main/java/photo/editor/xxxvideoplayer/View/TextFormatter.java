/*
 * Turns milliseconds into a duration label and drops any leftover milliseconds.
 */
package photo.editor.xxxvideoplayer.View;

import java.util.Locale;

/**
 * Duration labels: "m:ss", or "h:mm:ss" once there are hours.
 */
public class TextFormatter {
    public static String formatDuration(int ms) {
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        // Example: 3725000 ms is 3725 s, so hours is 1 and minutes is 62 % 60 = 2, giving
        // "1:02:05".
        int minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }
}
