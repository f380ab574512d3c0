package app.ui;

import coordinator.CoordinatorBehaviorBase;

/**
 * Empty subclass that adds nothing to the base behavior.
 */
@Deprecated
public final class LegacyCoordinatorBehavior extends CoordinatorBehaviorBase {}
