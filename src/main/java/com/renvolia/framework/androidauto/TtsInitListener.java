/*
 * Logs the text-to-speech engine's initialisation status reported through the helper and does
 * nothing else.
 */
package com.renvolia.framework.androidauto;

import app.lifecycle.Logger;
import app.tts.TextToSpeechHelper;

public final class TtsInitListener implements TextToSpeechHelper.InitListener {
    @Override
    public final void onInit(int status) {
        Logger.logVerbose("TTS init status: " + status);
    }
}
