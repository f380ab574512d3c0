/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; this folder holds the
 * few types SourcepointManager uses. The stand-in shows no consent message and answers, on the
 * main thread with the vendor grants that a test sets (by default none: nothing consented).
 */
package com.sourcepoint.cmplibrary.model;

public enum MessageLanguage {ENGLISH}
