/*
 * Holds forum topic rows. addItem appends an item with only the id and topic set. It then returns
 * that item so the caller can fill the created, modified, society, comment, poster and like
 * fields.
 */
package net.elrivex.acamed.br.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * フォーラムリストクラス
 */
public class ListItemForumContent {
    private List<Item> items = new ArrayList<Item>();

    /**
     * アイテム追加。
     *
     * @param id コンテンツ
     * @param topic トピック
     */
    public Item addItem(String id, String topic) {
        // Appended at the end, so display order follows the order of calls.
        Item item = new Item(id, topic);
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
         * All fields are strings, including mLike. Fields other than mID and mTopic remain null
         * unless set. toString returns mTopic for text display.
         */
        public String mID;
        public String mTopic;
        public String mCreated;
        public String mModified;
        public String mToken;
        public String mSociety;
        public String mComment;
        public String mPostUser;
        public String mLike;

        /**
         * アイテムオブジェクト生成。
         *
         * @param id コンテンツId
         * @param topic トピック
         */
        public Item(String id, String topic) {
            mID = id;
            mTopic = topic;
        }

        /**
         * テキスト取得。
         *
         * @return テキスト
         */
        @Override
        public String toString() {
            return mTopic;
        }
    }
}
