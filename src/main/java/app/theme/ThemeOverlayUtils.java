/*
 * Wraps a Context in a theme overlay read from the given attributes, then reapplies any theme set
 * in those attributes so it wins over the overlay.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.bauermedia.radioborders.R;

import androidx.appcompat.view.ContextThemeWrapper;

public final class ThemeOverlayUtils {
    public static final int[] overlayAttrs = { R.attr.materialThemeOverlay };
    public static final int[] themeAttrs = { android.R.attr.theme, R.attr.theme };

    /**
     * Wraps the context with the theme overlay given by materialThemeOverlay, unless there is none
     * or the context already carries it.
     */
    public static Context wrapWithOverlay(final Context context, AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        TypedArray overlayAttrsArray = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int overlayId = overlayAttrsArray.getResourceId(0, 0);
        overlayAttrsArray.recycle();
        // Skipping when the context's theme resource already equals the overlay avoids wrapping
        // the same overlay twice.
        boolean wrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlayId;
        if (overlayId == 0 || wrapped) {
            return context;
        }
        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(context, overlayId);
        // Read without default styles, so only the attribute set and the current theme supply
        // these ids.
        TypedArray themeAttrsArray = context.obtainStyledAttributes(attrs, themeAttrs);
        int androidThemeId = themeAttrsArray.getResourceId(0, 0);
        int appThemeId = themeAttrsArray.getResourceId(1, 0);
        themeAttrsArray.recycle();
        // android:theme takes precedence: ids (0, X) give X, and (Y, X) give Y.
        int themeId = androidThemeId != 0 ? androidThemeId : appThemeId;
        if (themeId != 0) {
            // Applied with force set to true, so the theme's values override the overlay's.
            wrappedContext.getTheme().applyStyle(themeId, true);
        }
        return wrappedContext;
    }
}
