/*
 * Hosts the settings screen for one server, where a tab row and a view pager stay in step, and
 * sends every change to the server through a loader picked by id. Each public action packs its
 * arguments into a Bundle and restarts a loader. onCreateLoader builds that loader from mVdsId and
 * the Bundle, and onLoadFinished hands the result to a private handler for that id. Most handlers
 * post one shared deferred refresh of the server details, which runs only when no loader is busy.
 * Disk saves run one at a time from a queue, and a delete or reinstall restarts the main activity.
 */
package ru.renrevio.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.util.KeyValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ru.renrevio.android.R;
import ru.renrevio.android.loader.AddHddLoader;
import ru.renrevio.android.loader.AddIpLoader;
import ru.renrevio.android.loader.DeleteHddLoader;
import ru.renrevio.android.loader.DeleteIpLoader;
import ru.renrevio.android.loader.DeleteVdsLoader;
import ru.renrevio.android.loader.ReinstallOsLoader;
import ru.renrevio.android.loader.SaveVdsConfigLoader;
import ru.renrevio.android.loader.SaveVdsHddLoader;
import ru.renrevio.android.loader.SaveVdsNameLoader;
import ru.renrevio.android.loader.VdsDetailsLoader;
import ru.renrevio.android.loader.VdsOpsLoader;
import ru.renrevio.android.sqlite.Response;
import ru.renrevio.android.sqlite.scheme.Vds;
import ru.renrevio.android.widget.SettingsPagerAdapter;

