/*
 * Lookup table that maps each RoundingMode ordinal to a case number from 1 to 8 for switching on
 * RoundingMode. The array is sized from RoundingMode.values(), so every ordinal has a slot. Each
 * entry is set in its own try block that ignores NoSuchFieldError, so a constant whose field is
 * missing at run time leaves only its slot at 0 and class initialization still completes.
 */
package app.support;

import java.math.RoundingMode;

public final class RoundingModeSwitchMap {

 public static final int[] $SwitchMap$java$math$RoundingMode;

 static {
  int[] map = new int[RoundingMode.values().length];

  try {
   map[RoundingMode.UNNECESSARY.ordinal()] = 1;
  } catch (NoSuchFieldError e) {
    ;
  }

  try {
   map[RoundingMode.DOWN.ordinal()] = 2;
  } catch (NoSuchFieldError e) {
    ;
  }

  try {
   map[RoundingMode.FLOOR.ordinal()] = 3;
  } catch (NoSuchFieldError e) {
    ;
  }

  try {
   map[RoundingMode.UP.ordinal()] = 4;
  } catch (NoSuchFieldError e) {
    ;
  }

  try {
   map[RoundingMode.CEILING.ordinal()] = 5;
  } catch (NoSuchFieldError e) {
    ;
  }

  try {
   map[RoundingMode.HALF_DOWN.ordinal()] = 6;
  } catch (NoSuchFieldError e) {
    ;
  }

  try {
   map[RoundingMode.HALF_UP.ordinal()] = 7;
  } catch (NoSuchFieldError e) {
    ;
  }

  try {
   map[RoundingMode.HALF_EVEN.ordinal()] = 8;
  } catch (NoSuchFieldError e) {
    ;
  }

  $SwitchMap$java$math$RoundingMode = map;
 }
}
