/*
 * Lists three sort options as single-choice rows and writes the tapped one into the shared
 * SortDialogCondition. setCondition must come before show, since onCreateView reads the flags to
 * check the matching row and onItemClick rewrites them. After updating the condition, onItemClick
 * passes the click on to the base DialogFragment.
 */
package net.elrivex.acamed.br.fragments.member;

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

    // _ Fields

    private ArrayAdapter mAdapter;
    /**
     * Same object as the member list's, so a tap changes its condition directly.
     */
    private SortDialogCondition mCondition;

    // _ Methods

    // setters

    public void setCondition(SortDialogCondition condition) {
        mCondition = condition;
    }

    // callbacks

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // super
        super.onCreate(savedInstanceState);
        // Re-created by the system (a rotation, a restored process), it has no condition: it closes.
        if (mCondition == null) {
            dismiss();
        }

        // items
        ListItemTextContent content = new ListItemTextContent();
        // The row order name, specialty, institution fixes positions 0, 1 and 2 used below.
        content.addItem(null, getString(R.string.dialog_item_sort_name));
        content.addItem(null, getString(R.string.dialog_item_sort_specialty));
        content.addItem(null, getString(R.string.dialog_item_sort_institution));
        mAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_single_choice, android.R.id.text1, content.getItems());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sort_dialog, container, false);

        AbsListView listView = (AbsListView) view.findViewById(R.id.list);
        listView.setAdapter(mAdapter);
        // The listener type comes from the base class; onItemClick below overrides it.
        listView.setOnItemClickListener(this);

        // With the default condition only row 0, the name sort, starts checked.
        listView.setItemChecked(0, mCondition.isNameSort);
        listView.setItemChecked(1, mCondition.isSpecialtySort);
        listView.setItemChecked(2, mCondition.isInstitutionSort);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // ソート条件を設定。
        mCondition.clear();
        // Clearing first leaves one flag true: tapping row 2 gives isNameSort false and
        // isInstitutionSort true, set before super.onItemClick runs.
        switch (position) {
            case 0:
                mCondition.isNameSort = true;
                break;
            case 1:
                mCondition.isSpecialtySort = true;
                break;
            case 2:
                mCondition.isInstitutionSort = true;
                break;
        }

        // super
        super.onItemClick(parent, view, position, id);
    }
}
