/*
 * Deprecated, empty final subclass of CoordinatorLayout.Behavior adding nothing.
 */
package app.ui;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

@Deprecated
public final class LegacyCoordinatorBehavior extends CoordinatorLayout.Behavior {}
