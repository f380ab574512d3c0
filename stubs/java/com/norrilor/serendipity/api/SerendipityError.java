package com.norrilor.serendipity.api;

/** Stand-in (Serendipity SDK): why a call failed. */
public enum SerendipityError {
    NOT_AVAILABLE
}
