/*
 * A slider view for choosing a CPU and memory option from rows bound through CursorBinder.
 * bindCursor fills three sparse arrays keyed by option id, holding the CPU name, the formatted
 * memory text and the price, then sizes the SeekBar to them and enables it; until then the slider
 * stays disabled. The slider position is an index shared by all three arrays, so onProgressChanged
 * and getOpsId turn a position back into an id with keyAt. Moves made by the user are reported to
 * the listener with the id and its price.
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
import ru.renrevio.android.sqlite.scheme.CpuOps;
import ru.renrevio.android.utils.Numbers;

public class CpuSlider extends LinearLayout
        implements CursorBinder, SeekBar.OnSeekBarChangeListener {

    /**
     * Keys are option ids kept sorted by SparseArray, and all three arrays hold the same keys, so
     * one slider position picks the same option in each; ids 7, 3 put 3 at position 0.
     */
    private final SparseArray<String> mCpuArray = new SparseArray<String>();
    private final SparseArray<String> mMemoryArray = new SparseArray<String>();
    private final SparseArray<Double> mPriceArray = new SparseArray<Double>();

    @InjectView(R.id.cpu_name)
    private TextView mCpuName;

    @InjectView(R.id.memory)
    private TextView mMemory;

    @InjectView(R.id.slider)
    private SeekBar mSlider;

    private int mCurrentConfigId;
    private OnVdsOpsChangeListener mOpsChangeListener;

    public CpuSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.vds_config_slider, this);
        ViewInjector.inject(this, this);
        mSlider.setOnSeekBarChangeListener(this);
        mSlider.setEnabled(false);
    }

    public void setCurrentConfigId(int configId) {
        mCurrentConfigId = configId;
        // indexOfKey is negative for an id not yet bound, and the SeekBar clamps that to 0;
        // bindCursor applies the stored id again once rows arrive.
        mSlider.setProgress(mCpuArray.indexOfKey(mCurrentConfigId));
    }

    public void setOnOpsChangeListener(OnVdsOpsChangeListener listener) {
        mOpsChangeListener = listener;
    }

    public int getOpsId() {
        // Returns 0 before any rows are bound instead of calling keyAt on an empty array.
        return mCpuArray.size() > 0
                ? mCpuArray.keyAt(mSlider.getProgress())
                : 0;
    }

    public double getPrice() {
        return mPriceArray.get(getOpsId(), 0.0);
    }

    @Override
    public void bindCursor(Cursor cursor) {
        mCpuArray.clear();
        mMemoryArray.clear();
        mPriceArray.clear();
        // The do-while reads the current row before advancing, so the cursor must already be on
        // its first row.
        do {
            int configId = CpuOps.getId(cursor);
            mCpuArray.put(configId, CpuOps.getCpu(cursor));
            int megabytes = CpuOps.getMemory(cursor);
            // Memory text is formatted once at bind time: 2048 MB becomes the GB string with 2,
            // and 512 stays in the MB string.
            mMemoryArray.put(configId, Numbers.formatMemory(getResources(), megabytes,
                    R.string.memory_mb, R.string.memory_gb));
            mPriceArray.put(configId, CpuOps.getPrice(cursor));
        } while (cursor.moveToNext());
        // Max is the last index: four options give positions 0 to 3.
        mSlider.setMax(mCpuArray.size() - 1);
        mSlider.setProgress(mCpuArray.indexOfKey(mCurrentConfigId));
        mSlider.setEnabled(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int configId = mCpuArray.keyAt(progress);
        mCpuName.setText(getResources().getString(R.string.cpu_format, mCpuArray.get(configId)));
        mMemory.setText(mMemoryArray.get(configId));
        // Changes made in code, such as setProgress, only refresh the labels.
        if (fromUser && mOpsChangeListener != null) {
            mOpsChangeListener.onCpuOpsChanged(configId, mPriceArray.get(configId));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface OnVdsOpsChangeListener {

        public void onCpuOpsChanged(int configId, double price);
    }
}
