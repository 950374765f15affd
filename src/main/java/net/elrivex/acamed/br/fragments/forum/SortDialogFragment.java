/*
 * Shows a two-option single-choice list and writes the tapped option into a SortDialogCondition
 * that the caller passes in through setCondition before the dialog is shown. onCreate builds the
 * adapter, and onCreateView checks whichever row matches the condition's current flags.
 * onItemClick clears the condition, sets the flag for the tapped row, then passes the click to the
 * base class. The caller keeps the same condition object and reads the choice from it.
 */
package net.elrivex.acamed.br.fragments.forum;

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

    private ArrayAdapter mAdapter;
    /**
     * Shared with the caller and changed in place, so the caller's own object ends up holding the
     * chosen sort.
     */
    private SortDialogCondition mCondition;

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

        ListItemTextContent listItemTextContent = new ListItemTextContent();
        // Row order matters: position 0 is the updated sort and position 1 the comment sort,
        // matching the setItemChecked calls and the switch in onItemClick.
        listItemTextContent.addItem(null, getString(R.string.dialog_item_sort_updated));
        listItemTextContent.addItem(null, getString(R.string.dialog_item_sort_comment));

        mAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_list_item_single_choice,
                android.R.id.text1,
                listItemTextContent.getItems()
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_dialog, container, false);

        // Set the adapter
        AbsListView absListView = (AbsListView) view.findViewById(R.id.list);
        absListView.setAdapter(mAdapter);

        // Set OnItemClickListener so we can be notified on item clicks
        absListView.setOnItemClickListener(this);
        // Checks the row whose flag is already set, so reopening the dialog shows the previous
        // choice.
        absListView.setItemChecked(0, mCondition.isUpdatedSort);
        absListView.setItemChecked(1, mCondition.isCommentSort);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cleared first so that only the tapped option's flag is set afterwards.
        mCondition.clear();

        switch (position) {
            case 0:
                mCondition.isUpdatedSort = true;
                break;
            case 1:
                mCondition.isCommentSort = true;
                break;
            default:
                break;
        }

        // Runs after the flag is set, so the base class's click handling already sees the new
        // choice.
        super.onItemClick(parent, view, position, id);
    }

}
