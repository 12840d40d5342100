/*
 * Drives a button that shrinks into a progress state and expands back. attach finds the button,
 * progress bar and image in the activity's root view, and a posted task records the button's size.
 * startLoading, or a click, narrows the width to the height while the progress bar fades in, then
 * hides the button. reveal widens it back to the recorded width, hides the progress bar and image,
 * and restores the text and enabled state. Each run replaces animatorSet and reports its start and
 * end to AnimationListener and CompletionListener.
 */
package app.widget.button;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ProgressButton implements View.OnClickListener {

	private final Button button;
	private final Context context;
	private final ProgressBar progressBar;
	private final ImageView imageView;
	private final FadeAnimator fader;

	/**
	 * Duration in milliseconds, shared by the shrink and reveal animator sets.
	 */
	private long animationDuration = 400L;
	/**
	 * The button's size as read by the posted task in the constructor. Both values stay 0 until
	 * that task runs, so animations started earlier work from zero sizes.
	 */
	private int targetWidth;
	private int targetHeight;
	/**
	 * The last text passed to setText. It is restored when the reveal ends, because both
	 * animations clear the button's text.
	 */
	private String text;
	/**
	 * When true, a click goes straight to clickListener. When false, a click first runs the
	 * loading animation and calls clickListener once it completes.
	 */
	private boolean animateOnClick = false;
	private ClickListener clickListener;
	private AnimationListener animationListener;
	/**
	 * Holds the most recent animator set; each animateToProgress or animateReveal call replaces
	 * it.
	 */
	private AnimatorSet animatorSet;

	private ProgressButton(Context context, View rootView) {
		this.context = context;
		fader = new FadeAnimator();
		imageView = rootView.findViewById(ButtonIds.imageId);
		progressBar = rootView.findViewById(ButtonIds.progressId);
		button = rootView.findViewById(ButtonIds.buttonId);

		// The size is read in a posted task because a view reports zero width and height until it
		// has been laid out.
		button.post(new Runnable() {
			@Override
			public void run() {
				targetWidth = button.getWidth();
				targetHeight = button.getHeight();
			}
		});
		button.setOnClickListener(this);
	}

	private void animateToProgress(final CompletionListener listener) {
		if (button != null) {
			// The button stays disabled through loading; only the end of animateReveal enables it
			// again.
			button.setEnabled(false);

			int previousWidth = targetWidth;
			int previousHeight = targetHeight;
			// The width target is the height, so a 300x100 button narrows to 100x100. The height
			// animator runs from 100 to 100 and leaves the height unchanged.
			final int targetWidth = this.targetHeight;
			int targetHeight = this.targetHeight;
			ValueAnimator heightAnimator = ValueAnimator.ofInt(previousHeight, targetHeight);
			// Each frame writes the animated value into the layout params and sets them again,
			// which asks the button to lay out at the new size.
			heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int value = (Integer) valueAnimator.getAnimatedValue();
					ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
					layoutParams.height = value;
					button.setLayoutParams(layoutParams);
				}
			});

			ValueAnimator widthAnimator = ValueAnimator.ofInt(previousWidth, targetWidth);
			widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int value = (Integer) valueAnimator.getAnimatedValue();
					ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
					layoutParams.width = value;
					button.setLayoutParams(layoutParams);
				}
			});

			animatorSet = new AnimatorSet();
			animatorSet.setDuration(animationDuration);
			// Both animators share the set's duration and run together. Only the width animator
			// has a listener, so its start and end mark the whole shrink.
			animatorSet.playTogether(new Animator[]{heightAnimator, widthAnimator});
			widthAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					// As the width starts shrinking, the text is cleared and the progress bar
					// fades in.
					button.setText("");
					showProgress();
					if (animationListener != null) {
						animationListener.onAnimationStart(animator);
					}
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// At the end the button is GONE, then AnimationListener and CompletionListener
					// are notified, in that order.
					button.setVisibility(View.GONE);
					if (animationListener != null) {
						animationListener.onAnimationEnd(animator);
					}

					if (listener != null) {
						listener.onAnimationCompleted();
					}
				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});
			animatorSet.start();
		}

	}

	private void showProgress() {
		if (progressBar != null) {
			// The progress bar fades over 10 ms, much faster than the 400 ms size change.
			fader.fadeWithDuration(progressBar, 10L, View.VISIBLE);
		}
	}

	private void hideProgress() {
		if (progressBar != null) {
			fader.fadeWithDuration(progressBar, 10L, View.GONE);
		}
	}

	private void animateReveal(final CompletionListener listener) {
		if (button != null) {
			int targetHeight = this.targetHeight;
			int targetWidth = this.targetWidth;
			// The height is held at targetHeight while the width grows from targetHeight back to
			// targetWidth; for a 300x100 button that is 100 to 300.
			ValueAnimator heightAnimator = ValueAnimator.ofInt(targetHeight, targetHeight);
			heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int value = (Integer) valueAnimator.getAnimatedValue();
					ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
					layoutParams.height = value;
					button.setLayoutParams(layoutParams);
				}
			});

			ValueAnimator widthAnimator = ValueAnimator.ofInt(targetHeight, targetWidth);
			widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int value = (Integer) valueAnimator.getAnimatedValue();
					ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
					layoutParams.width = value;
					button.setLayoutParams(layoutParams);
				}
			});

			animatorSet = new AnimatorSet();
			animatorSet.setDuration(animationDuration);
			animatorSet.playTogether(new Animator[]{heightAnimator, widthAnimator});
			widthAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					hideProgress();
					button.setText("");
					button.setVisibility(View.VISIBLE);
					if (animationListener != null) {
						animationListener.onAnimationStart(animator);
					}
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// Puts back the stored text, re-enables the button that animateToProgress
					// disabled, and fades the image out before notifying listeners.
					button.setText(text);
					button.setVisibility(View.VISIBLE);
					button.setEnabled(true);
					fader.fade(imageView, View.GONE);
					if (animationListener != null) {
						animationListener.onAnimationEnd(animator);
					}
					if (listener != null) {
						listener.onAnimationCompleted();
					}
				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}
			});

			// Before the set starts, the progress bar is hidden, the button is made visible and
			// the image is faded out. The width animator's start repeats the first two steps.
			hideProgress();
			button.setVisibility(View.VISIBLE);
			fader.fade(imageView, View.GONE);
			animatorSet.start();
		}
	}

	/**
	 * Looks the views up in the activity window's root view. The button id must resolve there,
	 * because the constructor calls post and setOnClickListener on the result.
	 */
	public static ProgressButton attach(final Activity activity) {
		return new ProgressButton(activity, activity.getWindow().getDecorView().getRootView());
	}

	public ProgressButton setClickListener(ClickListener listener) {
		clickListener = listener;
		return this;
	}

	public ProgressButton setAnimateOnClick(boolean isAnimate) {
		animateOnClick = isAnimate;
		return this;
	}

	/**
	 * Stores the text for later reveals and shows it now, displaying null as an empty string.
	 */
	public ProgressButton setText(String buttonText) {
		text = buttonText;
		if (button != null) {
			button.setText(buttonText == null ? "" : buttonText);
		}
		return this;
	}

	public void startLoading(CompletionListener listener) {
		animateToProgress(listener);
	}

	/**
	 * In the non-immediate path, clickListener receives the clicked view only after the shrink
	 * animation's end callback has run.
	 */
	public void onClick(final View view) {
		if (animateOnClick) {
			if (clickListener != null) {
				clickListener.onClicked(view);
			}
			return;
		}
		startLoading(new CompletionListener() {
			@Override
			public void onAnimationCompleted() {
				if (clickListener != null) {
					clickListener.onClicked(view);
				}
			}
		});
	}

	public Button getButton() {
		return button;
	}

	public void reveal(CompletionListener listener) {
		revealWithText(null, listener);
	}

	/**
	 * Empty or null text keeps the earlier stored text, so reveal(listener) restores whatever
	 * setText last set.
	 */
	public void revealWithText(String buttonText, CompletionListener listener) {
		if (!TextUtils.isEmpty(buttonText)) {
			setText(buttonText);
		}

		animateReveal(listener);
	}


	public interface ClickListener {
		void onClicked(View view);
	}

	public interface CompletionListener {
		void onAnimationCompleted();
	}

	/**
	 * Told when the width animator starts and ends, in both the shrink and the reveal animation.
	 */
	public interface AnimationListener {
		void onAnimationStart(Animator animator);

		void onAnimationEnd(Animator animator);
	}
}
