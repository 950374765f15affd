/*
 * Keeps Event objects in insertion order for an event list, with add, read and clear.
 */
package net.elrivex.acamed.br.commons;

import java.util.ArrayList;
import java.util.List;

import net.elrivex.acamed.br.models.dto.Event;

/**
 * イベントリストクラス。
 */
public class ListItemEventContent {
    private List<Event> items = new ArrayList<Event>();

    /**
     * アイテム追加。
     *
     * @param event イベント
     */
    public void addItem(Event event) {
        items.add(event);
    }

    /**
     * アイテムリスト取得。
     *
     * @return アイテムリスト
     */
    public List<Event> getItems() {
        // Returns the live list, so changes made through it show up here.
        return items; 
    }

    /**
     * アイテムクリア。
     */
    public void clearItems() {
        items.clear();
    }
}
