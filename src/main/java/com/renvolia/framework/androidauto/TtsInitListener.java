package com.renvolia.framework.androidauto;

import app.lifecycle.ConsentJsonUtil;
import app.tts.TextToSpeechHelper;

public final class TtsInitListener implements TextToSpeechHelper.InitListener {
    @Override
    public final void onInit(int status) {
        ConsentJsonUtil.logVerbose("TTS init status: " + status);
    }
}
