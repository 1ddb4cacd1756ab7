/*
 * Renders one server row in a list: name, an uptime or state line, a status indicator and an OS
 * icon. Colours switch when the row's id matches the active server stored in default preferences.
 * The view does not inflate its children itself; they come from the XML it is inflated from, and
 * injection waits for onFinishInflate, so bindCursor only works after that. The status is stored
 * as the tag so other code can read it from the view.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;

import java.util.ArrayList;
import java.util.List;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.Vds;
import ru.renrevio.android.widget.HttpImageView;
import ru.renrevio.android.widget.VdsStatus;

public class VdsListItem extends LinearLayout implements CursorBinder {

	@InjectView(R.id.status)
	private VdsStatus mStatus;

	@InjectView(R.id.name)
	private TextView mName;

	@InjectView(R.id.uptime)
	private TextView mUptime;

	@InjectView(R.id.icon)
	private HttpImageView mIcon;

	@InjectView(R.id.icon_flipper)
	private ViewFlipper mIconFlipper;

    /**
     * Order matches the uptime array: index 0 is days, 1 is hours and 2 is minutes.
     */
    private final static int[] UPTIME_PLURALS = {R.plurals.days, R.plurals.hours, R.plurals.minutes};

	public VdsListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public void bindCursor(Cursor c) {
        mName.setText(Vds.getName(c));

        final Vds.Status status = Vds.getStatus(c);
        mIconFlipper.setDisplayedChild(Vds.isOnOrOff(c) ? 1 : 0);
        setupUptimeText(status, Vds.getUptime(c));

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // With no stored value the default 0 is compared, so no row is selected unless a server
        // has id 0.
        final boolean isSelected = Vds.getId(c) == prefs.getLong("active_vds", 0);

        mStatus.setStatus(status, isSelected);

        // The selected row uses the second logo and light text on the highlight colour; other rows
        // use the first logo and dark text on a transparent background.
        if (isSelected) {
            mIcon.loadImage(getResources().getString(R.string.os_icon_url, Vds.getLogo2(c)));
            setBackgroundColor(getResources().getColor(R.color.selected_item));
            mName.setTextColor(Color.WHITE);
            mUptime.setTextColor(getResources().getColor(R.color.tw_f1f2f2));
        } else {
            mIcon.loadImage(getResources().getString(R.string.os_icon_url, Vds.getLogo1(c)));
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mName.setTextColor(Color.BLACK);
            mUptime.setTextColor(getResources().getColor(R.color.tw_aa000000));
        }

        setTag(status);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fields stay null until here, since the child views exist only once inflation ends.
        ViewInjector.inject(this, this);
    }

    private String uptimeToString(int[] uptime) {
        final List<String> uptimes = new ArrayList<String>(3);

        // The array needs at least three entries, and zero parts are skipped, so {2, 0, 5} yields
        // two parts, days then minutes, joined by a space.
        for (int i = 0; i < UPTIME_PLURALS.length; i++) {
            if (uptime[i] > 0) {
                uptimes.add(getResources().getQuantityString(UPTIME_PLURALS[i], uptime[i], uptime[i]));
            }
        }

        // If every part is zero, this falls back to the zero-minutes plural rather than an empty
        // string.
        return !uptimes.isEmpty() ? TextUtils.join(" ", uptimes) : getResources().getQuantityString(R.plurals.minutes, 0, 0);
    }

    private void setupUptimeText(Vds.Status status, int[] uptime) {
        // Only ON shows the uptime; every status without its own case, including off, shows the
        // off text.
        switch (status) {
            case ON:
                mUptime.setText(getResources().getString(R.string.uptime_format, uptimeToString(uptime)));
                break;
            case STARTING:
                mUptime.setText(R.string.turn_on_state);
                break;
            case REBOOTING:
                mUptime.setText(R.string.reboot_state);
                break;
            case REINSTALLING:
                mUptime.setText(R.string.reinstalling_state);
                break;
            case INSTALLING:
                mUptime.setText(R.string.installing_state);
                break;
            default:
                mUptime.setText(R.string.off_state);
                break;
        }
    }
}
