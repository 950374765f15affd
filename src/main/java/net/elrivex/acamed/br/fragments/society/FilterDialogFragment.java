/*
 * Shows two spinners, one for state and one for specialty. onCreate fills them with a header row
 * plus numbered rows, and onCreateView attaches them with this fragment as their selection
 * listener. When either spinner's selected position is 0, 1 or 2, onItemSelected calls
 * onDialogInteraction on the listener held by the base DialogFragment.
 */
package net.elrivex.acamed.br.fragments.society;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.DialogFragment;

public class FilterDialogFragment extends DialogFragment implements  AdapterView.OnItemSelectedListener{
    private FilterDialogCondition mCondition;
    private ArrayAdapter mStateAdapter;
    private ArrayAdapter mSpecialtyAdapter;
    private Spinner mStateSpinner;
    private Spinner mSpecialtySpinner;

    public void setCondition(FilterDialogCondition condition) {
        this.mCondition = condition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State list: the header at position 0, then Spinner 1 to Spinner 9, ten entries in all,
        // since the loop stops before 10.
        final ArrayList<String> stateItems = new ArrayList<>();
        stateItems.add("-- Estado --");
        for (int i = 1; i < 10; i++) {
            stateItems.add("Spinner " + i);
        }
        mStateAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, stateItems);

        final ArrayList<String> specialtyItems = new ArrayList<>();
        specialtyItems.add("-- Especialidade --");
        // Same pattern for specialty: the header plus Spinner 1 to Spinner 99, a hundred entries.
        for (int i = 1; i < 100; i++) {
            specialtyItems.add("Spinner " + i);
        }
        mSpecialtyAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, specialtyItems);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_society_filter_dialog, container, false);

        mStateSpinner = (Spinner) view.findViewById(R.id.spinner1);
        mStateSpinner.setAdapter(mStateAdapter);
        // Both spinners share this listener; onItemSelected tells them apart by comparing parent
        // with these two fields, which is why the spinners are kept as fields.
        mStateSpinner.setOnItemSelectedListener(this);

        mSpecialtySpinner = (Spinner) view.findViewById(R.id.spinner2);
        mSpecialtySpinner.setAdapter(mSpecialtyAdapter);
        mSpecialtySpinner.setOnItemSelectedListener(this);

        return view;
    }

    /**
     * Spinnerが選択された時に通知されるメソッド
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 2 notify the listener; a selection at 3 or beyond matches no case and
        // notifies nothing. Spinner also reports its initial selection, so position 0 can arrive
        // once the dialog is laid out.
        if (parent == mStateSpinner) {
            switch (position) {
                case 0:
                    mListener.onDialogInteraction();
                    break;
                case 1:
                    mListener.onDialogInteraction();
                    break;
                case 2:
                    mListener.onDialogInteraction();
                    break;
            }
        }
        // A separate check with the same cases, so a specialty pick at position 1 notifies just as
        // a state pick at position 1 does.
        if (parent == mSpecialtySpinner) {
            switch (position) {
                case 0:
                    mListener.onDialogInteraction();
                    break;
                case 1:
                    mListener.onDialogInteraction();
                    break;
                case 2:
                    mListener.onDialogInteraction();
                    break;
            }
        }
    }

    /**
     * Spinnerに何も選択されていない時に通知されるメソッド
     * @param parent
     */
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
