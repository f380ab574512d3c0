package app.listen.api;

/**
 * Holds the screen that waits for the user's consent (MainActivity), which is told through
 * ConsentListener.consentReady once consent is given.
 */
public final class ConsentManager {
    private static ConsentManager instance;

    public ConsentListener listener;

    public static synchronized ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    public interface ConsentListener {
        void consentReady();
    }
}
