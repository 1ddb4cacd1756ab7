/*
 * Shows the VDS whose id is stored under the "active_vds" preference. Three cursor loaders fill
 * the cost bar, the info pane and the power buttons, and a fourth loader for the load charts
 * starts only once the loaded status is ON or OFF. Any other status adds a VdsStatusFragment
 * overlay and hides the options menu. When the preference changes, all loaders restart, so every
 * view follows the same mVdsId. Menu items and button clicks open activities or popups keyed by
 * that id. Listeners are attached in onStart/onResume and removed in the matching onStop/onPause.
 */
package ru.renrevio.android.fragment.main;

import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ixbetro.android.Android;
import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.BackupActivity;
import ru.renrevio.android.activity.MainActivity;
import ru.renrevio.android.activity.SettingsActivity;
import ru.renrevio.android.fragment.settings.DeleteVdsConfirmPopup;
import ru.renrevio.android.loader.VdsLoadLoader;
import ru.renrevio.android.sqlite.scheme.Vds;
import ru.renrevio.android.sqlite.scheme.VdsDetails;
import ru.renrevio.android.sqlite.scheme.VdsHdd;
import ru.renrevio.android.sqlite.scheme.VdsIp;
import ru.renrevio.android.view.PagerDotIndicator;
import ru.renrevio.android.view.VdsCostBar;
import ru.renrevio.android.view.VdsInfoPane;
import ru.renrevio.android.widget.ChartPagerAdapter;
import ru.renrevio.android.widget.TwButton;

