package net.elrivex.acamed.br.commons;

/**
 * Observable で通知するイベント。
 */
public class EventObject extends java.util.EventObject {

    /**
     * イベント種別。
     */
    public enum EventType {
        // ログイン
        Login
    }

    private EventType mEventType;

    /**
     * イベント作成。
     *
     * @param source    通知元
     * @param eventType イベント種別
     */
    public EventObject(Object source, EventType eventType) {
        super(source);
        mEventType = eventType;
    }

    /**
     * イベント種別を取得する。
     *
     * @return イベント種別
     */
    public EventType getEventType() {
        return mEventType;
    }
}
