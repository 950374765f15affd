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

/**
 * Filter dialog with two spinners; both report to this one listener, which tells them apart by
 * comparing the parent view.
 */
public class FilterDialogFragment extends DialogFragment implements AdapterView.OnItemSelectedListener {

    // _ Fields

    private ArrayAdapter mAdapter1;
    private ArrayAdapter mAdapter2;
    private Spinner mSpinner1;
    private Spinner mSpinner2;
    private FilterDialogCondition mCondition;

    // _ Methods

    // setters

    public void setCondition(FilterDialogCondition condition) {
        mCondition = condition;
    }

    // callbacks

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // super
        super.onCreate(savedInstanceState);

        // items
        ArrayList<String> spinnerItems = new ArrayList<String>();
        // Position 0 is the placeholder heading, so real entries start at position 1.
        spinnerItems.add("-- Estado --");
        // Adds entries 1 to 9, so positions run 0 to 9.
        for (int i = 1; i < 10; i++) {
            spinnerItems.add("Spinner " + i);
        }
        // Adapters are built in onCreate so they exist when onCreateView attaches them to the
        // spinners.
        mAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerItems);

        // items
        ArrayList<String> spinnerItems1 = new ArrayList<String>();
        spinnerItems1.add("-- Especialidade --");
        // Adds entries 1 to 99, so positions run 0 to 99.
        for (int i = 1; i < 100; i++) {
            spinnerItems1.add("Spinner " + i);
        }
        mAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerItems1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_member_filter_dialog, container, false);

        mSpinner1 = (Spinner) view.findViewById(R.id.spinner1);
        mSpinner1.setAdapter(mAdapter1);
        mSpinner1.setOnItemSelectedListener(this);

        mSpinner2 = (Spinner) view.findViewById(R.id.spinner2);
        mSpinner2.setAdapter(mAdapter2);
        mSpinner2.setOnItemSelectedListener(this);

        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Only positions 0 to 2 notify the listener; higher positions reach no case and do
        // nothing.
        if (parent == mSpinner1) {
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

        if (parent == mSpinner2) {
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
