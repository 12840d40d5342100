/*
 * Fades a view in or out with an AlphaAnimation and sets its final visibility. fade and
 * fadeWithCallback use a 10 ms duration, and fadeWithDuration takes the duration as an argument.
 * All three go through animateFade, which notifies a CompletionListener, if one is given, when the
 * fade ends.
 */
package app.widget.button;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class FadeAnimator {

	public void fade(final View view, final int visibility) {
		fadeWithCallback(view, visibility, null);
	}

	public void fadeWithCallback(final View view, final int visibility, ProgressButton.CompletionListener listener) {
		animateFade(view, 10L, visibility, listener);
	}

	public void fadeWithDuration(final View view, final long duration, final int visibility) {
		animateFade(view, duration, visibility, null);
	}

	public void animateFade(final View view, long duration, final int visibility, final ProgressButton.CompletionListener listener) {
		// View.VISIBLE fades in. Any other value fades out.
		Animation animation = visibility == View.VISIBLE ? new AlphaAnimation(0.0F, 1.0F)
							  : new AlphaAnimation(1.0F, 0.0F);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// A view being shown is made visible at the start so the fade-in can be seen. A
				// view being hidden keeps its visibility until the end.
				if (visibility == View.VISIBLE) {
					view.setVisibility(visibility);
				}

			}

			public void onAnimationEnd(Animation animation) {
				view.setVisibility(visibility);
				if (listener != null) {
					listener.onAnimationCompleted();
				}

			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
		animation.setDuration(duration);
		// setFillAfter keeps the final alpha once the animation ends, so a faded-out view stays
		// transparent instead of snapping back.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
}
