/*
 * List row for one IP address of a server. It shows whether the address is IPv4 or IPv6 and the
 * address itself. In admin mode it also shows a delete button, and a click on it reports the
 * server id and the shown address to the listener.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.VdsIp;

public class IpListItem extends LinearLayout implements CursorBinder, View.OnClickListener {

	@InjectView(R.id.ip_type)
	private TextView mIpType;

	@InjectView(R.id.ip_address)
	private TextView mIpAddress;

	@InjectView(R.id.btn_delete_ip)
	private ImageButton mDeleteIpButton;

	private OnDeleteIpClickListener mDeleteIpClickListener;

	/**
	 * Read from the bound row, so a delete click names the server this address belongs to.
	 */
	private long mServerId;

	/**
	 * Only admin rows get a visible button with this view as its click handler; for other rows it
	 * is GONE and never wired.
	 */
	public IpListItem(Context context, boolean admin) {
		super(context);
		inflate(context, R.layout.li_ip, this);
		ViewInjector.inject(this, this);
		if (admin) {
			mDeleteIpButton.setVisibility(VISIBLE);
			mDeleteIpButton.setOnClickListener(this);
		} else {
			mDeleteIpButton.setVisibility(GONE);
		}
	}

	public void setDeleteIpClickListener(OnDeleteIpClickListener l) {
		mDeleteIpClickListener = l;
	}

	@Override
	public void bindCursor(Cursor ip) {
		mServerId = VdsIp.getServerId(ip);
		mIpType.setText(getResources().getString(
				VdsIp.getType(ip) == 1 ? R.string.ipv6_label : R.string.ipv4_label));
		mIpAddress.setText(VdsIp.getAddress(ip));
	}

	@Override
	public void onClick(View v) {
		if (mDeleteIpClickListener != null) {
			// The address is taken from the text view, so it is whatever bindCursor last set
			// there.
			mDeleteIpClickListener.onDeleteIpClicked(mServerId, mIpAddress.getText().toString());
		}
	}

	public interface OnDeleteIpClickListener {

		void onDeleteIpClicked(long serverId, String ip);

	}

}
