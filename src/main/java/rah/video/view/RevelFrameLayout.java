/*
 * A FrameLayout that hides itself by shrinking away in a circle when touched. A down event builds
 * a circular reveal about the centre that runs from the view's width to zero, and the animation's
 * end listener makes the view invisible. Because every touch returns true, views behind it never
 * get the events.
 */
package rah.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

public class RevelFrameLayout extends FrameLayout {
    public RevelFrameLayout(Context context) {
        super(context);
       }

    public RevelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
     }

    public RevelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
     }

    public RevelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
     }

    /**
     * Starts the reveal once per gesture, on its first touch, around the view's own centre.
     * Returning true consumes every touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Move, up and extra-pointer events end here, so they start no animation.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // A radius equal to the width covers the whole view from its centre while the height is at
        // most about 1.73 times the width. For example, a 200x300 view has a half-diagonal of
        // about 180, which is under 200.
        int initialRadius = getWidth();

        // The radius goes from initialRadius down to 0, so the view shrinks out of sight instead
        // of growing in.
        Animator anim = ViewAnimationUtils.createCircularReveal(this, cx, cy, initialRadius, 0);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE keeps the view's layout space, and no code here makes the view visible
                // again.
                setVisibility(View.INVISIBLE);
             }
        });

        anim.start();

        return true;
    }
}
