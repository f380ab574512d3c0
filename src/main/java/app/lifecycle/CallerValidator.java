package app.lifecycle;

/**
 * Marks that a media browser client has bound to the Android Auto service (set in onGetRoot);
 * onUnbind checks the caller only while one is held.
 */
public final class CallerValidator {
}
