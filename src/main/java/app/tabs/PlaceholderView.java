/*
 * A bare View that adds no drawing or behaviour of its own.
 */
package app.tabs;

import android.content.Context;
import android.view.View;

/**
 * Placeholder view.
 */
public final class PlaceholderView extends View {
    public PlaceholderView(Context context) {
        super(context);
    }
}
