package com.google.android.gms.internal.cast;

/** The SDK's rule for a refused request (here under this name): a client error that sending again cannot mend. */
public final class ResponseCodes {
    private ResponseCodes() {
    }

    /** 4xx codes are discarded, except 408 (timeout) and 429 (too many requests), which are retried later. */
    public static boolean shouldDiscard(int code) {
        return code >= 400 && code < 500 && code != 408 && code != 429;
    }
}
