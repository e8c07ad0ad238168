package photo.editor.xxxvideoplayer.View;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener of the video view. A touch that moves less than the touch slop is a tap; a longer
 * one is a swipe along its larger axis: up or down changes the volume, right or left seeks. Every
 * event is consumed, so the view's own click listener does not run as well.
 */
public class GestureListener implements View.OnTouchListener {
    private final PlayerControlListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public GestureListener(Context context, PlayerControlListener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Only DOWN and UP are read and moves in between are ignored, so only the net distance from
     * press to lift counts.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            // Both axes must stay under the slop for a tap: with a slop of 8, a lift 5 px right
            // and 3 px down is still a tap.
            if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                listener.onVideoTap();
            } else if (Math.abs(dy) > Math.abs(dx)) {
                if (dy < 0) {
                    listener.volumeUp();
                } else {
                    listener.volumeDown();
                }
            } else if (dx > 0) {
                listener.fastForward();
            } else {
                listener.rewind();
            }
        }
        return true;
    }
}
