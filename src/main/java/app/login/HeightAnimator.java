/*
 * Animates a view's layout height between two pixel values with a ValueAnimator, writing each
 * animated value into the view's layout params. The two public methods differ only in when
 * visibility changes. animateHeightVisible sets it before the animation, so a view can be shown
 * and then grown. animateHeight sets it once the animation ends, so a view can shrink and then be
 * hidden.
 */
package app.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates a view's layout height.
 */
public class HeightAnimator {

    /**
     * Applies the visibility first, then grows (or shrinks) the height from fromH to toH.
     */
    public static void animateHeightVisible(View view, int visibility, int durationMs, int fromH, int toH,
                                            Animator.AnimatorListener endListener) {
        view.setVisibility(visibility);
        start(view, durationMs, fromH, toH, endListener);
    }

    /**
     * Animates from fromH to toH and applies endVisibility once the animation ends.
     */
    public static void animateHeight(final View view, final int endVisibility, int durationMs, int fromH, int toH,
                                     final Animator.AnimatorListener endListener) {
        start(view, durationMs, fromH, toH, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility is set before the caller's listener runs, so that listener already
                // sees the final visibility.
                view.setVisibility(endVisibility);
                if (endListener != null) {
                    endListener.onAnimationEnd(animation);
                }
            }
        });
    }

    private static void start(final View view, int durationMs, int fromH, int toH, Animator.AnimatorListener listener) {
        // ofInt(0, 300) with a duration of 250 steps the height from 0 to 300 px over 250 ms; toH
        // must be a real size, since WRAP_CONTENT (-2) would be animated as a plain number.
        ValueAnimator animator = ValueAnimator.ofInt(fromH, toH);
        animator.setDuration(durationMs);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // getLayoutParams is null until the view has layout params, so the view must already
            // be in a layout; each frame sets the params again so the next layout pass uses the
            // new height.
            params.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
