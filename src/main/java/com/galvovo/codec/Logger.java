/*
 * All methods funnel into five levels, debug, info, verbose, warn and error, each with a
 * one-argument form fixed to TAG and a two-argument form whose tag passes through tag(). Every
 * other method is a one-line alias of one of these, and most of the generic names log at info.
 */
package com.galvovo.codec;

import android.util.Log;

/**
 * Static log facade over android.util.Log. The one-argument forms log under {@link #TAG}; the
 * two-argument forms take the tag first. A null message is logged as "null".
 */
public final class Logger {

    /**
     * The tag for one-argument calls and the fallback for a null or empty tag.
     */
    public static final String TAG = "kdlc";

    private Logger() {
    }

    private static String text(Object msg) {
        // String.valueOf(Object) is chosen even for String arguments, so a null message never
        // reaches Log as null.
        return String.valueOf(msg);
    }

    private static String tag(String tag) {
        // tag(null) and tag("") give "kdlc"; tag("Net") stays "Net".
        return tag == null || tag.length() == 0 ? TAG : tag;
    }

    public static void debug(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void debug(String tag, Object msg) {
        Log.d(tag(tag), text(msg));
    }

    public static void d(String msg) {
        // d, logDebug and debugTag are debug level.
        debug(msg);
    }

    public static void d(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void debugTag(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, text(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(tag(tag), text(msg));
    }

    public static void i(String tag, Object msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, Object msg) {
        info(tag, msg);
    }

    public static void log(String msg) {
        // log, logMessage, logText, c, print and their tagged forms all log at info, not debug, so
        // they still show where debug output is filtered out.
        info(msg);
    }

    public static void log(String tag, Object msg) {
        info(tag, msg);
    }

    public static void logMessage(String msg) {
        info(msg);
    }

    public static void logText(String msg) {
        info(msg);
    }

    public static void c(String msg) {
        info(msg);
    }

    public static void logWithTag(String tag, Object msg) {
        info(tag, msg);
    }

    public static void logTag(String tag, Object msg) {
        info(tag, msg);
    }

    public static void logWithTagAndValue(String tag, Object msg) {
        info(tag, msg);
    }

    public static void print(String msg) {
        info(msg);
    }

    public static void print(String tag, Object msg) {
        info(tag, msg);
    }

    public static void printWithTag(String tag, Object msg) {
        info(tag, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, text(msg));
    }

    public static void verbose(String tag, Object msg) {
        Log.v(tag(tag), text(msg));
    }

    public static void v(String tag, Object msg) {
        verbose(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, text(msg));
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag(tag), text(msg));
    }

    public static void w(String msg) {
        warn(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, text(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag(tag), text(msg));
    }

    public static void e(String tag, Object msg) {
        error(tag, msg);
    }
}
