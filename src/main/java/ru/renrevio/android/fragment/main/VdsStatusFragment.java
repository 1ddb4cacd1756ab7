/*
 * Overlay that shows a message for a transitional VDS status and removes itself once the status
 * becomes ON or OFF. The first message comes from the "status" argument, and onStart schedules a
 * details reload 30 seconds later. Each non-steady result updates the message and schedules the
 * next reload, while a steady result posts the removal. It follows the "active_vds" preference the
 * same way the details screen does. Pending callbacks are cleared in onStop.
 */
package ru.renrevio.android.fragment.main;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.TextView;

import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import ru.renrevio.android.R;
import ru.renrevio.android.loader.VdsDetailsLoader;
import ru.renrevio.android.sqlite.scheme.Vds;

@InjectLayout(R.layout.fmt_vds_status)
public class VdsStatusFragment extends AutoInjectFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Delay between status reloads in milliseconds, which is 30 seconds.
     */
    private static final long UPDATE_INTERVAL = 30000;
    @InjectView(R.id.message)
    private TextView mMessage;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SharedPreferences mPrefs;
    private long mVdsId;
    private final Runnable mUpdateCmd = new Runnable() {
        @Override
        public void run() {
            // Pending copies are removed first so that only one reload runs from this trigger.
            mHandler.removeCallbacks(this);
            getLoaderManager().restartLoader(R.id.vds_details_loader, null, VdsStatusFragment.this);
        }
    };
    private final Runnable mRemoveThisCmd = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mRemoveThisCmd);
            // The removal can run after the fragment is detached, so it commits only while an
            // activity and a manager still exist.
            if(getActivity() != null && getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(VdsStatusFragment.this).commit();
            }
        }
    };

    public static VdsStatusFragment newInstance(Vds.Status status) {
        VdsStatusFragment fragment = new VdsStatusFragment();
        Bundle args = new Bundle();
        args.putString("status", status.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        mVdsId = mPrefs.getLong("active_vds", 0L);
        // Without a "status" argument, the message keeps the text from the layout.
        if(getArguments() != null && getArguments().containsKey("status")) {
            mMessage.setText(
                    getStatusMessage(Vds.Status.valueOf(getArguments().getString("status"))));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //Schedule the first status refresh
        mHandler.postDelayed(mUpdateCmd, UPDATE_INTERVAL);
        // Preference changes are seen only while the fragment is started.
        mPrefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        // Both callbacks are cancelled. On a later onStart only the reload is scheduled again, and
        // removal waits for the next steady result.
        mHandler.removeCallbacks(mUpdateCmd);
        mHandler.removeCallbacks(mRemoveThisCmd);
        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("active_vds".equals(key)) {
            mVdsId = prefs.getLong(key, 0L);
            // Reloads immediately for the new id; any delayed reload already queued still runs
            // later.
            getLoaderManager().restartLoader(R.id.vds_details_loader, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return id == R.id.vds_details_loader ?
                new VdsDetailsLoader(getActivity().getApplicationContext(), mVdsId) :
                null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty result schedules nothing further, so polling waits for onStart or a preference
        // change.
        if(loader.getId() == R.id.vds_details_loader && data.moveToFirst()) {
            Vds.Status status = Vds.getStatus(data);
            if (status == Vds.Status.ON || status == Vds.Status.OFF) {
                mHandler.post(mRemoveThisCmd);
            } else {
                mMessage.setText(getStatusMessage(status));
                // Each non-steady result schedules exactly one further reload.
                mHandler.postDelayed(mUpdateCmd, UPDATE_INTERVAL);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private int getStatusMessage(Vds.Status status) {
        switch (status) {
            case INSTALLING: return R.string.vds_status_installing;
            case REINSTALLING: return R.string.vds_status_reinstalling;
            case STARTING: return R.string.vds_status_starting;
            // Every other status, ON and OFF included, maps to the reboot message.
            default: return R.string.vds_status_reboot;
        }
    }
}
