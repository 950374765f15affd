package net.elrivex.acamed.br.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * ホームリストクラス。
 */
public class ListItemHomeContent {
    private List<Item> items = new ArrayList<Item>();

    /**
     * アイテム追加。
     *
     * @param id コンテンツ
     * @param type コンテンツタイプ
     * @param text テキスト
     */
    public void addItem(String id, int type,String text) {
        // Nothing is returned, so id, type and text must all be given here. Each call appends,
        // even for a repeated id.
        Item item = new Item(id, type, text);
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
     * アイテム。
     */
    public static class Item {
        public String mID;
        /**
         * Holds the type passed to addItem as given. This class does not check its range.
         */
        public int mRowType;
        public String mText;

        /**
         * アイテムオブジェクト生成。
         *
         * @param id コンテンツID
         * @param type タイプ
         * @param text テキスト
         */
        public Item(String id, int type, String text) {
            mID = id;
            mRowType = type;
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
