/*
 * Set on an animation, it makes the held view GONE when the animation ends; start and repeat do
 * nothing.
 */
package com.bratebex.listen.controller.activity;

import android.view.View;
import android.view.animation.Animation;

/** Hides the animated view once its (slide-out) animation ends. */
public final class HideAnimationListener implements Animation.AnimationListener {
    public final View view;

    public HideAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE also frees the view's layout space.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
