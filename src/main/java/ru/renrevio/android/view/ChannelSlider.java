/*
 * A slider view for choosing a channel option from rows bound through CursorBinder. bindCursor
 * fills two sparse arrays keyed by option id, one with speed labels and one with prices, then
 * sizes the SeekBar to them and enables it; until then the slider stays disabled. The slider
 * position is an index into the arrays, so onProgressChanged and getOpsId both turn a position
 * back into an id with keyAt. Moves made by the user are reported to the registered listener with
 * the id and its price.
 */
package ru.renrevio.android.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.ChannelOps;

public class ChannelSlider extends LinearLayout
        implements CursorBinder, SeekBar.OnSeekBarChangeListener {

    /**
     * SparseArray keeps its keys sorted, so slider positions follow ascending option id, not
     * cursor order: ids 5, 2, 9 put 2 at position 0 and 9 at position 2.
     */
    private final SparseArray<String> mChannelArray = new SparseArray<String>();
    private final SparseArray<Double> mPriceArray = new SparseArray<Double>();

    @InjectView(R.id.channel)
    private TextView mChannel;

    @InjectView(R.id.slider)
    private SeekBar mSlider;

    private int mCurrentConfigId;
    private OnChannelOpsChangeListener mOpsChangeListener;

    public ChannelSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.channel_slider, this);
        ViewInjector.inject(this, this);
        mSlider.setOnSeekBarChangeListener(this);
        mSlider.setEnabled(false);
    }

    public void setCurrentConfigId(int configId) {
        mCurrentConfigId = configId;
        // indexOfKey is negative for an id not yet bound, and the SeekBar clamps that to 0;
        // bindCursor applies the stored id again once rows arrive.
        mSlider.setProgress(mChannelArray.indexOfKey(mCurrentConfigId));
    }

    public void setOnOpsChangeListener(OnChannelOpsChangeListener listener) {
        mOpsChangeListener = listener;
    }

    public int getOpsId() {
        // Returns 0 before any rows are bound instead of calling keyAt on an empty array.
        return mChannelArray.size() > 0
                ? mChannelArray.keyAt(mSlider.getProgress())
                : 0;
    }

    public double getPrice() {
        return mPriceArray.get(getOpsId(), 0.0);
    }

    @Override
    public void bindCursor(Cursor cursor) {
        mChannelArray.clear();
        mPriceArray.clear();
        // The do-while reads the current row before advancing, so the cursor must already be on
        // its first row.
        do {
            int configId = ChannelOps.getId(cursor);
            mChannelArray.put(configId, getResources().getString(R.string.channel_speed_format,
                    ChannelOps.getSpeed(cursor)));
            mPriceArray.put(configId, ChannelOps.getPrice(cursor));
        } while (cursor.moveToNext());
        // Max is the last index: three options give positions 0 to 2.
        mSlider.setMax(mChannelArray.size() - 1);
        mSlider.setProgress(mChannelArray.indexOfKey(mCurrentConfigId));
        mSlider.setEnabled(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int configId = mChannelArray.keyAt(progress);
        mChannel.setText(mChannelArray.get(configId));
        // Changes made in code, such as setProgress, only refresh the label.
        if (fromUser && mOpsChangeListener != null) {
            mOpsChangeListener.onChannelOpsChanged(configId, mPriceArray.get(configId));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface OnChannelOpsChangeListener {

        public void onChannelOpsChanged(int configId, double price);
    }
}
