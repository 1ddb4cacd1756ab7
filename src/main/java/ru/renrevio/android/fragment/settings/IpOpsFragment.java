/*
 * Shows the server's addresses as rows built from a CursorLoader and sends add and delete taps to
 * the host SettingsActivity. The loader queries VdsIp rows for the "server_id" argument. Each
 * delivery clears the list and adds one IpListItem per row, with this fragment as its delete
 * listener. The add buttons listen only between onResume and onPause.
 */
package ru.renrevio.android.fragment.settings;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.LinearLayout;

import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.SettingsActivity;
import ru.renrevio.android.sqlite.scheme.VdsIp;
import ru.renrevio.android.view.IpListItem;

/**
 * The server's IP addresses (argument "server_id"), with buttons to add and delete them.
 */
@InjectLayout(R.layout.fmt_ip_ops)
public class IpOpsFragment extends AutoInjectFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, IpListItem.OnDeleteIpClickListener {

    @InjectView(R.id.ip_list)
    private LinearLayout mIpList;
    @InjectView(R.id.btn_add_ipv4)
    private View mAddIpv4Button;
    @InjectView(R.id.btn_add_ipv6)
    private View mAddIpv6Button;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(R.id.ip_list_loader, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAddIpv4Button.setOnClickListener(this);
        mAddIpv6Button.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        mAddIpv4Button.setOnClickListener(null);
        mAddIpv6Button.setOnClickListener(null);
        super.onPause();
    }

    /**
     * Passes true for the IPv6 button and false for the IPv4 one, the only two views this listener
     * is set on.
     */
    @Override
    public void onClick(View v) {
        ((SettingsActivity) getActivity()).addIp(v == mAddIpv6Button);
    }

    @Override
    public void onDeleteIpClicked(long serverId, String ip) {
        ((SettingsActivity) getActivity()).deleteIp(ip);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The fragment must carry arguments; a missing "server_id" reads as 0. A CursorLoader
        // delivers again when its cursor reports a change, so the list follows added and deleted
        // addresses.
        return new CursorLoader(getActivity().getApplicationContext(), VdsIp.URI, null, "server_id=?",
                new String[]{String.valueOf(getArguments().getLong("server_id"))}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Removing the old rows first keeps a second delivery from doubling the list.
        mIpList.removeAllViews();
        // moveToNext advances one row each pass and returns false after the last; an empty cursor
        // leaves the list empty.
        while (data.moveToNext()) {
            IpListItem item = new IpListItem(getActivity(), true);
            item.bindCursor(data);
            item.setDeleteIpClickListener(this);
            mIpList.addView(item);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
