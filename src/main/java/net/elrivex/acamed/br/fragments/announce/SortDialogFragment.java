/*
 * Lets the user pick the announce sort order from a two-row single-choice list. setCondition has
 * to be called before the dialog is created. onCreateView checks the rows from that condition. A
 * tap clears the condition, sets the tapped order, then hands the click to the base dialog.
 */
package net.elrivex.acamed.br.fragments.announce;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.DialogFragment;
import net.elrivex.acamed.br.commons.ListItemTextContent;

public class SortDialogFragment extends DialogFragment {

    /**
     * Built in onCreate and set on the list in onCreateView.
     */
    private ArrayAdapter mAdapter;
    private SortDialogCondition mCondition;

    public void setCondition(SortDialogCondition condition) {
        mCondition = condition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (a rotation, a restored process), it has no condition: it closes.
        if (mCondition == null) {
            dismiss();
        }
        ListItemTextContent content = new ListItemTextContent();
        // The rows carry no id; only their position matters.
        // Row order is fixed: 0 is the updated date and 1 is the title. This order must match
        // setItemChecked and onItemClick.
        content.addItem(null, getString(R.string.dialog_item_sort_updated));
        content.addItem(null, getString(R.string.dialog_item_sort_title));

        mAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_single_choice,
                android.R.id.text1, content.getItems());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sort_dialog, container, false);
        AbsListView listView = (AbsListView) view.findViewById(R.id.list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // Row 0 is checked for a date sort and row 1 for a title sort; with the default condition,
        // row 0 starts checked.
        listView.setItemChecked(0, mCondition.isDateSort);
        listView.setItemChecked(1, mCondition.isTitleSort);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing first keeps at most one order set; any position other than 0 or 1 would leave
        // both off.
        mCondition.clear();
        switch (position) {
            case 0:
                mCondition.isDateSort = true;
                break;
            case 1:
                mCondition.isTitleSort = true;
                break;
        }
        // Called after the condition is updated, so whoever handles the click reads the new
        // choice.
        super.onItemClick(parent, view, position, id);
    }
}
