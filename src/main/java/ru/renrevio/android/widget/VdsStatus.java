package ru.renrevio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.Vds;

/**
 * VDS статус
 */
public class VdsStatus extends ImageView {

    public VdsStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shows the off icon until setStatus is called.
        setImageResource(R.drawable.ic_vds_off);
    }

    /**
     * Установка статуса VDS
     *
     * @param status     Статус VDS
     * @param isSelected {@code true} - если VDS выбран, иначе {@code false}.
     */
    public void setStatus(Vds.Status status, boolean isSelected) {
        // Any status other than ON, including null, shows an off icon.
        setImageResource(isSelected
                         ? status == Vds.Status.ON
                           ? R.drawable.ic_vds_on_selected
                           : R.drawable.ic_vds_off_selected
                         : status == Vds.Status.ON
                           ? R.drawable.ic_vds_on
                           : R.drawable.ic_vds_off
        );
    }

}