@InjectLayout(R.layout.fmt_vds_details)
public class VdsDetailsFragment extends AutoInjectFragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    @InjectView(R.id.vds_cost_bar)
    private VdsCostBar mVdsCostBar;
    @InjectView(R.id.vds_info_pane)
    private VdsInfoPane mVdsInfoPane;
    @InjectView(R.id.btn_reboot)
    private TwButton mRebootButton;
    @InjectView(R.id.btn_shutdown)
    private TwButton mShutdownButton;
    @InjectView(R.id.chart_pager)
    private ViewPager mChartPager;
    @InjectView(R.id.chart_page_indicator)
    private PagerDotIndicator mPageIndicator;
    private SharedPreferences mPrefs;
    /**
     * Stays 0 when the preference is unset; the cost bar click treats only an id above 0 as
     * loaded.
     */
    private long mVdsId;
    private String mVdsName;
    /**
     * True only after details arrive for a VDS that is not blocked and has paid days left; it
     * gates both the menu variant and the power buttons.
     */
    private boolean mVdsMenuAvailable;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Read before the loaders are initialised, because onCreateLoader builds every query from
        // mVdsId.
        mVdsId = mPrefs.getLong("active_vds", 0L);
        PagerAdapter adapter = new ChartPagerAdapter(getChildFragmentManager());
        mChartPager.setAdapter(adapter);
        // Sized from the adapter and synced to the current page now; later page changes reach the
        // indicator through the listener set in onResume.
        mPageIndicator.setPageCount(adapter.getCount());
        mPageIndicator.setCurrentPage(mChartPager.getCurrentItem());
        // initLoader reuses loaders that already exist, such as after a configuration change,
        // instead of querying again; vds_load_loader is not started here but only from
        // onVdsDetailsLoaded.
        getLoaderManager().initLoader(R.id.vds_details_loader, null, this);
        getLoaderManager().initLoader(R.id.hdd_list_loader, null, this);
        getLoaderManager().initLoader(R.id.ip_list_loader, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The blocked menu variant is used until details show an unblocked VDS with paid days,
        // including while details are still loading.
        if(isVdsMenuAvailable()) {
            inflater.inflate(R.menu.vds_details, menu);
        } else {
            inflater.inflate(R.menu.vds_details_blocked, menu);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so an active VDS change in the background is not seen
        // until the next onStart.
        mPrefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Click and page listeners live only between onResume and onPause, so taps cannot open
        // popups while the fragment is paused.
        mVdsCostBar.setOnClickListener(this);
        mRebootButton.setOnClickListener(this);
        mShutdownButton.setOnClickListener(this);
        mChartPager.setOnPageChangeListener(mPageIndicator);
    }

    @Override
    public void onPause() {
        mVdsCostBar.setOnClickListener(null);
        mRebootButton.setOnClickListener(null);
        mShutdownButton.setOnClickListener(null);
        mChartPager.setOnPageChangeListener(null);
        super.onPause();
    }

    @Override
    public void onStop() {
        mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a network, every item, settings included, gets the toast and falls through to
        // the superclass, so no action runs.
        if(!Android.isNetworkAvailable(getActivity().getApplicationContext())) {
            ((MainActivity)getActivity()).showToast(R.string.no_internet);
            return super.onOptionsItemSelected(item);
        }

        if(item.getItemId() == R.id.action_settings) {
            openVdsSettings();
            return true;
        } else if(item.getItemId() == R.id.action_backup) {
            openVdsBackup();
            return true;
        } else if(item.getItemId() == R.id.action_delete_vds) {
            // mVdsName is null here if details have not loaded for the current VDS.
            DeleteVdsConfirmPopup.newInstance(mVdsId, mVdsName).show(getFragmentManager(), DeleteVdsConfirmPopup.class.getName());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("active_vds".equals(key)) {
            mVdsId = prefs.getLong(key, 0L);
            // Cleared first so the menu and buttons stay blocked until details for the new id
            // arrive.
            mVdsMenuAvailable = false;
            // restartLoader drops the old results and calls onCreateLoader again, which now reads
            // the new mVdsId.
            getLoaderManager().restartLoader(R.id.vds_details_loader, null, this);
            getLoaderManager().restartLoader(R.id.hdd_list_loader, null, this);
            getLoaderManager().restartLoader(R.id.ip_list_loader, null, this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The menu appears only while this page is visible and no status overlay sits in
        // fmt_vds_status.
        setHasOptionsMenu(isActionMenuVisible());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        if(id == R.id.vds_details_loader) {
            // The menu is hidden while details load; onVdsDetailsLoaded turns it back on for a
            // steady status.
            setHasOptionsMenu(false);
            loader = new CursorLoader(
                    getActivity().getApplicationContext(),
                    ContentUris.withAppendedId(VdsDetails.URI, mVdsId),
                    null, null, null, null);
        } else if(id == R.id.hdd_list_loader) {
            // The pane's current disk cursor is released before a new query is built for mVdsId.
            mVdsInfoPane.unbindHddCursor();
            loader = new CursorLoader(
                    getActivity().getApplicationContext(),
                    VdsHdd.URI,
                    null, "server_id=?", new String[]{String.valueOf(mVdsId)}, null);
        } else if(id == R.id.ip_list_loader) {
            mVdsInfoPane.unbindIpCursor();
            loader = new CursorLoader(
                    getActivity().getApplicationContext(),
                    VdsIp.URI,
                    null, "server_id=?", new String[]{String.valueOf(mVdsId)}, null);
        } else if(id == R.id.vds_load_loader) {
            // The load loader has its own class and is returned directly; any other unknown id
            // gets null.
            return new VdsLoadLoader(getActivity().getApplicationContext(), mVdsId);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor is ignored. Because onCreateLoader already unbound the lists, a VDS with
        // no disks or IPs leaves them unbound. vds_load_loader results match no branch here.
        if(data.moveToFirst()) {
            int loaderId = loader.getId();
            if (loaderId == R.id.vds_details_loader) {
                onVdsDetailsLoaded(data);
            } else if (loaderId == R.id.hdd_list_loader) {
                mVdsInfoPane.bindHddCursor(data);
            } else if (loaderId == R.id.ip_list_loader) {
                mVdsInfoPane.bindIpCursor(data);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onClick(View v) {
        if(v == mVdsCostBar) {
            // The cost bar's tag holds the amount as a Double. A null tag or an id of 0 means data
            // is not ready, so the user sees the refreshing toast instead of a payment.
            if(mVdsId > 0 && v.getTag() != null) {
                ((MainActivity)getActivity()).payVds(mVdsId, (Double)v.getTag());
            } else {
                ((MainActivity)getActivity()).showToast(R.string.refreshing);
            }
        } else if(v == mShutdownButton) {
            // The tag is set in populateVdsDetails. OFF sends ON directly without a confirmation,
            // and any other status opens the shutdown confirmation.
            Vds.Status status = (Vds.Status) mShutdownButton.getTag();
            if(status == Vds.Status.OFF) {
                VdsSendSignalPopup.newInstance(mVdsId, Vds.Signal.ON).show(getFragmentManager(), VdsSendSignalPopup.class.getName());
            } else {
                AskShutdownPopup.newInstance(mVdsId).show(getFragmentManager(), AskShutdownPopup.class.getName());
            }
        } else if(v == mRebootButton) {
            AskRebootPopup.newInstance(mVdsId).show(getFragmentManager(), AskRebootPopup.class.getName());
        }
    }

    /**
     * The flag is computed before populateVdsDetails, because that method reads it to decide the
     * button states.
     */
    private void onVdsDetailsLoaded(Cursor data) {
        mVdsName = VdsDetails.getName(data);
        // For example, a VDS that is not blocked but has 0 paid days gets false and shows the
        // blocked menu.
        mVdsMenuAvailable = !VdsDetails.isBlocked(data) && VdsDetails.getPaidDays(data) > 0;
        populateVdsDetails(data);
        Vds.Status status = Vds.getStatus(data);
        // Only ON and OFF are steady states. They restart the load chart loader and show the menu
        // while this page is visible; any other status adds the status overlay and hides the menu.
        if(status == Vds.Status.ON || status == Vds.Status.OFF) {
            getLoaderManager().restartLoader(R.id.vds_load_loader, null, this);
            // The menu shows only if this page is the one the user sees.
            setHasOptionsMenu(getUserVisibleHint());
        } else {
            postShowVdsStatus(status);
            setHasOptionsMenu(false);
        }
    }

    private void populateVdsDetails(Cursor data) {
        getActivity().getActionBar().setTitle(VdsDetails.getName(data));
        mVdsCostBar.bindCursor(data);
        mVdsInfoPane.bindCursor(data);
        if(isVdsMenuAvailable()) {
            Vds.Status status = Vds.getStatus(data);
            // onClick reads this tag back to choose between turning on and shutting down.
            mShutdownButton.setTag(status);
            switch (status) {
                case ON:
                    mShutdownButton.setText(R.string.shutdown);
                    mShutdownButton.setEnabled(true);
                    mRebootButton.setEnabled(true);
                    break;
                case OFF:
                    mShutdownButton.setText(R.string.turn_on);
                    mShutdownButton.setEnabled(true);
                    mRebootButton.setEnabled(false);
                    break;
                default:
                    mShutdownButton.setEnabled(false);
                    mRebootButton.setEnabled(false);
                    break;
            }
        } else {
            // Blocked or unpaid VDS: both power buttons stay disabled
            mShutdownButton.setText(R.string.turn_on);
            mShutdownButton.setEnabled(false);
            mRebootButton.setEnabled(false);
        }
    }

    /**
     * The container is checked both before posting and inside run. Several detail loads can post
     * before the first commit lands, and the second check keeps the overlay from being added
     * twice. Posting moves the transaction out of the loader callback.
     */
    private void postShowVdsStatus(final Vds.Status status) {
        if (getFragmentManager().findFragmentById(R.id.fmt_vds_status) == null) {
            mVdsCostBar.post(new Runnable() {
                @Override
                public void run() {
                    if (getFragmentManager().findFragmentById(R.id.fmt_vds_status) == null) {
                        getFragmentManager()
                                .beginTransaction()
                                .add(R.id.fmt_vds_status, VdsStatusFragment.newInstance(status))
                                .commit();
                    }
                }
            });
        }
    }

    private void openVdsSettings() {
        Intent intent = new Intent(getActivity().getApplicationContext(), SettingsActivity.class);
        // Both the settings and backup activities receive the id under the "server_id" extra.
        intent.putExtra("server_id", mVdsId);
        startActivity(intent);
    }

    private void openVdsBackup() {
        Intent intent = new Intent(getActivity().getApplicationContext(), BackupActivity.class);
        intent.putExtra("server_id", mVdsId);
        startActivity(intent);
    }

    /**
     * The overlay is detected only through whatever fragment occupies the fmt_vds_status
     * container.
     */
    private boolean isStatusFragment() {
        return getFragmentManager().findFragmentById(R.id.fmt_vds_status) != null;
    }

    private boolean isActionMenuVisible() {
        return getUserVisibleHint() && !isStatusFragment();
    }

    private boolean isVdsMenuAvailable() {
        return mVdsMenuAvailable;
    }
}
