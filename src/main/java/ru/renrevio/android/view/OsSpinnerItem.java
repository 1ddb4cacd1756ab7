/*
 * Spinner row for an operating system. It shows the name and loads an icon whose URL is built from
 * the row's logo value.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.OsOps;
import ru.renrevio.android.widget.HttpImageView;

public class OsSpinnerItem extends LinearLayout implements CursorBinder {

	@InjectView(android.R.id.title)
	private TextView mOsName;

	@InjectView(R.id.icon)
	private HttpImageView mIcon;

	public OsSpinnerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void bindCursor(Cursor os) {
		mOsName.setText(OsOps.getOsName(os));
		// The logo value is placed into the URL pattern from string resources before the image is
		// loaded.
		mIcon.loadImage(getResources().getString(R.string.os_icon_url, OsOps.getLogo1(os)));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Done after inflation so the title and icon children exist to be injected.
		ViewInjector.inject(this, this);
	}

}
