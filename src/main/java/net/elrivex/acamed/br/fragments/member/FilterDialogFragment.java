/*
 * Shows a filter dialog with a state spinner and a specialty spinner, each filled with a header
 * row and numbered entries. onCreate builds both adapters, and onCreateView, which runs after it,
 * attaches them and registers this fragment as the selection listener. Positions 0 to 2 of either
 * spinner call onDialogInteraction on the listener set through the base DialogFragment.
 */
package net.elrivex.acamed.br.fragments.member;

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

public class FilterDialogFragment extends DialogFragment implements AdapterView.OnItemSelectedListener {

    // _ Fields

    private ArrayAdapter mStateAdapter;
    private ArrayAdapter mSpecialtyAdapter;
    private Spinner mStateSpinner;
    private Spinner mSpecialtySpinner;
    private FilterDialogCondition mCondition;

    // _ Methods

    // setters

    public void setCondition(FilterDialogCondition condition) {
        // Keeps the caller's own object, so the member list and this dialog share one instance.
        mCondition = condition;
    }

    // callbacks

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // super
        super.onCreate(savedInstanceState);

        // items
        ArrayList<String> stateItems = new ArrayList<String>();
        // The header sits at position 0, so the numbered entries begin at position 1.
        stateItems.add("-- Estado --");
        // i runs from 1 to 9: nine entries after the header, ten rows in all.
        for (int i = 1; i < 10; i++) {
            stateItems.add("Spinner " + i);
        }
        mStateAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, stateItems);

        // items
        ArrayList<String> specialtyItems = new ArrayList<String>();
        specialtyItems.add("-- Especialidade --");
        // i runs from 1 to 99: ninety-nine entries plus the header, a hundred rows.
        for (int i = 1; i < 100; i++) {
            specialtyItems.add("Spinner " + i);
        }
        mSpecialtyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, specialtyItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_member_filter_dialog, container, false);

        mStateSpinner = (Spinner) view.findViewById(R.id.spinner1);
        mStateSpinner.setAdapter(mStateAdapter);
        mStateSpinner.setOnItemSelectedListener(this);

        mSpecialtySpinner = (Spinner) view.findViewById(R.id.spinner2);
        mSpecialtySpinner.setAdapter(mSpecialtyAdapter);
        mSpecialtySpinner.setOnItemSelectedListener(this);

        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Both spinners share this listener, so the reference check tells them apart.
        if (parent == mStateSpinner) {
            // For example, picking "Spinner 5" at position 5 matches no case, so no call is made.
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

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // 何もしない
    }

}
