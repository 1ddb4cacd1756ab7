/*
 * A login screen that enables its enter button only when both login and password are non-empty. On
 * enter, it hides the keyboard and opens LoginPopup with the typed credentials. The sign-up button
 * opens SignUpActivity. Click and text listeners are attached in onResume and removed in onPause.
 */
package ru.renrevio.android.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixbetro.android.Android;
import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import java.util.ArrayList;
import java.util.List;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.SignUpActivity;

@InjectLayout(R.layout.fmt_login)
public class LoginFragment extends AutoInjectFragment implements View.OnClickListener, TextWatcher {

	@InjectView(R.id.login) private EditText mLogin;
	@InjectView(R.id.password) private EditText mPassword;
	@InjectView(R.id.btn_enter) private Button mEnterButton;
	/**
	 * The four social and sign-up buttons are injected into this list so they can be wired in one
	 * loop. Only btn_sign_up has a case in onClick.
	 */
	@InjectView({R.id.btn_vk, R.id.btn_tw, R.id.btn_fb, R.id.btn_sign_up})
	private final List<View> mButtons = new ArrayList<View>(4);

	@Override
	public void onResume() {
		super.onResume();
		mEnterButton.setOnClickListener(this);
		mLogin.addTextChangedListener(this);
		mPassword.addTextChangedListener(this);
		for (View button: mButtons) {
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onPause() {
		mEnterButton.setOnClickListener(null);
		mLogin.removeTextChangedListener(this);
		mPassword.removeTextChangedListener(this);
		for (View button: mButtons) {
			button.setOnClickListener(null);
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_enter:
				// The keyboard is hidden before the modal progress popup appears over the screen.
				Android.hideKeyboard(getView());
				LoginPopup.newInstance(mLogin.getText(), mPassword.getText())
					.show(getFragmentManager(), LoginPopup.class.getName());
				break;
			case R.id.btn_sign_up:
				startActivity(new Intent(getActivity().getApplicationContext(), SignUpActivity.class));
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit of either field and rechecks both, so clearing one field disables
		// the button again.
		mEnterButton.setEnabled(!TextUtils.isEmpty(mLogin.getText()) &&
				!TextUtils.isEmpty(mPassword.getText()));
	}
}
