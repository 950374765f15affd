package net.elrivex.acamed.br.fragments.boot;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.elrivex.acamed.br.R;
import net.elrivex.acamed.br.commons.Fragment;
import net.elrivex.acamed.br.models.AuthModel;
import net.elrivex.acamed.br.utils.KeyboardUtils;

/**
 * Login form: e-mail and password sent with AuthModel.Login. On success the screen returns
 * RESULT_OK, which closes the boot screens; on failure the form stays with an error message.
 */
public class LoginFragment extends Fragment implements AuthModel.Callbacks {

	@SuppressWarnings("unused")
	private final static String TAG = LoginFragment.class.getSimpleName();

	private EditText mEmail;

	private EditText mPassword;

	private TextView mError;

	private AuthModel mModel;

	public static LoginFragment newInstance(Bundle args) {
		LoginFragment f = new LoginFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mLayout = R.layout.fragment_login;

		mModel = new AuthModel(getActivity(), this);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void updateView(View view) {
		mEmail = (EditText) view.findViewById(R.id.email);
		mPassword = (EditText) view.findViewById(R.id.password);
		mError = (TextView) view.findViewById(R.id.login_error);

		Button loginButton = (Button) view.findViewById(R.id.login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});

		// The reminder opens in its own detail screen, which closes itself once the mail is sent.
		Button reminderButton = (Button) view.findViewById(R.id.password_reminder_button);
		reminderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onFragmentInteractionStartDetailActivity(PasswordReminderFragment.class.getName(),
						getString(R.string.password_reminder_title), new Bundle());
			}
		});
	}

	/**
	 * This screen has no menu items.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
	}

	private void login() {
		KeyboardUtils.hide(getActivity());
		mError.setVisibility(View.GONE);
		mProgress.show(getFragmentManager(), "");

		String email = mEmail.getText().toString();
		String password = mPassword.getText().toString();

		mModel.Login(email, password);
	}

	@Override
	public void loginSuccessful() {
		mProgress.dismiss();

		// The token is saved by AuthModel. RESULT_OK reaches BootActivity (request 1000), which
		// passes it on to TopActivity and closes.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	@Override
	public void loginFail() {
		mProgress.dismiss();

		// The typed e-mail and password stay for another try.
		mError.setText(R.string.login_fail);
		mError.setVisibility(View.VISIBLE);
	}

	/**
	 * This screen only logs in, so the re-login and recovery callbacks are left empty.
	 */
	@Override
	public void reLoginSuccessful() {

	}

	@Override
	public void reLoginFail() {

	}

	@Override
	public void recoverPasswordSuccessful() {

	}

	@Override
	public void recoverPasswordFail(String error) {

	}

}
