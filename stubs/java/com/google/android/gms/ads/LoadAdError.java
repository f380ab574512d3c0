package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (see README): why an ad request failed.
 */
public class LoadAdError {
    /** No ad was returned: this stand-in has no ad server. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
