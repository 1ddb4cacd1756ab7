/*
 * Supplies a ViewPager with two load-chart pages, CPU load first and traffic load second, as
 * fragments that a state pager adapter may destroy and later rebuild from saved state.
 */
package ru.renrevio.android.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ru.renrevio.android.fragment.main.CpuLoadFragment;
import ru.renrevio.android.fragment.main.TrafficLoadFragment;

/**
 * Адаптер графика загруженности VDS
 *
 */
public class ChartPagerAdapter extends FragmentStatePagerAdapter {

    public ChartPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the traffic fragment; getCount limits positions to 0 and
        // 1.
        return position == 0 ? new CpuLoadFragment() : new TrafficLoadFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

}
