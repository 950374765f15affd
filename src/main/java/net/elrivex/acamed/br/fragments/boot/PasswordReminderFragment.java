/*
 * Lets the user ask for a password reset by email. The send action in the options menu hides the
 * keyboard, shows a progress dialog and calls AuthModel.recoverPassword with the typed address.
 * AuthModel then calls back with success or failure, and either way the progress dialog is
 * dismissed and a confirm dialog appears. The login callbacks are left empty because this screen
 * only starts password recovery.
 */
package net.elrivex.acamed.br.fragments.boot;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.ConfirmDialogFragment;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.utils.KeyboardUtils;

public class PasswordReminderFragment extends Fragment implements AuthModel.Callbacks {
	
	@SuppressWarnings("unused")
	private final static String TAG = PasswordReminderFragment.class.getSimpleName();
	
	private EditText mEmail;
	
	private AuthModel mModel;
	
	/**
	 * The given bundle becomes the fragment's arguments.
	 */
	public static PasswordReminderFragment newInstance(Bundle args) {
		PasswordReminderFragment f = new PasswordReminderFragment();
		f.setArguments(args);
	    return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mLayout = R.layout.fragment_password_reminder;
		
		// This fragment is passed as the callbacks, so recoverPassword results arrive in
		// recoverPasswordSuccessful or recoverPasswordFail.
		mModel = new AuthModel(getActivity(), this);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void updateView(View view) {
		mEmail = (EditText) view.findViewById(R.id.email);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_contact, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the send action. Any other item goes to the superclass.
		boolean result = true;
		
		switch (item.getItemId()) {
			case R.id.action_send: {
				sendEmail();
				
				break;
			}
			
			default: {
				result = super.onOptionsItemSelected(item);
				
				break;
			}
		}
		
		return result;
	}
	
	private void sendEmail() {
		KeyboardUtils.hide(getActivity());
		mProgress.show(getFragmentManager(), "");
		
		// The address is sent exactly as typed, with no local format check. An empty field is
		// still sent to the model.
		String email = mEmail.getText().toString();
		
		mModel.recoverPassword(email);
	}
	
	@Override
	public void loginSuccessful() {
		
	}
	
	@Override
	public void loginFail() {
		
	}
	
	@Override
	public void reLoginSuccessful() {
		
	}
	
	@Override
	public void reLoginFail() {
		
	}
	
	@Override
	public void recoverPasswordSuccessful() {
		mProgress.dismiss();
		
		final ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
		dialogFragment.setText(getResources().getString(R.string.sent_a_password));
		dialogFragment.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogFragment.dismiss();
				// Closing the host activity after the user confirms sends them back to the screen
				// they came from.
				getActivity().finish();
			}
		});
		dialogFragment.show(getFragmentManager());
	}
	
	@Override
	public void recoverPasswordFail(String error) {
		mProgress.dismiss();
		
		final ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
		// The message from the model is shown as it is. Dismissing it leaves the form open, so the
		// user can correct the address and send again.
		dialogFragment.setText(error);
		dialogFragment.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogFragment.dismiss();
			}
		});
		dialogFragment.show(getFragmentManager());
	}
	
}
