package fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the app's assets, kept by file name. getTypeface gives null for a font
 * that was never loaded, which leaves a view on its default typeface.
 */
public final class FontUtils {
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    private FontUtils() {
    }

    public static synchronized Typeface loadFont(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }

    public static synchronized Typeface getTypeface(String name) {
        return typefaces.get(name);
    }
}
