package ru.renrevio.android.activity;

import android.os.Bundle;

import com.ixbetro.android.inject.InjectLayout;

import ru.renrevio.android.R;

/**
 * Snapshots of a server's disks (extra "server_id"), shown by BackupFragment.
 */
@InjectLayout(R.layout.ac_backup)
public class BackupActivity extends AuthScopeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
