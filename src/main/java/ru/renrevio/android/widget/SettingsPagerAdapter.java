/*
 * Supplies the pages of the VDS settings screen: VDS settings, OS settings, then notification
 * settings. Each page is created with its own copy of a bundle holding the server id under
 * "server_id". The titles list sets both the page count and the page titles, and every position
 * from 2 upward gives the notification page.
 */
package ru.renrevio.android.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import ru.renrevio.android.fragment.settings.NtfSettingsFragment;
import ru.renrevio.android.fragment.settings.OsSettingsFragment;
import ru.renrevio.android.fragment.settings.VdsSettingsFragment;

/**
 * Адаптер, используемый в представлении настроек VDS
 *
 */
public class SettingsPagerAdapter extends FragmentStatePagerAdapter {

    /** Контекст */
    private final Context mContext;

    /** Начальные аргументы фрагментов */
    private final Bundle mInitArgs;

    /** Список заголовков страниц */
    private final List<String> mTitles;

    public SettingsPagerAdapter(Context context,
                                FragmentManager fragmentManager,
                                long vdsId,
                                List<String> titles) {

        super(fragmentManager);

        mContext = context;
        mInitArgs = new Bundle();
        mInitArgs.putLong("server_id", vdsId);
        // The list is kept by reference, so changing it alters getCount and getPageTitle; the
        // pager sees that only after notifyDataSetChanged.
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Each fragment gets a new copy of the arguments, so one page changing its bundle does not
        // affect the shared template or the other pages.
        return position == 0
               ? Fragment.instantiate(
                       mContext,
                       VdsSettingsFragment.class.getName(),
                       new Bundle(mInitArgs)
                )
               : position == 1
                       ? Fragment.instantiate(
                               mContext,
                               OsSettingsFragment.class.getName(),
                               new Bundle(mInitArgs)
                       )
                       : Fragment.instantiate(
                               mContext,
                               NtfSettingsFragment.class.getName(),
                               new Bundle(mInitArgs)
                       );
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

}
