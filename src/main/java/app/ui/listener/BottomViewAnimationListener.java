/*
 * Animator callback tied to one HideBottomViewOnScrollBehavior. Android also calls onAnimationEnd
 * after a cancel, so a cancelled animation resets the field too. Every other callback keeps
 * AnimatorListenerAdapter's empty body.
 */
package app.ui.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

public final class BottomViewAnimationListener extends AnimatorListenerAdapter {

    public final HideBottomViewOnScrollBehavior behavior;

    public BottomViewAnimationListener(HideBottomViewOnScrollBehavior behavior) {
        this.behavior = behavior;
    }

    // Clears the behavior's reference to the animation that just finished.
    @Override
    public final void onAnimationEnd(Animator animation) {
        behavior.d = null;
    }
}
