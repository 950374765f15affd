package net.elrivex.acamed.br.fragments.etc;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.ConfirmDialogFragment;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.models.ContactModel;
import net.elrivex.acamed.br.models.dto.ContactGroup;
import net.elrivex.acamed.br.utils.KeyboardUtils;

/**
 * Contact form: the contact group is chosen in a spinner, the message is typed, and the send menu
 * item posts both with ContactModel. The result is told in a ConfirmDialogFragment.
 */
public class ContactFragment extends Fragment implements ContactModel.Callbacks {

    private static final String TAG = ContactFragment.class.getSimpleName();

    private ContactModel mModel;
    private String requestToken;

    // 問い合わせ先の名前（スピナーの項目）
    private ArrayAdapter<String> mGroupAdapter;

    private Spinner mGroupSpinner;
    private EditText mMessage;

    public ContactFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLayout = R.layout.fragment_contact;

        // The spinner's names follow the order of mModel.getContactGroups(), so a spinner position
        // is also the index of its group.
        mGroupAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        mGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mModel = new ContactModel(getActivity(), this);

        AuthModel authModel = new AuthModel(getActivity());
        requestToken = authModel.getTokenUser();

        // super.onCreate calls onRefresh, which loads the groups.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void updateView(View view) {
        mGroupSpinner = (Spinner) view.findViewById(R.id.spinner1);
        mGroupSpinner.setAdapter(mGroupAdapter);
        mMessage = (EditText) view.findViewById(R.id.message);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_contact, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (item.getItemId() == R.id.action_send) {
            send();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * 問い合わせ先の取得。
     */
    @Override
    public void onRefresh() {
        mProgress.show(getFragmentManager(), "");
        mModel.searchContactGroup(requestToken);
    }

    /**
     * 送信。A group must be chosen; otherwise a toast says so and nothing is sent. The message is
     * checked by the server, which refuses an empty one. The form fields are "id" and "token" of
     * the group and "message".
     */
    private void send() {
        int position = mGroupSpinner.getSelectedItemPosition();
        String message = mMessage.getText().toString();

        if (position == Spinner.INVALID_POSITION) {
            Toast.makeText(getActivity(), getString(R.string.contact_need_input), Toast.LENGTH_SHORT).show();
            return;
        }

        KeyboardUtils.hide(getActivity());
        mProgress.show(getFragmentManager(), "");

        ContactGroup group = mModel.getContactGroups().get(position);
        Map<String, String> params = new HashMap<>();
        params.put("id", group.id);
        params.put("token", group.token);
        params.put("message", message);
        mModel.send(requestToken, params);
    }

    @Override
    public void searchContactGroupExecuted() {
        mProgress.dismiss();

        mGroupAdapter.clear();
        for (ContactGroup group : mModel.getContactGroups()) {
            mGroupAdapter.add(group.name);
        }
    }

    /**
     * The sent message is cleared once the user closes the dialog.
     */
    @Override
    public void sendSuccessful() {
        mProgress.dismiss();

        final ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
        dialogFragment.setText(getString(R.string.contact_sent));
        dialogFragment.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
                mMessage.setText("");
            }
        });
        dialogFragment.show(getFragmentManager());
    }

    /**
     * ContactModel also reports a failed group search here. The form stays as it is for another
     * try.
     */
    @Override
    public void sendFail() {
        mProgress.dismiss();

        ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
        dialogFragment.setText(getString(R.string.contact_send_fail));
        dialogFragment.show(getFragmentManager());
    }
}
