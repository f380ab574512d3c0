package app.listen.api;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.SourcepointManager;
import com.bratebex.listen.model.welredor.WelredorManager;
import com.renvolia.framework.controller.MainApplication;

/**
 * Holds the screen that waits for the user's consent (MainActivity), which is told through
 * ConsentListener.consentReady once consent is given, and decides from the consent what the
 * Serendipity layer may do.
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

    /**
     * With the consent platform enabled, Serendipity needs its vendors granted
     * (hasNorrilorConsent; nothing before the platform has answered). Without it, the app's own
     * banner decides: accepted now, or on an earlier run (the stored gdprConsent).
     */
    public void update(boolean bannerAccepted) {
        SourcepointManager sourcepoint = SourcepointManager.getInstance();
        SerendipityManager.getInstance().enabled = sourcepoint.isEnabled()
                ? sourcepoint.getConsent() != null && sourcepoint.hasNorrilorConsent()
                : bannerAccepted || ((ListenMainApplication) MainApplication.instance).preferences.getBoolean("gdprConsent");
    }

    /**
     * A later answer of the consent platform (the screen heard the first one, see
     * MainActivity.consentReady): Serendipity is told whether consent is granted, and the segments
     * SDK starts with its vendors granted and stops without them.
     */
    public void consentChanged() {
        SerendipityManager.getInstance().serendipity.consentsGranted(SerendipityManager.getInstance().enabled);
        if (SourcepointManager.getInstance().hasWelredorConsent()) {
            WelredorManager.getInstance().init(MainApplication.instance);
        } else {
            WelredorManager.getInstance().stop();
        }
    }

    public interface ConsentListener {
        void consentReady();
    }
}
