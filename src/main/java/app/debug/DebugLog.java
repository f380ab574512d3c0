package app.debug;

import app.lifecycle.Logger;

/**
 * The shrinker's outline of "append the value, then log the whole line" (builder.append(value);
 * Logger.logVerbose(builder.toString())).
 */
public final class DebugLog {
    public static void appendAndLog(StringBuilder builder, String value) {
        builder.append(value);
        Logger.logVerbose(builder.toString());
    }
}
