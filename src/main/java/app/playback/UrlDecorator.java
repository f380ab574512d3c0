package app.playback;

/**
 * Rewrites live or on-demand stream URLs, reporting each result through a UrlDecoratorCallback.
 */
public interface UrlDecorator {

    void decorateLiveUrl(String url, UrlDecoratorCallback callback);

    void decorateOnDemandUrl(String url, UrlDecoratorCallback callback);
}