@InjectLayout(R.layout.ac_settings)
public class SettingsActivity extends AuthScopeActivity implements TabHost.TabContentFactory,
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	/**
	 * Bundle key under which the selected tab index is saved and restored.
	 */
	private static final String STATE_TAB = SettingsActivity.class.getSimpleName() + "_TAB";

	@InjectView(android.R.id.tabhost)
	private TabHost mTabHost;
	@InjectView(R.id.pager)
	private ViewPager mPager;

	private SharedPreferences mPrefs;

	/**
	 * Server id from the "server_id" extra, 0 when it is missing; every loader built here is given
	 * this id.
	 */
	private long mVdsId;

	/**
	 * Tab tags in resource order; a tag's index here is both its tab index and its pager page,
	 * which onTabChanged relies on.
	 */
	private List<String> mPages;

	/**
	 * Removes any other queued copy of itself, then reloads details only when the loader manager
	 * reports nothing running; if something is still running nothing is rescheduled, and the
	 * refresh waits until a later handler calls updateVdsDetailsIfNoRunningLoaders again.
	 */
	private final Runnable mUpdateVdsDetailsIfNoRunningLoadersCmd = new Runnable() {

		@Override
		public void run() {

			getHandler().removeCallbacks(this);

			final boolean hasRunningLoaders = getSupportLoaderManager().hasRunningLoaders();

			if (!hasRunningLoaders) {

				getSupportLoaderManager().restartLoader(R.id.vds_details_loader, null, SettingsActivity.this);
			}
		}
	};

	/**
	 * Pending disk saves as (disk id, config id) string pairs, taken from the front by onHddSaved
	 * so saves run in insertion order.
	 */
	private final List<Map.Entry<String, String>> mSaveHddQueue = new ArrayList<Map.Entry<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);

		mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		mVdsId = getIntent().getLongExtra("server_id", 0);

		mTabHost.setup();

		mPages = Arrays.asList(getResources().getStringArray(R.array.settings_pages));

		final LayoutInflater inflater = getLayoutInflater();

		// One tab per page tag, with the upper-cased tag as its title; the tab body is the blank
		// view from createTabContent, because the pager shows the real pages.
		for (String tag : mPages) {

			final View indicator = inflater.inflate(R.layout.tab_indicator, null);

			((TextView) indicator.findViewById(android.R.id.title)).setText(tag.toUpperCase());

			mTabHost.addTab(mTabHost.newTabSpec(tag)
					.setIndicator(indicator)
					.setContent(this));
		}

		// Keeps two pages on each side of the current one alive, so their fragments are not
		// rebuilt while swiping.
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(new SettingsPagerAdapter(getApplicationContext(),
				getSupportFragmentManager(), mVdsId, mPages));

		// Only the tab is restored here; listeners are attached later in onResume, so this call
		// does not reach onTabChanged to move the pager.
		if (savedInstanceState != null) {

			mTabHost.setCurrentTab(savedInstanceState.getInt(STATE_TAB, 0));
		}

		// Starts the options loader on creation; onVdsOpsLoaded currently does nothing with its
		// result.
		getSupportLoaderManager().initLoader(R.id.vds_ops_loader, null, this);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Listeners are set only while resumed and cleared in onPause, so tab and page changes
		// outside that window are not mirrored.
		mTabHost.setOnTabChangedListener(this);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onPause() {

		mTabHost.setOnTabChangedListener(null);
		mPager.setOnPageChangeListener(null);

		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putInt(STATE_TAB, mTabHost.getCurrentTab());
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// Shows the progress popup for every loader created, including those passed to the
		// superclass.
		showLoaderPopup();

		Loader<Cursor> loader = null;

		switch (id) {

			// These ids read their values from args, so args must be non-null; only the
			// delete-server, details and options loaders use none.
			case R.id.add_hdd_loader:

				loader = new AddHddLoader(getApplicationContext(), mVdsId, args.getInt("config_id"));
				break;

			case R.id.add_ip_loader:

				loader = new AddIpLoader(getApplicationContext(), mVdsId, args.getInt("type"));
				break;

			case R.id.delete_hdd_loader:

				loader = new DeleteHddLoader(getApplicationContext(), mVdsId, args.getInt("_id"));
				break;

			case R.id.delete_ip_loader:

				loader = new DeleteIpLoader(getApplicationContext(), mVdsId, args.getString("address"));
				break;

			case R.id.delete_server_loader:

				loader = new DeleteVdsLoader(getApplicationContext(), mVdsId);
				break;

			case R.id.reinstall_os_loader:

				loader = new ReinstallOsLoader(getApplicationContext(), mVdsId, args.getLong("os_id"));
				break;

			case R.id.save_vds_config_loader:

				loader = new SaveVdsConfigLoader(getApplicationContext(), mVdsId,
						args.getInt("config_id"), args.getInt("channel_id"));
				break;

			case R.id.save_vds_hdd_loader:

				// Both values arrive as strings because the disk save queue stores its pairs as
				// strings.
				loader = new SaveVdsHddLoader(getApplicationContext(), mVdsId,
						args.getString("_id"), args.getString("config_id"));
				break;

			case R.id.save_vds_name_loader:

				loader = new SaveVdsNameLoader(getApplicationContext(), mVdsId, args.getString("name"));
				break;

			case R.id.vds_details_loader:

				loader = new VdsDetailsLoader(getApplicationContext(), mVdsId);
				break;

			case R.id.vds_ops_loader:

				loader = new VdsOpsLoader(getApplicationContext(), mVdsId);
				break;

			default:
				// Ids not listed here are left to the base activity.
				loader = super.onCreateLoader(id, args);
				break;
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		switch (loader.getId()) {

			case R.id.add_hdd_loader:

				onHddAdded(cursor);
				break;

			case R.id.add_ip_loader:

				onIpAdded(cursor);
				break;

			case R.id.delete_hdd_loader:

				onHddDeleted(cursor);
				break;

			case R.id.delete_ip_loader:

				onIpDeleted(cursor);
				break;

			case R.id.delete_server_loader:

				onVdsDeleted(cursor);
				break;

			case R.id.reinstall_os_loader:

				onOsReinstalled(cursor);
				break;

			case R.id.save_vds_config_loader:

				onVdsConfigSaved(cursor);
				break;

			case R.id.save_vds_hdd_loader:

				onHddSaved(cursor);
				break;

			case R.id.save_vds_name_loader:

				onVdsNameSaved(cursor);
				break;

			case R.id.vds_details_loader:

				onVdsDetailsLoaded(cursor);
				break;

			case R.id.vds_ops_loader:

				onVdsOpsLoaded(cursor);
				break;

			default:

				super.onLoadFinished(loader, cursor);
				break;
		}
	}

	@Override
	public View createTabContent(String tag) {

		// Empty placeholder, since the pager supplies the visible page for every tab.
		return new View(getApplicationContext());
	}

	@Override
	public void onTabChanged(String tabId) {

		final int pos = mPages.indexOf(tabId);

		// The check stops a loop: a page swipe sets the tab, which calls back here, finds the
		// pager already on that page and does nothing more.
		if (mPager.getCurrentItem() != pos) {

			mPager.setCurrentItem(pos);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {

		if (mTabHost.getCurrentTab() != pos) {

			mTabHost.setCurrentTab(pos);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Sends the config and channel save, then the name and disk saves; these run under separate
	 * loader ids and can be in flight together.
	 */
	public void saveVdsOps(int vdsConfigId, int channelConfigId, String vdsName,
	                       SparseIntArray hddOps) {

		Bundle args = new Bundle();
		args.putInt("config_id", vdsConfigId);
		args.putInt("channel_id", channelConfigId);

		getSupportLoaderManager().restartLoader(R.id.save_vds_config_loader, args, this);

		saveHddOps(hddOps, vdsName);
	}

	public void saveVdsName(String vdsName) {

		final Bundle args = new Bundle();
		args.putString("name", vdsName);

		getSupportLoaderManager().restartLoader(R.id.save_vds_name_loader, args, this);
	}

	/**
	 * Saves the name only when it is non-empty. The queue is cleared first, so pairs not yet sent
	 * from an earlier call are dropped. For example {5→2, 7→3} becomes [("5","2"), ("7","3")],
	 * which is saved as disk 5 then disk 7, and the emptied queue then triggers the refresh.
	 */
	public void saveHddOps(SparseIntArray hddOps, String vdsName) {

		if (!TextUtils.isEmpty(vdsName)) {

			saveVdsName(vdsName);
		}

		if (hddOps != null && hddOps.size() > 0) {

			final int size = hddOps.size();

			mSaveHddQueue.clear();

			for (int i = 0; i < size; i++) {

				mSaveHddQueue.add(new KeyValue(String.valueOf(hddOps.keyAt(i)),
						String.valueOf(hddOps.valueAt(i))));
			}

			// Kick off the queue; each finished save starts the next one
			onHddSaved(new Response("",""));
		}
	}

	public void addHdd(int configId) {

		final Bundle args = new Bundle();
		args.putInt("config_id", configId);

		getSupportLoaderManager().restartLoader(R.id.add_hdd_loader, args, this);
	}

	public void deleteHdd(int hddId) {

		final Bundle args = new Bundle();
		args.putInt("_id", hddId);

		getSupportLoaderManager().restartLoader(R.id.delete_hdd_loader, args, this);
	}

	public void addIp(boolean v6) {

		final Bundle args = new Bundle();
		// Sent as 1 for IPv6 and 0 otherwise.
		args.putInt("type", (v6 ? 1 : 0));

		getSupportLoaderManager().restartLoader(R.id.add_ip_loader, args, this);
	}

	public void deleteIp(String address) {

		final Bundle args = new Bundle();
		args.putString("address", address);

		getSupportLoaderManager().restartLoader(R.id.delete_ip_loader, args, this);
	}

	public void reinstallOs(long osId) {

		final Bundle args = new Bundle();
		args.putLong("os_id", osId);

		getSupportLoaderManager().restartLoader(R.id.reinstall_os_loader, args, this);
	}

	public void deleteVds() {

		getSupportLoaderManager().restartLoader(R.id.delete_server_loader, null, this);
	}

	private void onVdsOpsLoaded(Cursor cursor) {

	}

	private void onVdsDetailsLoaded(Cursor cursor) {

		// An empty result changes nothing; a row whose state is neither on nor off closes this
		// screen.
		if (cursor.moveToFirst()) {

			if (!Vds.isOnOrOff(cursor)) {

				finish();
			}
		}
	}

	private void onVdsConfigSaved(Cursor cursor) {

		updateVdsDetailsIfNoRunningLoaders();
	}

	private void onVdsNameSaved(Cursor cursor) {

		updateVdsDetailsIfNoRunningLoaders();
	}

	private void onHddDeleted(Cursor cursor) {

		updateVdsDetailsIfNoRunningLoaders();
	}

	private void onHddAdded(Cursor cursor) {

		updateVdsDetailsIfNoRunningLoaders();
	}

	private void onHddSaved(Cursor cursor) {

		// Each finished save sends the next queued pair, so only one disk save loader runs at a
		// time; once the queue is empty the details refresh is requested.
		if (!mSaveHddQueue.isEmpty()) {

			final Map.Entry<String, String> entry = mSaveHddQueue.remove(0);

			final Bundle args = new Bundle();
			args.putString("_id", entry.getKey());
			args.putString("config_id", entry.getValue());

			getSupportLoaderManager().restartLoader(R.id.save_vds_hdd_loader, args, this);
		} else {

			updateVdsDetailsIfNoRunningLoaders();
		}
	}

	private void onIpAdded(Cursor cursor) {

		updateVdsDetailsIfNoRunningLoaders();
	}

	private void onIpDeleted(Cursor cursor) {

		updateVdsDetailsIfNoRunningLoaders();
	}

	private void onOsReinstalled(Cursor cursor) {

		restartMainActivity();
	}

	private void onVdsDeleted(Cursor cursor) {

		// commit writes the removal before the restart begins.
		mPrefs.edit().remove("active_vds").commit();

		restartMainActivity();
	}

	private void updateVdsDetailsIfNoRunningLoaders() {

		// Removing before posting keeps at most one refresh pending, so several loaders finishing
		// together lead to one details reload.
		getHandler().removeCallbacks(mUpdateVdsDetailsIfNoRunningLoadersCmd);
		getHandler().post(mUpdateVdsDetailsIfNoRunningLoadersCmd);
	}

	private void restartMainActivity() {

		final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		// The two flags start the main activity in a new task and clear the current one, which
		// closes this screen and its back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		startActivity(intent);
	}
}
