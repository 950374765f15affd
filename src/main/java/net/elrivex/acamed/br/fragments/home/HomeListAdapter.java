/*
 * Binds a list of home menu items to rows and picks the row layout per item. Row type 1 gets a
 * grey title row and any other type a navigation-drawer row; both show the item's toString text in
 * menu_title.
 */
package net.elrivex.acamed.br.fragments.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.ListItemHomeContent;

public class HomeListAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so later changes to the caller's list show after
     * notifyDataSetChanged.
     */
    private List<ListItemHomeContent.Item> mItems;

    public HomeListAdapter(List<ListItemHomeContent.Item> items) {
        this.mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and getItem is not reached.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHomeContent.Item item = (ListItemHomeContent.Item) getItem(position);

        // A new row is inflated on every call; convertView is not reused.
        View view;
        if (item.mRowType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_title_grey, parent, false);

            TextView titleTextView = (TextView) view.findViewById(R.id.menu_title);
            titleTextView.setText(item.toString());
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_navigation_drawer, parent, false);

            TextView titleTextView = (TextView) view.findViewById(R.id.menu_title);
            titleTextView.setText(item.toString());
        }

        return view;
    }

}
