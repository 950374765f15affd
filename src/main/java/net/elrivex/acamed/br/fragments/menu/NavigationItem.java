/*
 * Holds a title string that is set once in the constructor and only read back afterwards.
 */
package net.elrivex.acamed.br.fragments.menu;

/**
 * ナビゲーションドロワーの1項目。
 */
public class NavigationItem {

    private String mTitle;

    public NavigationItem(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
