package instrument.options;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * The app's one image preset: images fade in (a cross-fade transition), passed to
 * RequestBuilder.transition.
 */
public final class ImageOptions {
    private ImageOptions() {
    }

    public static DrawableTransitionOptions defaultTransition() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
