/*
 * Sets up a forum post form whose category spinner holds a placeholder entry and nine numbered
 * entries. onCreate sets mLayout and reads the detail id from the arguments; updateView fills the
 * spinner from the view it is given.
 */
package net.elrivex.acamed.br.fragments.forum;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Fragment;

public class ForumCreateFragment extends Fragment {

    private Spinner mCategorySpinner;
    private ArrayAdapter mCategoryAdapter;

    private String mDetailID;

    /**
     * Built from a Bundle holding DETAIL_ID, as DetailActivity builds the fragment it hosts.
     */
    public static ForumCreateFragment newInstance(Bundle args) {
        // The String overload builds a fresh Bundle holding only DETAIL_ID, so any other keys in
        // args do not reach the fragment.
        return newInstance(args.getString("DETAIL_ID"));
    }

    public static ForumCreateFragment newInstance(String id) {
        ForumCreateFragment fragment = new ForumCreateFragment();
        Bundle args = new Bundle();
        args.putString("DETAIL_ID", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = R.layout.fragment_forum_create;

        // Arguments are absent when the fragment is built without newInstance, and mDetailID then
        // stays null.
        if (getArguments() != null) {
            mDetailID = getArguments().getString("DETAIL_ID");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_contact, menu);
    }


    @Override
    protected void updateView(View view) {
        ArrayList<String> items = new ArrayList<>();
        items.add("-- Category --");
        // i runs from 1 to 9, so with the placeholder at position 0 the spinner holds ten entries.
        for (int i = 1; i < 10; i++) {
            items.add("Spinner " + i);
        }
        mCategoryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, items);

        mCategorySpinner = (Spinner) view.findViewById(R.id.spinner1);
        mCategorySpinner.setAdapter(mCategoryAdapter);
    }
}
