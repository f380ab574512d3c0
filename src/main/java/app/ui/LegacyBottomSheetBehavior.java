/*
 * Deprecated, empty final subclass of BottomSheetBehavior adding nothing.
 */
package app.ui;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

@Deprecated
public final class LegacyBottomSheetBehavior extends BottomSheetBehavior {}
