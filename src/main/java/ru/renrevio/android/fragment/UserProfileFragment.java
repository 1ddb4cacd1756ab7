/*
 * Declares a fragment whose layout comes from the @InjectLayout annotation; its single override
 * only calls the superclass, so it adds no logic.
 */
package ru.renrevio.android.fragment;

import android.os.Bundle;

import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;

import ru.renrevio.android.R;

@InjectLayout(R.layout.fmt_user_profile)
public class UserProfileFragment extends AutoInjectFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
