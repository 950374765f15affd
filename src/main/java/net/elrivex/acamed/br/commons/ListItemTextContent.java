package net.elrivex.acamed.br.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * リストクラス。
 */
public class ListItemTextContent {
    private List<Item> items = new ArrayList<Item>();

    /**
     * アイテム追加。
     *
     * @param id コンテンツId
     * @param text テキスト
     */
    public void addItem(String id, String text) {
        // Each call appends a new item, even when the id is already present.
        Item item = new Item(id, text);
        items.add(item);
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
     * リストアイテムクラス。
     */
    public static class Item {
        public String mID;
        public String mText;

        /**
         * アイテムオブジェクト生成。
         *
         * @param id コンテンツId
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
            // A list that renders items by toString shows mText.
            return mText;
        }
    }
}
