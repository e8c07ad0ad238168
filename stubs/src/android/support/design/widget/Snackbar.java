// Stand-in for the support design library's Snackbar: make, setDuration, and show, which shows
// the text as a Toast.
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

public class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final View view;
    private final CharSequence text;
    private int duration;

    private Snackbar(View view, CharSequence text, int duration) {
        this.view = view;
        this.text = text;
        this.duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    public Snackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Shows a Toast, not the library's bar.
     */
    public void show() {
        Toast.makeText(view.getContext(), text,
                duration == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
