/*
 * Animator listener that, when an animation ends, sets field b of the given
 * ExpandableTransformationBehavior to null.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.transformation.ExpandableTransformationBehavior;

/** Animator listener for resetting the behavior after the animation completes. */
public final class ExpandableBehaviorResetListener extends AnimatorListenerAdapter
{
    public final ExpandableTransformationBehavior behavior;

    public ExpandableBehaviorResetListener(ExpandableTransformationBehavior behavior)
    {
        this.behavior = behavior;
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        // Android calls onAnimationEnd after a cancel as well, so this also runs for cancelled
        // animations.
        this.behavior.b = null;
    }
}
