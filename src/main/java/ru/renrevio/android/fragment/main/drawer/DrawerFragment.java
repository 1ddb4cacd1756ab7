/*
 * Fills the drawer from three loaders and keeps the active server in the "active_vds" preference.
 * The profile loader starts once when the activity is ready; the server list and unread count are
 * restarted on every onStart. Tapping a row writes the row id to the preference, and
 * selectActiveVds writes the first id when the stored one is not listed. The preference listener,
 * registered only between onStart and onStop, redraws the rows after either write. Click listeners
 * are attached only between onResume and onPause.
 */
package ru.renrevio.android.fragment.main.drawer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.CreateVdsActivity;
import ru.renrevio.android.activity.FeedbackActivity;
import ru.renrevio.android.fragment.LogoutConfirmPopup;
import ru.renrevio.android.fragment.main.AvatarPickChoicePopup;
import ru.renrevio.android.loader.UnreadMessagesLoader;
import ru.renrevio.android.loader.UserProfileLoader;
import ru.renrevio.android.loader.VdsListLoader;
import ru.renrevio.android.view.DrawerUserBar;
import ru.renrevio.android.widget.CursorBinderAdapter;

/**
 * The drawer: the user's name and avatar, the servers (a tap makes one the active server), and the
 * buttons to order a server, write to support and log out.
 */
@InjectLayout(R.layout.fmt_drawer)
public class DrawerFragment extends AutoInjectFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, AdapterView.OnItemClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    @InjectView(R.id.user_bar)
    private DrawerUserBar mUserBar;
    @InjectView(R.id.vds_list)
    private ListView mVdsList;
    @InjectView(R.id.no_vds_message)
    private View mNoVdsMessage;
    @InjectView(R.id.btn_add_server)
    private View mAddServerButton;
    @InjectView(R.id.btn_feedback)
    private View mFeedbackButton;
    @InjectView(R.id.marker)
    private TextView mMarker;
    @InjectView(R.id.btn_logout)
    private View mLogoutButton;

    /**
     * Created in onActivityCreated with no cursor; the list loader swaps its cursors in and out.
     */
    private CursorAdapter mVdsAdapter;
    /**
     * Default shared preferences, which hold "active_vds"; set in onActivityCreated, before
     * onStart uses them.
     */
    private SharedPreferences mPrefs;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        mVdsAdapter = new CursorBinderAdapter(getActivity(), R.layout.li_vds);
        mVdsList.setAdapter(mVdsAdapter);
        // initLoader keeps the profile loader across restarts, unlike the two loaders restarted in
        // onStart.
        getLoaderManager().initLoader(R.id.user_profile_loader, null, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mPrefs.registerOnSharedPreferenceChangeListener(this);
        // Back in front, the servers and the unread count are asked for again: they may have
        // changed on the screens above.
        getLoaderManager().restartLoader(R.id.vds_list_loader, null, this);
        getLoaderManager().restartLoader(R.id.unread_messages_loader, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mUserBar.setOnAvatarClickListener(this);
        mVdsList.setOnItemClickListener(this);
        mAddServerButton.setOnClickListener(this);
        mFeedbackButton.setOnClickListener(this);
        mLogoutButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        // Listeners are removed so that a tap arriving while the fragment is paused does nothing.
        mUserBar.setOnAvatarClickListener(null);
        mVdsList.setOnItemClickListener(null);
        mAddServerButton.setOnClickListener(null);
        mFeedbackButton.setOnClickListener(null);
        mLogoutButton.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onStop() {
        mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("active_vds".equals(key)) {
            // The rows show which server is the active one.
            mVdsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mAddServerButton) {
            startActivity(new Intent(getActivity().getApplicationContext(), CreateVdsActivity.class));
        } else if (v == mFeedbackButton) {
            startActivity(new Intent(getActivity().getApplicationContext(), FeedbackActivity.class));
        } else if (v == mLogoutButton) {
            new LogoutConfirmPopup().show(getFragmentManager(), LogoutConfirmPopup.class.getName());
        } else {
            // Any other view is the avatar, the only remaining view given this listener in
            // onResume.
            new AvatarPickChoicePopup().show(getFragmentManager(), AvatarPickChoicePopup.class.getName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is the row's _id from the cursor adapter. commit writes at once and tells the
        // registered listener, so onSharedPreferenceChanged redraws the rows.
        mPrefs.edit().putLong("active_vds", id).commit();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case R.id.user_profile_loader:
                return new UserProfileLoader(getActivity().getApplicationContext());
            case R.id.vds_list_loader:
                return new VdsListLoader(getActivity().getApplicationContext());
            case R.id.unread_messages_loader:
                return new UnreadMessagesLoader(getActivity().getApplicationContext());
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case R.id.user_profile_loader:
                mUserBar.bindCursor(data);
                break;
            case R.id.vds_list_loader:
                // swapCursor does not close the old cursor; the loader manages it.
                mVdsAdapter.swapCursor(data);
                // With zero rows the no-server message is shown; with one or more it is hidden.
                mNoVdsMessage.setVisibility(data.getCount() > 0 ? View.GONE : View.VISIBLE);
                // Runs after the swap so it checks the new rows.
                selectActiveVds();
                break;
            case R.id.unread_messages_loader:
                // The count is read from the "_count" column of the first row, and an empty cursor
                // counts as 0. A count of 3 shows "3"; a count of 0 hides the marker.
                final int unread = data.moveToFirst() ? data.getInt(data.getColumnIndex("_count")) : 0;
                mMarker.setText(String.valueOf(unread));
                mMarker.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == R.id.vds_list_loader) {
            // The adapter lets go of the cursor before the loader closes it.
            mVdsAdapter.swapCursor(null);
        }
    }

    /**
     * Makes the first server the active one when none of the listed servers is.
     */
    private void selectActiveVds() {
        // 0 when nothing has been stored yet.
        final long active = mPrefs.getLong("active_vds", 0);
        // Example: stored 7 with rows 3 and 5 finds no match and stores 3; stored 5 returns at
        // once and changes nothing.
        for (int i = 0; i < mVdsAdapter.getCount(); i++) {
            if (mVdsAdapter.getItemId(i) == active) {
                return;
            }
        }
        // With no rows the preference is left as it is.
        if (mVdsAdapter.getCount() > 0) {
            // While the listener is registered, this write also reaches onSharedPreferenceChanged.
            mPrefs.edit().putLong("active_vds", mVdsAdapter.getItemId(0)).commit();
        }
    }

    /**
     * Told when a new avatar has been sent to the server.
     */
    public interface OnNewAvatarSendListener {
        void onAvatarSendToServer();
    }
}
