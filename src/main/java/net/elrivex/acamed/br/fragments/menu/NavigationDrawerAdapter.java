/*
 * Drawer menu adapter that turns a list of NavigationItem into rows of three kinds, picked by
 * FragmentCreator from the position: a grey title row, a join row or a normal row. Only normal
 * rows show selection, highlighted when their position equals mSelectedPosition; selectPosition
 * changes it and asks the list to redraw.
 */
package net.elrivex.acamed.br.fragments.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.FragmentCreator;

public class NavigationDrawerAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts at 0 until selectPosition is called.
     */
    private int mSelectedPosition;

    private List<NavigationItem> mItems;

    public NavigationDrawerAdapter(Context context, List<NavigationItem> items) {
        mContext = context;
        mItems = items;
    }

    public void selectPosition(int currentPosition) {
        mSelectedPosition = currentPosition;
        // notifyDataSetChanged makes the list call getView again, which moves the highlight.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a row.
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

        NavigationItem item = (NavigationItem) getItem(position);
        View view;

        // isEtc is tested before isMessage, so a position that matches both gets the grey title
        // row. Each call inflates a new row and leaves convertView unused.
        if (FragmentCreator.isEtc(position)) {
            // 灰色タイトル
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_title_grey, parent, false);
            TextView titleTextView = (TextView) view.findViewById(R.id.menu_title);
            titleTextView.setText(item.getTitle());

        } else if (FragmentCreator.isMessage(position)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_navigation_drawer_join, parent, false);
            TextView titleTextView = (TextView) view.findViewById(R.id.menu_title);
            titleTextView.setText(item.getTitle());

        } else {
            // 通常
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_navigation_drawer, parent, false);
            TextView titleTextView = (TextView) view.findViewById(R.id.menu_title);
            titleTextView.setText(item.getTitle());

            // 選択されているか判定
            if (position == mSelectedPosition) {
                view.setBackgroundResource(R.drawable.drawer_selected);
                titleTextView.setTextColor(mContext.getResources().getColor(R.color.drawer_selected_text));
            } else {
                // Resource 0 removes the background, and the text goes back to black.
                view.setBackgroundResource(0);
                titleTextView.setTextColor(mContext.getResources().getColor(R.color.black));
            }

        }

        return view;

    }
}
