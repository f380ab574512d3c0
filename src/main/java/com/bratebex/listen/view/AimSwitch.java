/*
 * Adds no behaviour to SwitchCompat; its two constructors let it be built in code or inflated from
 * XML with attributes.
 */
package com.bratebex.listen.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The app's on/off switch in settings.
 */
public class AimSwitch extends SwitchCompat {

    public AimSwitch(Context context) {
        super(context);
    }

    public AimSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
