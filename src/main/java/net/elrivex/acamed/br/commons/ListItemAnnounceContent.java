/*
 * Holds announcement rows for a list. Rows are created through addItem, which fills only the id
 * and text. The item is returned so the caller can set the remaining fields afterwards.
 */
package net.elrivex.acamed.br.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * お知らせリストSampleクラス
 */
public class ListItemAnnounceContent {
    private List<Item> items = new ArrayList<Item>();

    /**
     * アイテム追加。
     *
     * @param id コンテンツId
     * @param text テキスト
     */
    public Item addItem(String id, String text) {
        // The new item goes to the end, so rows keep the order they are added in.
        Item item = new Item(id, text);
        items.add(item);
        return item;
    }

    /**
     * アイテムリスト取得。
     *
     * @return アイテムリスト
     */
    public List<Item> getItems() {
        return items;
    }

    /**
     * アイテムクリア。
     */
    public void clearItems() {
        items.clear();
    }

    /**
     *  リストアイテムクラス
     */
    public static class Item {
        /**
         * Only mID and mText are set by the constructor; the other fields stay null until
         * assigned. toString yields mText, which is what an adapter that displays objects by
         * toString will show.
         */
        public String mID;
        public String mModified;
        public String mCreated;
        public String mToken;
        public String mText;

        /**
         * アイテムオブジェクト生成。
         *
         * @param id コンテンツid
         * @param text テキスト
         */
        public Item(String id, String text) {
            mID = id;
            mText = text;
        }

        /**
         * テキスト取得。
         *
         * @return テキスト
         */
        @Override
        public String toString() {
            return mText;
        }
    }
}
