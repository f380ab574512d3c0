package app.tts;

import java.util.Locale;

/** Speaks a text through the app's TextToSpeechHelper (posted to the main thread). */
public final class SpeakTask implements Runnable {
    public final String text;
    public final TextToSpeechHelper.SpeechCallback callback;
    public final Locale locale;

    public SpeakTask(String text, TextToSpeechHelper.SpeechCallback callback, Locale locale) {
        this.text = text;
        this.callback = callback;
        this.locale = locale;
    }

    @Override
    public void run() {
        TextToSpeechHelper.getInstance().speak(text, locale);
    }
}
