/*
 * Holds study-session rows in insertion order. addItem returns nothing, so the image, like,
 * bookmark and date fields can only be filled by reaching the item through getItems.
 */
package net.elrivex.acamed.br.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * 勉強会リストクラス
 */
public class ListItemStudyContent {
    private List<Item> items = new ArrayList<Item>();

    /**
     * アイテム追加。
     *
     * @param id コンテンツId
     * @param text テキスト
     */
    public void addItem(String id, String text) {
        // Each call appends one row, and duplicates are kept.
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
     * リストアイテムクラス
     */
    public static class Item {
        /**
         * The constructor sets only mID and mText, and toString shows mText. The remaining fields
         * stay null until assigned.
         */
        public String mID;
        public String mCreated;
        public String mModified;
        public String mImage;
        public String mLike;
        public String mBookmark;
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
            return mText;
        }
    }
}
