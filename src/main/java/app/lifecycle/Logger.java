/*
 * Gates log calls by static switches and works out the tag of the class that logged. Each log
 * method checks loggingEnabled (and, for verbose and debug, their own flag), then takes the
 * caller's tag and class name from getCallerInfo and tests that class against ignoredPackages
 * through isAllowedClass.
 */
package app.lifecycle;

import java.util.HashSet;

/**
 * The app's log switchboard: logVerbose, logDebug, logWarning and logError with their flags. These members
 * were merged into ConsentJsonUtil by the shrinker; all of the app's loggers point here.
 */
public final class Logger {
    /**
     * Off by default, so every log method returns at once until it is set; verboseEnabled and
     * debugEnabled only narrow it further.
     */
    public static boolean loggingEnabled;

    public static boolean verboseEnabled = true;

    public static boolean debugEnabled = true;

    public static String tagPrefix = "";

    public static boolean useSimpleName;

    public static HashSet ignoredPackages;

    /**
     * Tests each enclosing package, longest first, against ignoredPackages; the class name itself
     * is not tested. For "a.b.C" it checks "a.b" then "a", and any hit gives false. A null set
     * allows every class, and a null name allows none.
     */
    public static boolean isAllowedClass(String classname) {
        if (classname == null) {
            return false;
        }
        HashSet packages = ignoredPackages;
        boolean allowed = true;
        if (packages != null) {
            int lastDot = classname.lastIndexOf(46);
            for (allowed = true; allowed && lastDot != -1;
                    allowed = !ignoredPackages.contains(classname), lastDot = classname.lastIndexOf(46)) {
                classname = classname.substring(0, lastDot);
            }
        }
        return allowed;
    }

    public static void logVerbose(String message) {
        if (loggingEnabled && verboseEnabled) {
            String[] callerInfo = getCallerInfo();
            isAllowedClass(callerInfo[1]);
        }
    }

    public static void logDebug(String message) {
        if (loggingEnabled && debugEnabled) {
            String[] callerInfo = getCallerInfo();
            isAllowedClass(callerInfo[1]);
        }
    }

    public static void logWarning(String message) {
        if (loggingEnabled) {
            String[] callerInfo = getCallerInfo();
            isAllowedClass(callerInfo[1]);
        }
    }

    public static void logError(String message) {
        if (loggingEnabled) {
            String[] callerInfo = getCallerInfo();
            isAllowedClass(callerInfo[1]);
        }
    }

    /**
     * Returns {tag, full class name} of the frame four entries down the current thread's stack.
     * The tag is the simple name when useSimpleName is set and the class loads (else the full
     * name), with tagPrefix in front when it is not empty.
     */
    public static String[] getCallerInfo() {
        int STACKTRACE_CALL_INDEX = 4;
        final String klass = Thread.currentThread().getStackTrace()[STACKTRACE_CALL_INDEX].getClassName();

        String tag = klass;
        if (useSimpleName) {
            try {
                tag = Class.forName(klass).getSimpleName();
            } catch (Exception ex) {
                tag = klass;
            }
        }

        String prefix = tagPrefix;
        if (prefix != null && prefix.length() > 0) {
            tag = tagPrefix + tag;
        }

        return new String[]{tag, klass};
    }
}
