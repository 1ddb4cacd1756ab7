/*
 * Fills one snapshot row from the cursor's current row: formatted date, monthly price, disk
 * number, size in GB, and a progress message while an operation runs. It also builds a bit set of
 * allowed actions that callers read through getFlags. inProcess reports whether the last bind
 * showed the progress layout.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;

import java.text.SimpleDateFormat;
import java.util.Date;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.Snapshot;
import ru.renrevio.android.utils.Numbers;

public class SnapshotListItem extends FrameLayout implements CursorBinder {
	public static final int FLAG_MOUNT = 0x02;
	public static final int FLAG_UNMOUNT = 0x04;
	public static final int FLAG_RESTORE = 0x08;
	public static final int FLAG_DELETE = 0x10;
	private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz";

	@InjectView(R.id.backup_name)
	private TextView mBackupName;

	@InjectView(R.id.backup_date)
	private TextView mBackupDate;

	@InjectView(R.id.backup_price)
	private TextView mBackupPrice;

	@InjectView(R.id.backup_size)
	private TextView mBackupSize;

	@InjectView(R.id.lay_process)
	private View mProcessLayout;

	@InjectView(R.id.process_message)
	private TextView mProcessMessage;

	private int mFlags;

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance; month names
	 * follow the default locale.
	 */
	private static final ThreadLocal<SimpleDateFormat> BACKUP_DATE = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("dd MMMM yyyy, HH:mm");
		}
	};

	public SnapshotListItem(Context context) {
		super(context);
		inflate(context, R.layout.li_snapshot, this);
		ViewInjector.inject(this, this);
	}

    public boolean inProcess() {
        return mProcessLayout.getVisibility() == VISIBLE;
    }

    public int getFlags() {
        return mFlags;
    }

    @Override
    public void bindCursor(Cursor c) {
        // Cleared first so flags from an earlier bind do not carry over; for example, an
        // unmounted, restorable snapshot ends with 0x02 | 0x08 | 0x10 = 0x1A.
        mFlags = 0;
        mBackupDate.setText(BACKUP_DATE.get().format(new Date(Snapshot.getDate(c))));
        mBackupPrice.setText(getResources().getString(R.string.price_month_format, Numbers.formatCurrency(Snapshot.getPrice(c), "")));

        // Disk number is taken from the trailing letter of the snapshot name
        String snapshotName = Snapshot.getName(c);
        // A name ending in 'c' gives index 2, so disk 3; a last character outside a–z gives -1 + 1
        // = 0.
        int number = ALPHABET.indexOf(snapshotName.charAt(snapshotName.length() - 1)) + 1;
        mBackupName.setText(getResources().getString(R.string.hdd_name_format, number));

        // Floating-point division, so a size of 1536 shows as 1.5.
        mBackupSize.setText(getResources().getString(R.string.hdd_volume_gb, Numbers.format(Snapshot.getSize(c) / 1024.)));

        if (Snapshot.isPossibleRestore(c)) {
            mFlags |= FLAG_RESTORE;
        }

        // Mounted and unmounted exclude each other: a mounted snapshot allows only unmounting,
        // while an unmounted one allows both mounting and deleting.
        if (Snapshot.isMounted(c)) {
            mFlags |= FLAG_UNMOUNT;
        } else {
            mFlags |= FLAG_MOUNT;
            mFlags |= FLAG_DELETE;
        }

        if (Snapshot.isInProcess(c)) {
            mProcessLayout.setVisibility(VISIBLE);
            mProcessMessage.setText(Snapshot.getL10nAction(getContext(), c));
        } else {
            mProcessLayout.setVisibility(GONE);
        }
    }
}
