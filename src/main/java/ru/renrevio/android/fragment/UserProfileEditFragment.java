/*
 * Shows the fmt_user_profile_edit layout through AutoInjectFragment's layout injection and adds no
 * behaviour of its own.
 */
package ru.renrevio.android.fragment;

import android.os.Bundle;

import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;

import ru.renrevio.android.R;

@InjectLayout(R.layout.fmt_user_profile_edit)
public class UserProfileEditFragment extends AutoInjectFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only defers to the superclass, and no views, listeners or loaders are set up here.
		super.onActivityCreated(savedInstanceState);
	}
}
