package net.elrivex.acamed.br.commons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * リストクラス。
 */
public class ListItemContent<T> implements Serializable {

    // リストデータ
    private List<T> items;

    /**
     * インスタンス作成。
     */
    public ListItemContent() {
        items = new ArrayList<>();
    }

    /**
     * アイテム追加。
     *
     * @param item アイテム
     */
    public void addItem(T item) {
        // Duplicates and null are appended as given.
        items.add(item);
    }

    /**
     * 指定したインデックスにアイテム挿入。
     *
     * @param item アイテム
     */
    public void addItem(int location, T item) {
        // location may equal the size, which appends. A larger location throws.
        items.add(location, item);
    }

    /**
     * アイテム取得。
     *
     * @return アイテムリスト
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * アイテム取得。
     *
     * @return アイテム
     */
    public T getItem(int location) {
        // With 3 items, getItem(3) returns null instead of throwing. A negative index still
        // throws.
        return items.size() <= location ? null : items.get(location);
    }

    /**
     * 指定したアイテムを置き換える。
     *
     * @param location アイテムインデックス
     */
    public void replace(int location, T item) {
        // Unlike getItem, an index outside the list throws here.
        items.set(location, item);
    }

    /**
     * アイテムクリア。
     */
    public void clearItems() {
        items.clear();
    }
}
