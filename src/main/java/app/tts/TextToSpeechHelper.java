package app.tts;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * The app's text-to-speech engine: set up once (textToSpeech is created with this helper as its
 * init listener), it takes the locale when the engine is ready and speaks texts handed to it.
 */
public final class TextToSpeechHelper implements TextToSpeech.OnInitListener {

    public interface InitListener {
        void onInit(int status);
    }

    /** Told about a spoken text. */
    public interface SpeechCallback {
    }

    private static TextToSpeechHelper instance;

    public InitListener initListener;

    public Locale locale;

    public TextToSpeech textToSpeech;

    public boolean ready;

    public static synchronized TextToSpeechHelper getInstance() {
        if (instance == null) instance = new TextToSpeechHelper();
        return instance;
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        if (ready && locale != null) textToSpeech.setLanguage(locale);
        if (initListener != null) initListener.onInit(status);
    }

    /** Speaks the text in the locale, replacing what is being spoken; false while the engine is not ready. */
    public boolean speak(String text, Locale locale) {
        if (!ready || textToSpeech == null) return false;
        if (locale != null) textToSpeech.setLanguage(locale);
        return textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(text.hashCode())) == TextToSpeech.SUCCESS;
    }
}
