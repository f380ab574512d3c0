package com.norrilor.serendipity.api;

/** Stand-in (Serendipity SDK): the outcome of a call to the SDK. */
public interface SerendipityListener {
    void onSuccess();

    void onError(SerendipityError error, String message);
}
