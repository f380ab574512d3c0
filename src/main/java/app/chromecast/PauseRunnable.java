package app.chromecast;

/** Pauses the cast device's playback (posted to the main thread, where the media client runs). */
public final class PauseRunnable implements Runnable {

    public final ChromecastPlayer player;

    public PauseRunnable(ChromecastPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.mediaClient != null) player.mediaClient.pause();
    }
}
