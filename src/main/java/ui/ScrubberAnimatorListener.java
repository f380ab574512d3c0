/*
 * On each animation frame, copies the animator's current value into the time bar's k0 field and
 * invalidates the bar with a so it redraws.
 */
package ui;

import android.animation.ValueAnimator;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

public final class ScrubberAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final DefaultTimeBar timeBar;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        DefaultTimeBar defaultTimeBar = this.timeBar;
        int i = DefaultTimeBar.t0;
        defaultTimeBar.getClass();
        // The animated value is cast to Float, so the animator must produce floats or a
        // ClassCastException follows.
        defaultTimeBar.k0 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        defaultTimeBar.invalidate(defaultTimeBar.a);
    }

    public ScrubberAnimatorListener(DefaultTimeBar defaultTimeBar) {
        this.timeBar = defaultTimeBar;
    }
}
