/*
 * Builds an upright bar from SeekBar's horizontal layout and drawing: width and height are swapped
 * in sizing and measuring, and the canvas is rotated before drawing.
 */
package photo.editor.xxxvideoplayer.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned upright: drawn rotated, with the bottom as 0 and a touch setting the progress
 * from its height.
 */
public class VerticleSeekbar extends SeekBar {
    public VerticleSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is measured with the specs swapped and the result is swapped back, so a tall
        // slot gives a long track.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // Moves the rotated drawing back inside the view's bounds.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Progress counts up from the bottom: with max 100 and height 400, a touch at y 100
            // gives 100 - 25 = 75.
            setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        return true;
    }
}
