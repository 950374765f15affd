/*
 * Lazily creates one LoggerDefault and hands that same Logger to every caller, under
 * synchronization.
 */
package net.elrivex.acamed.br.managers.log;

public final class LogManager {

    private static Logger mInstance;

    public static synchronized Logger getInstance() {
        if (mInstance == null) {
            mInstance = new LoggerDefault();
        }

        return mInstance;
    }
}
