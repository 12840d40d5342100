package base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.login.activity.LoginMobileActivity;

/**
 * Tells LoginMobileActivity when its overlay's show animation has ended, so it measures the
 * overlay height.
 */
public class AnimationEndListener extends AnimatorListenerAdapter {

    private final LoginMobileActivity activity;

    public AnimationEndListener(LoginMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LoginMobileActivity.runAnimationDone(activity, animation);
    }
}
