package ru.renrevio.android.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import ru.renrevio.android.R;
import ru.renrevio.android.fragment.main.drawer.DrawerFragment;
import ru.renrevio.android.gcm.GcmRegisterService;
import ru.renrevio.android.loader.ChangeAvatarLoader;
import ru.renrevio.android.loader.DeleteVdsLoader;
import ru.renrevio.android.loader.VdsDetailsLoader;
import ru.renrevio.android.sqlite.Response;
import ru.renrevio.android.sqlite.scheme.UserProfile;
import ru.renrevio.android.utils.Intents;

/**
 * The main screen: the active server's details, and the drawer with the servers and the account.
 * The active server is the one stored under "active_vds" in the default preferences.
 */
@InjectLayout(R.layout.ac_main)
public class MainActivity extends AuthScopeActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@InjectView(R.id.drawer)
	private DrawerLayout mDrawer;

	private ActionBarDrawerToggle mDrawerToggle;

	private SharedPreferences mPrefs;

	private String mAvatarPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// A notification names the server it is about.
		final long serverId = getIntent().getLongExtra("server_id", 0);

		if (serverId > 0) {

			mPrefs.edit().putLong("active_vds", serverId).commit();
		}

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, R.drawable.ic_drawer, R.string.app_name, R.string.app_name);
		mDrawer.setDrawerListener(mDrawerToggle);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		startService(new Intent(getApplicationContext(), GcmRegisterService.class));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);

		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {

		super.onStart();

		mPrefs.registerOnSharedPreferenceChangeListener(this);

		refreshVdsDetails();
	}

	@Override
	protected void onStop() {

		mPrefs.unregisterOnSharedPreferenceChangeListener(this);

		super.onStop();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		if ("active_vds".equals(key)) {

			mDrawer.closeDrawers();

			refreshVdsDetails();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		switch (id) {

			case R.id.vds_details_loader:

				return new VdsDetailsLoader(getApplicationContext(), mPrefs.getLong("active_vds", 0));

			case R.id.user_change_avatar_loader:

				return new ChangeAvatarLoader(getApplicationContext(), args.getString("file"));

			case R.id.delete_server_loader:

				showLoaderPopup();

				return new DeleteVdsLoader(getApplicationContext(), args.getLong("server_id"));

			default:

				return super.onCreateLoader(id, args);
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		switch (loader.getId()) {

			case R.id.vds_details_loader:

				break;

			case R.id.user_change_avatar_loader:

				getSupportLoaderManager().destroyLoader(loader.getId());

				onAvatarSent(cursor);
				break;

			case R.id.delete_server_loader:

				getSupportLoaderManager().destroyLoader(loader.getId());

				// Started anew, the screen lists the servers left and picks an active one.
				final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

				startActivity(intent);
				break;

			default:

				super.onLoadFinished(loader, cursor);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		final String path = resultCode == RESULT_OK
				? Intents.getPickedImagePath(getApplicationContext(), requestCode, data) : null;

		if (path != null) {

			mAvatarPath = path;

			final Bundle args = new Bundle();
			args.putString("file", path);

			getSupportLoaderManager().restartLoader(R.id.user_change_avatar_loader, args, this);
		}
	}

	public void payVds(long serverId, double vdsCost) {

		final Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
		intent.putExtra("server_id", serverId);
		intent.putExtra("vds_cost", vdsCost);

		startActivity(intent);
	}

	public void deleteVds(long serverId) {

		final Bundle args = new Bundle();
		args.putLong("server_id", serverId);

		getSupportLoaderManager().restartLoader(R.id.delete_server_loader, args, this);
	}

	public void pickAvatarFromCamera() {

		startActivityForResult(Intents.takePhoto(Intents.getNextPhotoPath(getApplicationContext())), Intents.REQUEST_CAMERA);
	}

	public void pickAvatarFromGallery() {

		startActivityForResult(Intents.pickImage(), Intents.REQUEST_GALLERY);
	}

	private void refreshVdsDetails() {

		if (mPrefs.getLong("active_vds", 0) > 0) {

			getSupportLoaderManager().restartLoader(R.id.vds_details_loader, null, this);
		}
	}

	private void onAvatarSent(Cursor cursor) {

		if (cursor.moveToFirst() && "ok".equals(Response.getType(cursor))) {

			final ContentValues values = new ContentValues();
			values.put(UserProfile.Columns.AVATAR, mAvatarPath);

			getContentResolver().insert(UserProfile.URI_1, values);

			((DrawerFragment.OnNewAvatarSendListener) findViewById(R.id.user_bar)).onAvatarSendToServer();
		}
	}
}
