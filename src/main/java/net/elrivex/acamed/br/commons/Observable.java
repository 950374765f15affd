/*
 * Holds one shared java.util.Observable for the process. getInstance creates it lazily on first
 * call, and notice broadcasts an event to every registered observer.
 */
package net.elrivex.acamed.br.commons;

import java.util.EventObject;

/**
 * Observableインスタンス。
 */
public class Observable extends java.util.Observable {

    /**
     * シングルトンインスタンス
     */
    private static Observable mInstance = null;

    /**
     * シングルトン
     */
    private Observable() {
    }

    /**
     * インスタンス。
     *
     * @return インスタンス
     */
    public static Observable getInstance() {
        if (mInstance == null) {
            mInstance = new Observable();
        }
        return mInstance;
    }

    /**
     * 通告。
     *
     * @param event イベント
     */
    public void notice(EventObject event) {
        // notifyObservers does nothing unless the object is marked changed, so this must come
        // first.
        setChanged();
        notifyObservers(event);
    }
}
