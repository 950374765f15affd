/*
 * Shows a single-choice list of three sort orders and checks its rows from a shared
 * SortDialogCondition. On a tap it rewrites that condition so that one flag is true, then lets the
 * base dialog handle the click. The caller passes the condition with setCondition before the
 * dialog is shown. The dialog edits that same object in place and returns no separate value.
 */
package net.elrivex.acamed.br.fragments.cases;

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
    private SortDialogCondition mCondition;

    /**
     * Must be called before the dialog is created, because onCreateView reads this object and
     * onItemClick changes it in place.
     */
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

        // Rows are added in the order updated, title, view, so positions 0, 1 and 2 match the
        // three flags that onCreateView checks and onItemClick sets.
        ListItemTextContent list = new ListItemTextContent();
        list.addItem(null, getString(R.string.dialog_item_sort_updated));
        list.addItem(null, getString(R.string.dialog_item_sort_title));
        list.addItem(null, getString(R.string.dialog_item_sort_view));

        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, android.R.id.text1, list.getItems());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_dialog, container, false);

        AbsListView list = (AbsListView) view.findViewById(R.id.list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        list.setItemChecked(0, mCondition.isUpdatedSort);
        list.setItemChecked(1, mCondition.isTitleSort);
        list.setItemChecked(2, mCondition.isViewSort);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing first leaves exactly one flag true for positions 0 to 2. For example, with the
        // update sort checked, tapping row 2 clears it and sets only isViewSort.
        mCondition.clear();

        switch (position) {
            case 0:
                mCondition.isUpdatedSort = true;
                break;

            case 1:
                mCondition.isTitleSort = true;
                break;

            case 2:
                mCondition.isViewSort = true;
                break;
        }

        super.onItemClick(parent, view, position, id);
    }
}
