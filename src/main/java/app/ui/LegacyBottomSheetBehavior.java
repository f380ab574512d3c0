package app.ui;

import bottomsheet.BottomSheetBehaviorBase;

/**
 * Empty subclass that adds nothing to the base behavior.
 */
@Deprecated
public final class LegacyBottomSheetBehavior extends BottomSheetBehaviorBase {}
