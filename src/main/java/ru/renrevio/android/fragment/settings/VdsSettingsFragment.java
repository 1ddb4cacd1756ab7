/*
 * Shows and edits one virtual server's settings: its name, CPU configuration, channel and hard
 * disks, plus a nested IP operations screen, all keyed by the "server_id" argument. Five cursor
 * loaders feed the current details and the available options into the sliders and the disk list.
 * Slider, disk and name callbacks then recompute the monthly total and reveal the save pane.
 * Pending work is held in two fields, a counter of changes that need a reboot and a map from disk
 * id to chosen config. saveVdsOps sends these to SettingsActivity through one of three calls and
 * then clears them, and listeners are attached only between onResume and onPause.
 */
package ru.renrevio.android.fragment.settings;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.log.Logger;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.SettingsActivity;
import ru.renrevio.android.sqlite.scheme.ChannelOps;
import ru.renrevio.android.sqlite.scheme.CpuOps;
import ru.renrevio.android.sqlite.scheme.HddOps;
import ru.renrevio.android.sqlite.scheme.VdsDetails;
import ru.renrevio.android.sqlite.scheme.VdsHdd;
import ru.renrevio.android.utils.Numbers;
import ru.renrevio.android.view.ChannelSlider;
import ru.renrevio.android.view.CpuSlider;
import ru.renrevio.android.view.HddList;
import ru.renrevio.android.view.HddSlider;
import ru.renrevio.android.widget.SimpleTextWatcher;

/**
 * Class used to represent screen of virtual server (VDS) settings.
 */
