package com.zenrofen.robotvoice;

// Logging is switched off; these calls do nothing.
public class Logger {
    public Logger() {
    }

    /**
     * Arguments are still built by callers even though nothing is logged.
     */
    public static void debug(String tag, String text) {
    }

    public static void info(String tag, String text) {
    }

    public static void debug(Class clazz, String text) {
    }
}
