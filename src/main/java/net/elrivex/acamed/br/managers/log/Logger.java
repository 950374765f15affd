/*
 * Declares five log levels, v, d, i, w and e, each with and without a Throwable and each returning
 * an int, in the shape of android.util.Log; LogManager supplies the LoggerDefault implementation.
 */
package net.elrivex.acamed.br.managers.log;

public interface Logger {

    public int v(final String tag, final String msg);
    public int v(final String tag, final String msg, final Throwable tr);

    public int d(final String tag, final String msg);
    public int d(final String tag, final String msg, final Throwable tr);

    public int i(final String tag, final String msg);
    public int i(final String tag, final String msg, final Throwable tr);

    public int w(final String tag, final String msg);
    public int w(final String tag, final String msg, final Throwable tr);

    public int e(final String tag, final String msg);
    public int e(final String tag, final String msg, final Throwable tr);
}
