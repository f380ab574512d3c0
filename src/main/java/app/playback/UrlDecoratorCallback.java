package app.playback;

/**
 * The result callback for UrlDecorator: one method for a decorated URL, one for a failed
 * decoration.
 */
public interface UrlDecoratorCallback {

    void onUrlDecorated(String url);

    void onUrlDecorationFailed(String url);
}
