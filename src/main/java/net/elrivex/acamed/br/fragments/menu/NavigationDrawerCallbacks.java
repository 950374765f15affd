package net.elrivex.acamed.br.fragments.menu;

/**
 * Implemented by the host to react to drawer selections by position.
 */
public interface NavigationDrawerCallbacks {

    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int position);

}
