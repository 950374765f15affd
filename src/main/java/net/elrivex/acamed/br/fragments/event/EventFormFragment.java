/*
 * Holds the event registration form screen. onCreate picks the fragment_event_form layout and
 * keeps DETAIL_ID from the arguments, and the menu's apply action shows a confirmation dialog with
 * a fixed message.
 */
package net.elrivex.acamed.br.fragments.event;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.ConfirmDialogFragment;
import net.elrivex.acamed.br.commons.Fragment;

public class EventFormFragment extends Fragment {

    private String mDetailID;

    /**
     * Built from a Bundle holding DETAIL_ID, as DetailActivity builds the fragment it hosts.
     */
    public static EventFormFragment newInstance(Bundle args) {
        return newInstance(args.getString("DETAIL_ID"));
    }

    /**
     * Wraps the id in a new Bundle under DETAIL_ID, the key onCreate reads back. A null id is
     * stored as null.
     */
    public static EventFormFragment newInstance(String detailID) {
        final EventFormFragment fragment = new EventFormFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("DETAIL_ID", detailID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Here super.onCreate runs before mLayout is set, unlike the detail and list fragments in
        // this package, which set it first.
        super.onCreate(savedInstanceState);
        mLayout = R.layout.fragment_event_form;

        if (getArguments() != null) {
            mDetailID = getArguments().getString("DETAIL_ID");
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_event_form, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Only action_apply is handled here, and its dialog text is fixed, with nothing read from
        // the form. Any other item goes to the base class.
        if (item.getItemId() == R.id.action_apply) {
            ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
            dialogFragment.setText("参加登録が完了しました");
            dialogFragment.show(getFragmentManager());
            handled = true;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * No views are bound for the form.
     */
    @Override
    public void updateView(View view) {

    }

}
