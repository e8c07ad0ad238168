/*
 * Sizes a VideoView by hand. setViewSize stores a width and height, fixes the surface buffer to
 * them and requests a layout. onMeasure then reports exactly that size and ignores the parent's
 * measure specs.
 */
package photo.editor.xxxvideoplayer.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that measures at the size given to setViewSize, which the zoom choices set.
 */
public class CustomVideoView extends VideoView {
    private int viewWidth;
    private int viewHeight;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        getHolder().setFixedSize(width, height);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If either stored dimension is still zero, VideoView's own sizing is used.
        if (viewWidth > 0 && viewHeight > 0) {
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
