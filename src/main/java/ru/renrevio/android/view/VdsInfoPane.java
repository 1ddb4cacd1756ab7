/*
 * Shows a server's details in three parts, each fed by its own cursor. bindCursor fills the fixed
 * OS, CPU, memory and channel rows. bindIpCursor and bindHddCursor rebuild lists of rows created
 * in code, and each list has an unbind method that only clears it, so the lists can be emptied
 * without touching the detail rows.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.VdsDetails;
import ru.renrevio.android.sqlite.scheme.VdsHdd;
import ru.renrevio.android.sqlite.scheme.VdsIp;
import ru.renrevio.android.utils.Numbers;

public class VdsInfoPane extends LinearLayout implements CursorBinder {
	@InjectView(R.id.os_row)
	private VdsInfoPaneRow mOsRow;

	@InjectView(R.id.cpu_row)
	private VdsInfoPaneRow mCpuRow;

	@InjectView(R.id.memory_row)
	private VdsInfoPaneRow mMemoryRow;

	@InjectView(R.id.channel_row)
	private VdsInfoPaneRow mChannelRow;

	@InjectView(R.id.server_ip_list)
	private LinearLayout mIpList;

	@InjectView(R.id.server_hdd_list)
	private LinearLayout mHddList;

    /**
     * Field initializers run after the super constructor, so resources are already available here.
     */
    private final int mDividerHeight = getResources().getDimensionPixelSize(R.dimen.padding_small);

	public VdsInfoPane(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.vds_info_pane, this);
		ViewInjector.inject(this, this);
	}

    @Override
    public void bindCursor(Cursor c) {
        mOsRow.setText(VdsDetails.getOsFullName(c));
        // The OS name fills a URL pattern resource, and the row loads its icon from the resulting
        // URL.
        mOsRow.loadIcon(getResources().getString(R.string.os_icon_url_pattern, VdsDetails.getOsName(c)));

        mCpuRow.setText(getResources().getString(R.string.cpu_format, VdsDetails.getCpu(c)));
        mMemoryRow.setText(Numbers.formatMemory(getResources(), VdsDetails.getMemory(c), R.string.memory_mb, R.string.memory_gb));
        mChannelRow.setText(getResources().getString(R.string.channel_speed_format, VdsDetails.getChannelSpeed(c)));
    }

    public void unbindIpCursor() {
        mIpList.removeAllViews();
    }

    /**
     * The cursor must already sit on the first row to show: the do-while reads that row before
     * moving, and the loop leaves the cursor past its last row.
     */
    public void bindIpCursor(Cursor c) {
        mIpList.removeAllViews();

        do {
            VdsInfoPaneRow row = new VdsInfoPaneRow(getContext());
            // Type 1 is an IPv6 address
            row.setLabel(VdsIp.getType(c) == 1 ? getResources().getString(R.string.ipv6) : getResources().getString(R.string.ipv4));
            row.setText(VdsIp.getAddress(c));
            mIpList.addView(row, makeLayoutParams());
        } while (c.moveToNext());
    }

    public void unbindHddCursor() {
        mHddList.removeAllViews();
    }

    /**
     * Same cursor precondition as bindIpCursor; the volume goes into the GB string exactly as the
     * cursor returns it, with no conversion.
     */
    public void bindHddCursor(Cursor c) {
        mHddList.removeAllViews();

        do {
            VdsInfoPaneRow row = new VdsInfoPaneRow(getContext());
            row.setLabel(VdsHdd.getName(c));
            row.setText(getResources().getString(R.string.hdd_volume_gb, VdsHdd.getVolume(c)));
            mHddList.addView(row, makeLayoutParams());
        } while (c.moveToNext());
    }

    private LinearLayout.LayoutParams makeLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Every row gets this gap above it, including the first.
        lp.topMargin = mDividerHeight;
        return lp;
    }
}
