/*
 * Shows a single-choice list with two sort rows, by created and by title, and stores the tapped
 * row in the SortDialogCondition passed through setCondition. onCreate fills the adapter from two
 * string resources, onCreateView checks the rows from the condition's flags, and onItemClick
 * clears the condition, sets the tapped row's flag, and then hands the click to the base
 * DialogFragment.
 */
package net.elrivex.acamed.br.fragments.presentation;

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

/**
 * 並び替えダイアログ
 */
public class SortDialogFragment extends DialogFragment {

    private SortDialogCondition mCondition;
    private ArrayAdapter mAdapter;

    /**
     * Call before show; onCreateView reads the flags from this object and onItemClick changes
     * them.
     */
    public void setCondition(SortDialogCondition condition) {
        this.mCondition = condition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (a rotation, a restored process), it has no condition: it closes.
        if (mCondition == null) {
            dismiss();
        }
        ListItemTextContent content = new ListItemTextContent();
        content.addItem(null, getString(R.string.dialog_item_sort_created));
        content.addItem(null, getString(R.string.dialog_item_sort_title));
        mAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_list_item_single_choice,
                android.R.id.text1,
                content.getItems()
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sort_dialog, container, false);

        AbsListView listView = (AbsListView) view.findViewById(R.id.list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Row 0 follows isCreatedSort and row 1 follows isTitleSort; a new condition checks only
        // row 0.
        listView.setItemChecked(0, mCondition.isCreatedSort);
        listView.setItemChecked(1, mCondition.isTitleSort);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing before setting keeps one sort at a time: tapping row 1 leaves isCreatedSort
        // false and isTitleSort true.
        mCondition.clear();

        switch(position) {
            case 0:
                mCondition.isCreatedSort = true;
                break;
            case 1:
                mCondition.isTitleSort = true;
                break;
        }
        // The base class gets the click only after the condition holds the new choice.
        super.onItemClick(parent, view, position, id);
    }
}
