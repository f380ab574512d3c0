/*
 * Holds a FrameLayout, exposed only through its View type.
 */
package ui;

import android.view.View;
import android.widget.FrameLayout;

public final class FrameHolder {
    public final View view;

    public FrameHolder(FrameLayout frameLayout) {
        this.view = frameLayout;
    }
}
