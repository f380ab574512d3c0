package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.tabs.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

/**
 * Tab indicator whose two edges follow different easing curves, so it stretches toward the target
 * tab and then contracts.
 */
public final class ElasticIndicatorInterpolator extends TabIndicatorInterpolator {
    @Override // app.tabs.TabIndicatorInterpolator
    public final void updateIndicatorForOffset(TabLayout parent, View startTitle, View endTitle,
                        float fraction, Drawable indicator) {
        RectF startRect = TabIndicatorInterpolator.calculateIndicatorWidthForTab(parent, startTitle);
        RectF endRect = TabIndicatorInterpolator.calculateIndicatorWidthForTab(parent, endTitle);

        float leftFraction, rightFraction;
        // At fraction 0.5, sin gives about 0.71 and 1 - cos about 0.29, so the leading edge runs
        // ahead; both curves are 0 at 0 and 1 at 1.
        if (startRect.left < endRect.left) {
            /* Right edge moves faster - The left edge should "catch up" */
            leftFraction = (float) (1.0 - Math.cos(fraction * Math.PI / 2));
            rightFraction = (float) Math.sin(fraction * Math.PI / 2);
        } else {
            /* Left edge moves faster - The right edge should "catch up" */
            leftFraction = (float) Math.sin(fraction * Math.PI / 2);
            rightFraction = (float) (1.0 - Math.cos(fraction * Math.PI / 2));
        }

        // Each edge is interpolated between its start and end position.
        indicator.setBounds(
                Math.round(leftFraction * ((int) endRect.left - (int) startRect.left)) + (int) startRect.left,
                indicator.getBounds().top,
                Math.round(rightFraction * ((int) endRect.right - (int) startRect.right)) + (int) startRect.right,
                indicator.getBounds().bottom);
    }
}
