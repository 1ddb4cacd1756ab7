/*
 * A labelled row with an optional icon. The XML constructor seeds the label and text from styled
 * attributes; code fills them through setLabel, setText and loadIcon.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;

import ru.renrevio.android.R;
import ru.renrevio.android.widget.HttpImageView;

public class VdsInfoPaneRow extends LinearLayout {
	@InjectView(R.id.icon)
	private HttpImageView mIcon;

	@InjectView(R.id.label)
	private TextView mLabel;

	@InjectView(R.id.text)
	private TextView mText;

	public VdsInfoPaneRow(Context context) {
		super(context);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		
		inflate(context, R.layout.vds_info_pane_row, this);
        ViewInjector.inject(this, this);
	}

	public VdsInfoPaneRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		
		inflate(context, R.layout.vds_info_pane_row, this);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.VdsInfoPaneRow);
		// Attributes are read by index into the styleable, so their order there decides which one
		// becomes the label and which the text.
		final String label = a.getString(0);
		final String text = a.getString(1);
		a.recycle();
		// Injection comes after inflation so that the child views exist to be found.
		ViewInjector.inject(this, this);

		// An empty or missing attribute leaves the layout's own text in place.
		if (!TextUtils.isEmpty(label))
			mLabel.setText(label);

		if (!TextUtils.isEmpty(text))
			mText.setText(text);
	}

	public void setLabel(String label) {
		mLabel.setText(label);
	}

	public void setText(String text) {
		mText.setText(text);
	}

	public void loadIcon(String url) {
		mIcon.loadImage(url);
		mIcon.setVisibility(View.VISIBLE);
	}
}
