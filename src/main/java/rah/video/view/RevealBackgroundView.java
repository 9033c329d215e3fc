/*
 * Draws a circular reveal. startFromLocation works out a start point and the radius needed to
 * reach the farthest corner. A 400 ms ValueAnimator then grows currentRadius while onDraw paints a
 * circle, and at the end the view paints a full rectangle. Every state change goes through
 * changeState, which redraws and notifies the listener. setToFinishedFrame jumps straight to the
 * filled state without animating.
 */
package rah.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * Fills itself with a circle that grows from a point until the whole view is covered. States: 0
 * not started, 1 filling, 2 finished.
 */
public class RevealBackgroundView extends View {

    /**
     * These values are what the listener receives; only STATE_FINISHED is public.
     */
    private static final int STATE_NOT_STARTED = 0;
    private static final int STATE_FILL_STARTED = 1;
    public static final int STATE_FINISHED = 2;

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_NOT_STARTED;
    /**
     * startX and startY are in view-local pixels.
     */
    private int startX, startY, currentRadius;
    private OnStateChangeListener onStateChangeListener;

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillPaintColor(int color) {
        fillPaint.setColor(color);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * Starts the fill from a point given in screen coordinates, or from the view centre when the
     * location is null.
     */
    public void startFromLocation(int[] tapLocationOnScreen) {
        if (tapLocationOnScreen == null) {
            // Before layout, width and height are 0, so the centre comes out as (0,0).
            startX = getWidth() / 2;
            startY = getHeight() / 2;
        } else {
            int[] own = new int[2];
            getLocationOnScreen(own);
            // Subtracting the view's own screen offset turns screen coordinates into view
            // coordinates, e.g. a tap at (500,900) on a view at (0,200) gives (500,700).
            startX = tapLocationOnScreen[0] - own[0];
            startY = tapLocationOnScreen[1] - own[1];
        }
        // For a 1080x1920 view and start (500,700): max(500,580) = 580 and max(700,1220) = 1220,
        // so hypot gives about 1350.
        int endRadius = (int) Math.hypot(Math.max(startX, getWidth() - startX),
                Math.max(startY, getHeight() - startY));
        changeState(STATE_FILL_STARTED);
        ValueAnimator animator = ValueAnimator.ofInt(0, endRadius).setDuration(400);
        // The fill starts slowly and speeds up.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields Integer values, hence the cast.
                currentRadius = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The full rectangle drawn at the end covers any pixels the truncated int radius
                // left short.
                changeState(STATE_FINISHED);
            }
        });
        animator.start();
    }

    public void setToFinishedFrame() {
        // Starts no animator; only the state changes.
        changeState(STATE_FINISHED);
    }

    private void changeState(int state) {
        this.state = state;
        invalidate();
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // STATE_NOT_STARTED draws nothing.
        if (state == STATE_FINISHED) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        } else if (state == STATE_FILL_STARTED) {
            canvas.drawCircle(startX, startY, currentRadius, fillPaint);
        }
    }

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }
}