@InjectLayout(R.layout.fmt_vds_settings)
public class VdsSettingsFragment extends AutoInjectFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, CpuSlider.OnVdsOpsChangeListener,
        ChannelSlider.OnChannelOpsChangeListener, HddSlider.OnHddDeleteListener,
        HddList.OnHddListChangeListener, DialogInterface.OnClickListener {

    /**
     * Longest server name the edit field accepts; VDS_NAME_FILTERS wraps it as a length filter
     * that onActivityCreated installs.
     */
    private static final int MAX_LENGTH = 32;
    private static final InputFilter[] VDS_NAME_FILTERS = new InputFilter[]{
            new InputFilter.LengthFilter(MAX_LENGTH)
    };

    @SuppressWarnings("unused")
    @InjectView(R.id.vds_name)
    private EditText mVdsName;

    @SuppressWarnings("unused")
    @InjectView(R.id.vds_price)
    private TextView mVdsPrice;

    @SuppressWarnings("unused")
    @InjectView(R.id.vds_config_slider)
    private CpuSlider mCpuSlider;

    @SuppressWarnings("unused")
    @InjectView(R.id.hdd_list)
    private HddList mHddList;

    @SuppressWarnings("unused")
    @InjectView(R.id.channel_slider)
    private ChannelSlider mChannelSlider;

    @SuppressWarnings("unused")
    @InjectView(R.id.hdd_price)
    private TextView mHddPrice;

    @SuppressWarnings("unused")
    @InjectView(R.id.save_pane)
    private View mSavePane;

    @SuppressWarnings("unused")
    @InjectView(R.id.btn_add_hdd)
    private View mAddHddButton;

    @SuppressWarnings("unused")
    @InjectView(R.id.btn_delete_server)
    private Button mDeleteServerButton;

    @SuppressWarnings("unused")
    @InjectView(R.id.btn_save)
    private Button mSaveVdsButton;

    /**
     * Server id read from the "server_id" argument; every loader query selects rows by it.
     */
    private long mVdsId;
    /**
     * Monthly total last shown or loaded from the details row; sums from the sliders and disk list
     * replace it, and the name watcher redisplays it unchanged.
     */
    private double mVdsTotalPrice;

    /**
     * Counts CPU, channel and main-disk changes since the last save; for example two CPU moves and
     * one main-disk change give 3, and any value above zero sends Save through SaveConfirmPopup to
     * the full reboot call.
     */
    private int mRebootChanges; // also used as flag for hard disk operation pending which needs reboot.
    /**
     * Pending disk changes as disk id to config id; a second change to the same disk overwrites
     * the first, so only the latest choice per disk is sent.
     */
    private final SparseIntArray mHddOps = new SparseIntArray();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mVdsId = getArguments().getLong("server_id");
        // The child fragment manager restores IpOpsFragment after recreation, so it is added only
        // on a fresh start; it gets a copy of these arguments so it sees the same server id.
        if (savedInstanceState == null) {
            // we should nest a fragment to display IP operations.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fmt_ip_ops,
                            Fragment.instantiate(getActivity().getApplicationContext(),
                                    IpOpsFragment.class.getName(), new Bundle(getArguments())))
                    .commit();
        }
        mVdsName.setFilters(VDS_NAME_FILTERS);

        // initLoader reuses loaders that already exist, so after recreation their data is
        // delivered again rather than a fresh set being created.
        getLoaderManager().initLoader(R.id.vds_details_loader, null, this);
        getLoaderManager().initLoader(R.id.vds_ops_loader, null, this);
        getLoaderManager().initLoader(R.id.channel_ops_loader, null, this);
        getLoaderManager().initLoader(R.id.hdd_ops_loader, null, this);
        getLoaderManager().initLoader(R.id.hdd_list_loader, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set here and cleared in onPause so that no callback reaches the fragment while it is not
        // resumed.
        mCpuSlider.setOnOpsChangeListener(this);
        mChannelSlider.setOnOpsChangeListener(this);
        mHddList.setOnHddDeleteListener(this);
        mHddList.setOnPriceChangeListener(this);
        mAddHddButton.setOnClickListener(mButtonClickListener);
        mDeleteServerButton.setOnClickListener(mButtonClickListener);
        mSaveVdsButton.setOnClickListener(mButtonClickListener);
        mVdsName.addTextChangedListener(mVdsNameWatcher);

        // A SaveConfirmPopup that is already showing, such as one restored after recreation, is
        // found by its tag and given this fragment as its yes listener again, since onPause
        // cleared it.
        SaveConfirmPopup popup = (SaveConfirmPopup) getFragmentManager()
                .findFragmentByTag(SaveConfirmPopup.class.getName());

        if (popup != null) {
            popup.setYesButtonClickListener(this);
        }
    }

    @Override
    public void onPause() {
        mCpuSlider.setOnOpsChangeListener(null);
        mChannelSlider.setOnOpsChangeListener(null);
        mHddList.setOnHddDeleteListener(null);
        mHddList.setOnPriceChangeListener(null);
        mAddHddButton.setOnClickListener(null);
        mDeleteServerButton.setOnClickListener(null);
        mSaveVdsButton.setOnClickListener(null);
        mVdsName.removeTextChangedListener(mVdsNameWatcher);

        // The showing popup's listener is cleared too, matching its reattachment in onResume.
        SaveConfirmPopup popup = (SaveConfirmPopup) getFragmentManager()
                .findFragmentByTag(SaveConfirmPopup.class.getName());

        if (popup != null) {
            popup.setYesButtonClickListener(null);
        }

        super.onPause();
    }

    /**
     * Maps each loader id to a query; an unknown id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch (id) {
            case R.id.vds_ops_loader: {
                // The list loaders select with "server_id=?" and mVdsId as the argument, while the
                // details loader below appends the id to the details URI to address one row.
                loader = new CursorLoader(
                        getActivity().getApplicationContext(),
                        CpuOps.URI,
                        null,
                        "server_id=?",
                        new String[]{String.valueOf(mVdsId)},
                        null
                );
            } break;
            case R.id.vds_details_loader: {
                loader = new CursorLoader(
                        getActivity().getApplicationContext(),
                        ContentUris.withAppendedId(VdsDetails.URI, mVdsId),
                        null,
                        null,
                        null,
                        null
                );
            } break;
            case R.id.hdd_ops_loader: {
                loader = new CursorLoader(
                        getActivity().getApplicationContext(),
                        HddOps.URI,
                        null,
                        "server_id=?",
                        new String[]{String.valueOf(mVdsId)},
                        null
                );
            } break;
            case R.id.channel_ops_loader: {
                loader = new CursorLoader(
                        getActivity().getApplicationContext(),
                        ChannelOps.URI,
                        null,
                        "server_id=?",
                        new String[]{String.valueOf(mVdsId)},
                        null
                );
            } break;
            case R.id.hdd_list_loader: {
                loader = new CursorLoader(
                        getActivity().getApplicationContext(),
                        VdsHdd.URI,
                        null,
                        "server_id=?",
                        new String[]{String.valueOf(mVdsId)},
                        null
                );
            } break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty cursor is ignored, so views keep their previous state until a result with at
        // least one row arrives.
        if (cursor.moveToFirst()) {
            switch (loader.getId()) {
                case R.id.vds_ops_loader: {
                    mCpuSlider.bindCursor(cursor);
                } break;
                case R.id.vds_details_loader: {
                    String name = VdsDetails.getName(cursor);
                    // Setting the text fires mVdsNameWatcher when it is attached, which shows the
                    // save pane; the pane is hidden and the total assigned after this so that a
                    // fresh load ends with no pending save shown.
                    mVdsName.setText(name);
                    mVdsName.setTag(name); // keep loaded name for the delete confirmation

                    mCpuSlider.setCurrentConfigId(VdsDetails.getConfigId(cursor));
                    mChannelSlider.setCurrentConfigId(VdsDetails.getChannelId(cursor));

                    mSavePane.setVisibility(View.GONE);
                    mVdsTotalPrice = VdsDetails.getVdsCost(cursor);

                    // Places the cursor at the end of the loaded name.
                    mVdsName.setSelection(name.length());
                } break;
                case R.id.hdd_ops_loader: {
                    mHddList.bindOps(cursor);
                    // The disk price label shows the price of the first disk option from the
                    // freshly bound ops.
                    mHddPrice.setText(
                            getString(R.string.price_month_format,
                                    Numbers.formatCurrency(mHddList.getFirstHddPrice(), ""))
                    );
                } break;
                case R.id.channel_ops_loader: {
                    mChannelSlider.bindCursor(cursor);
                } break;
                case R.id.hdd_list_loader: {
                    mHddList.bindCursor(cursor);
                } break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // nothing to do
    }

    /**
     * Recomputes the total from the new CPU price plus the disk and channel prices already held,
     * so disks 100, CPU 300 and channel 50 give 450. Every call counts as one more reboot change,
     * even a move back to the loaded configuration.
     */
    @Override
    public void onCpuOpsChanged(int configId, double price) {
        onVdsPriceChanged(mHddList.getTotalPrice() + price + mChannelSlider.getPrice());
        mRebootChanges++;
    }

    /**
     * Same sum with the new channel price and the current CPU price; each call also counts as a
     * reboot change.
     */
    @Override
    public void onChannelOpsChanged(int configId, double price) {
        onVdsPriceChanged(mHddList.getTotalPrice() + price + mCpuSlider.getPrice());
        mRebootChanges++;
    }

    /**
     * Records the disk's new config for saving, and only a change to the main disk counts as
     * needing a reboot. The price argument is not applied here; the total follows
     * onHddTotalPriceChanged.
     */
    @Override
    public void onHddOpsChanged(int hddId, int configId, double price, boolean main) {
        mHddOps.put(hddId, configId);
        Logger.debug("%s, %s, %s, %s", hddId, configId, price, main);
        if (main) {
            mRebootChanges++;
        }
    }

    /**
     * Receives the new disk total and adds the current CPU and channel prices to it.
     */
    @Override
    public void onHddTotalPriceChanged(double price) {
        onVdsPriceChanged(mCpuSlider.getPrice() + price + mChannelSlider.getPrice());
    }

    /**
     * Deletion goes straight to SettingsActivity without touching mHddOps.
     */
    @Override
    public void onHddDeleted(int id) {
        ((SettingsActivity) getActivity()).deleteHdd(id);
    }

    /**
     * One handler serves the three buttons, told apart by reference.
     */
    private final View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mAddHddButton) {
                // A new disk starts with the config of the first disk option.
                int firstHddConfigId = mHddList.getFirstHddConfigId();
                ((SettingsActivity) getActivity()).addHdd(firstHddConfigId);
            } else if (view == mDeleteServerButton) {
                // The confirmation receives the name kept in the tag at load time, not any unsaved
                // edit.
                DeleteVdsConfirmPopup.newInstance(mVdsId,
                        String.valueOf(mVdsName.getTag())).show(
                        getFragmentManager(), DeleteVdsConfirmPopup.class.getName());
            } else if (view == mSaveVdsButton) {
                // With pending reboot changes the user confirms first, and the popup's yes button
                // reaches onClick below, which saves; otherwise the save happens immediately.
                if (mRebootChanges > 0) {
                    SaveConfirmPopup popup = new SaveConfirmPopup();
                    popup.setYesButtonClickListener(VdsSettingsFragment.this);
                    popup.show(getFragmentManager(), SaveConfirmPopup.class.getName());
                } else {
                    saveVdsOps();
                }
            }
        }
    };

    /**
     * A trimmed, non-blank name redisplays the current total and shows the save pane, while a
     * blank or whitespace-only name leaves the pane as it is.
     */
    private TextWatcher mVdsNameWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            final String name = editable.toString().trim();
            if (!TextUtils.isEmpty(name)) {
                onVdsPriceChanged(mVdsTotalPrice);
            }
        }
    };

    /**
     * Stores the total, shows it as a monthly price and reveals the save pane; every price or name
     * change goes through here.
     */
    private void onVdsPriceChanged(double price) {
        mVdsTotalPrice = price;
        mVdsPrice.setText(getString(R.string.price_month_format,
                Numbers.formatCurrency(price, "")));
        mSavePane.setVisibility(View.VISIBLE);
    }

    /**
     * Picks one call from the pending state. Reboot changes send the CPU and channel op ids, the
     * name and the disk map; failing that, disk changes alone send the disk map and name;
     * otherwise only the name is sent. For example, one non-main disk change leaves mRebootChanges
     * at 0 with one map entry, so saveHddOps runs.
     */
    private void saveVdsOps() {
        if (mRebootChanges > 0) {
            // we have changes that need a reboot of the server.
            ((SettingsActivity) getActivity()).saveVdsOps(
                    mCpuSlider.getOpsId(),
                    mChannelSlider.getOpsId(),
                    mVdsName.getText().toString(),
                    mHddOps
            );
        } else if (mHddOps.size() > 0) {
            // save hard drive changes only.
            ((SettingsActivity) getActivity()).saveHddOps(
                    mHddOps,
                    mVdsName.getText().toString());
        } else {
            // only name is changed.
            ((SettingsActivity) getActivity()).saveVdsName(mVdsName.getText().toString());
        }
        // What was sent is no longer pending.
        mRebootChanges = 0;
        mHddOps.clear();
    }

    /**
     * Yes button of SaveConfirmPopup; the button value is not checked because only that popup
     * registers this listener.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        saveVdsOps();
    }
}
