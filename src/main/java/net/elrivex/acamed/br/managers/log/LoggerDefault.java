/*
 * Adapts the Logger interface to the platform logger: each of the five levels, with or without a
 * Throwable, maps one to one onto the matching Log call with the same tag and message.
 */
package net.elrivex.acamed.br.managers.log;

import android.util.Log;

/**
 * Logger that writes through android.util.Log, returning what Log returns.
 */
public class LoggerDefault implements Logger {

    @Override
    public int v(final String tag, final String msg) {
        // The count returned is the number of bytes Log wrote.
        return Log.v(tag, msg);
    }

    @Override
    public int v(final String tag, final String msg, final Throwable tr) {
        // Log appends the throwable's stack trace to the message.
        return Log.v(tag, msg, tr);
    }

    @Override
    public int d(final String tag, final String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int d(final String tag, final String msg, final Throwable tr) {
        return Log.d(tag, msg, tr);
    }

    @Override
    public int i(final String tag, final String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int i(final String tag, final String msg, final Throwable tr) {
        return Log.i(tag, msg, tr);
    }

    @Override
    public int w(final String tag, final String msg) {
        return Log.w(tag, msg);
    }

    @Override
    public int w(final String tag, final String msg, final Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    @Override
    public int e(final String tag, final String msg) {
        return Log.e(tag, msg);
    }

    @Override
    public int e(final String tag, final String msg, final Throwable tr) {
        // Error entries with a throwable carry its stack trace too.
        return Log.e(tag, msg, tr);
    }
}
