/*
 * Lets the user choose an operating system for one VDS and start a reinstall. Loading takes two
 * steps: the VDS row is read for its canonical OS name, and only then is the OS-operations list
 * loaded. That list fills the spinner, preselects the entry whose canonical name matches, and
 * records each row's ops id against its OS id. The reinstall button opens a confirmation popup
 * with the OS id mapped from the selected spinner item.
 */
package ru.renrevio.android.fragment.settings;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.Spinner;

import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.OsOps;
import ru.renrevio.android.sqlite.scheme.Vds;
import ru.renrevio.android.utils.OsIcon;
import ru.renrevio.android.widget.OsSpinnerAdapter;

@InjectLayout(R.layout.fmt_system_settings)
public class OsSettingsFragment extends AutoInjectFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener {

    @InjectView(R.id.os_spinner)
    private Spinner mOsSpinner;

    @InjectView(R.id.btn_reinstall)
    private Button mReinstallButton;

    private CursorAdapter mOsSpinnerAdapter;

    private long mVdsId;

    private String mVdsOsName;

    /**
     * Maps OsOps.getId to OsOps.getOsId for each listed row; it is rebuilt on every list load.
     */
    private final SparseIntArray mOsArray = new SparseIntArray();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mVdsId = getArguments().getLong("server_id");

        mOsSpinnerAdapter = new OsSpinnerAdapter(getActivity().getApplicationContext());
        mOsSpinner.setAdapter(mOsSpinnerAdapter);
        // Stays disabled until the OS list arrives with at least one row.
        mOsSpinner.setEnabled(false);

        getLoaderManager().initLoader(R.id.vds_details_loader, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        mReinstallButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        mReinstallButton.setOnClickListener(null);

        super.onPause();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other id returns null.
        Loader<Cursor> loader = null;

        if (id == R.id.os_ops_loader) {
            loader = new CursorLoader(getActivity().getApplicationContext(),
                    OsOps.URI, null, null, null, null);
        } else if (id == R.id.vds_details_loader) {
            // Чтобы узнать текущую операционную систему
            // запрашиваем данные из таблицы vds по её id
            loader = new CursorLoader(getActivity().getApplicationContext(),
                    ContentUris.withAppendedId(Vds.URI, mVdsId), null, null, null, null);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();

        if (id == R.id.os_ops_loader) {
            mOsSpinnerAdapter.swapCursor(data);

            // Чистим array
            mOsArray.clear();

            // Цикл для перебора всех возможных ОС и запоминания их osops_id
            if (data.moveToFirst()) {
                do {
                    // Keys and values are ints; onClick casts the spinner's long item id to int to
                    // look it up.
                    mOsArray.put(OsOps.getId(data), OsOps.getOsId(data));

                    // If several rows match, the last match stays selected.
                    if (TextUtils.equals(mVdsOsName, OsIcon.getCanonicalOsName(OsOps.getOsName(data)))) {
                        // osName выбранного сервера совпадает с текущей osName в списке
                        // выбираем её в списке в качестве отображаемой по умолчанию
                        mOsSpinner.setSelection(data.getPosition());
                    }
                }
                while (data.moveToNext());
                mOsSpinner.setEnabled(true);
            }
        } else if (id == R.id.vds_details_loader) {
            if (data.moveToFirst()) {
                // Set before the list loader starts, so each row's comparison has a value;
                // initLoader creates the list loader only once per id.
                mVdsOsName = OsIcon.getCanonicalOsName(Vds.getOsName(data));
                // Данные запрошены, теперь запрашиваем список доступных ОС
                getLoaderManager().initLoader(R.id.os_ops_loader, null, this);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the cursor is released; mOsArray keeps its entries.
        mOsSpinnerAdapter.swapCursor(null);
    }

    @Override
    public void onClick(View v) {
        // Nothing is asked until a listed system is selected.
        if (v == mReinstallButton && mOsArray.indexOfKey((int) mOsSpinner.getSelectedItemId()) >= 0) {
            // Показываем диалог подтверждения переустановки операционной системы
            final AskReinstallPopup popup = AskReinstallPopup.newInstance(
                    mOsArray.get((int) mOsSpinner.getSelectedItemId()));
            // Tagged with the popup's class name.
            popup.show(getFragmentManager(), AskReinstallPopup.class.getName());
        }
    }
}
