/*
 * CONSENT PLATFORM STAND-IN. The consent SDK is not served to this build; this folder holds the
 * few types SourcepointManager uses. The stand-in shows no consent message and answers, on the
 * main thread, that nothing was consented to (empty consent string, no vendor grants).
 */
package com.sourcepoint.cmplibrary.model;

public enum MessageLanguage {ENGLISH}
