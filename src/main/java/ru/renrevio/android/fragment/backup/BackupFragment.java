package ru.renrevio.android.fragment.backup;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixbetro.android.Android;
import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import ru.renrevio.android.R;
import ru.renrevio.android.loader.AddSnapshotLoader;
import ru.renrevio.android.loader.SnapshotActionLoader;
import ru.renrevio.android.loader.SnapshotListLoader;
import ru.renrevio.android.sqlite.Snapshot;
import ru.renrevio.android.sqlite.scheme.VdsHdd;
import ru.renrevio.android.utils.Numbers;
import ru.renrevio.android.view.HddSpinnerItem;
import ru.renrevio.android.view.SnapshotList;
import ru.renrevio.android.view.SnapshotListItem;
import ru.renrevio.android.widget.HddSpinnerAdapter;

/**
 * Страница управления резервными копиями
 */
@InjectLayout(R.layout.fmt_backup)
public class BackupFragment extends AutoInjectFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Период автоматической перезагрузки списка снапшотов
     */
    private static final long RELOAD_SNAPSHOT_LIST_INTERVAL = 1000 * 10;

    /**
     * Список дисков
     */
    @InjectView(R.id.hdd_spinner)
    private Spinner mHddSpinner;

    /**
     * Список бэкапов
     */
    @InjectView(R.id.snapshot_list)
    private SnapshotList mSnapshotList;

    /**
     * Адаптер для списка дисков
     */
    private CursorAdapter mHddSpinnerAdapter;

    /**
     * Цена копии за месяц
     */
    @InjectView(R.id.snapshot_price)
    private TextView mSnapshotPrice;

    /**
     * Кнопка создания копии
     */
    @InjectView(R.id.btn_create_snapshot)
    private View mCreateSnapshotButton;

    /**
     * Обработчик отложенных событий
     */
    private final Handler mHandler = new Handler();

    /**
     * Идентификатор сервера
     */
    private long mServerId;

    /**
     * Аргумент для передачи действия над снапшотом
     */
    private static final String ARG_ACTION = "action";

    /**
     * Вью для списка снапшотов
     */
    @InjectView(R.id.lay_snapshots)
    private View mSnapshotsLayout;

    /**
     * Команда периодической перезагрузки списка снапшотов
     */
    private final Runnable mReloadSnapshotListCmd = new Runnable() {
        // A reload is pending at most once: onSnapshotListLoaded may post this command again after
        // every load.
        @Override
        public void run() {
            // This drops any other queued copy of this command before the snapshot list loader
            // restarts.
            mHandler.removeCallbacks(this);
            // запускаем лоадер списка копий
            getLoaderManager().restartLoader(R.id.snapshot_list_loader, null, BackupFragment.this);
        }
    };

    /**
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // идентификатор сервера
        if (getArguments() == null) {
            // The server id comes from the fragment arguments when present, otherwise from the
            // activity intent. It is 0 when the extra is absent in either case.
            mServerId = getActivity().getIntent().getLongExtra("server_id", 0);
        } else {
            mServerId = getArguments().getLong("server_id", 0);
        }
        // устанавливаем адаптер для списка дисков
        mHddSpinnerAdapter = new HddSpinnerAdapter(getActivity().getApplicationContext());
        // The adapter must exist before the disk loader starts, because onLoadFinished swaps the
        // cursor straight into it.
        mHddSpinner.setAdapter(mHddSpinnerAdapter);
        // запускаем лоадер списка дисков
        getLoaderManager().initLoader(R.id.hdd_list_loader, null, this);
        // запускаем лоадер списка копий
        getLoaderManager().initLoader(R.id.snapshot_list_loader, null, this);
    }

    /**
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        // Listeners are attached only while resumed and are cleared in onPause, so a paused screen
        // handles no selections or clicks.
        super.onResume();
        // переключатель выбранного диска
        mHddSpinner.setOnItemSelectedListener(this);
        // обработчик кнопки создания снапшота
        mCreateSnapshotButton.setOnClickListener(this);
        // обработчик кликов по снапшотам
        mSnapshotList.setOnItemClickListener(mListItemClickListener);
    }

    /**
     * Обработчик нажатия на список снапшотов
     */
    private final View.OnClickListener mListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Items that are still in process open no menu. Only finished snapshots offer actions,
            // filtered by their flags.
            SnapshotListItem item = (SnapshotListItem) v;
            if (!item.inProcess()) {
                BackupMenuFragment.newInstance(item.getId(), item.getFlags()).show(getFragmentManager(), BackupMenuFragment.class.getName());
            }
        }
    };

    /**
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        mHddSpinner.setOnItemSelectedListener(null);
        mCreateSnapshotButton.setOnClickListener(null);
        mSnapshotList.setOnItemClickListener(null);
        super.onPause();
    }

    /**
     * @see android.support.v4.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        // убираем запущенный автоматически лоадер списка снапшотов
        mHandler.removeCallbacks(mReloadSnapshotListCmd);
        // The pending reload is dropped here. A new one is scheduled only when the snapshot list
        // finishes loading again.
        super.onStop();
    }

    /**
     * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // лоадер списка дисков сервера
        if (id == R.id.hdd_list_loader) {
            // Lists only the disks of this server. mServerId is set in onActivityCreated before
            // any loader starts.
            return new CursorLoader(getActivity().getApplicationContext(),
                    VdsHdd.URI,
                    null,
                    "server_id=?",
                    new String[]{String.valueOf(mServerId)},
                    null
            );
        }
        // лоадер заказа копии
        else if (id == R.id.add_snapshot_loader) {
            // The disk id is read from the spinner when the loader is created. Because onClick
            // restarts the loader, each order uses the current selection.
            return new AddSnapshotLoader(getActivity().getApplicationContext(),
                    mServerId,
                    mHddSpinner.getSelectedItemId()
            );
        }
        // лоадер списка копий
        else if (id == R.id.snapshot_list_loader) {
            return new SnapshotListLoader(getActivity().getApplicationContext(), mServerId);
        }
        // лоадер операции над снапшотом
        else if (id == R.id.snapshot_action_loader) {
            // The args come only from onBackupMenuItemSelected, and these keys must match the ones
            // put there.
            return new SnapshotActionLoader(
                    getActivity().getApplicationContext(),
                    mServerId,
                    args.getLong(BaseColumns._ID),
                    args.getInt(ARG_ACTION),
                    args.getBoolean("mounted")
            );
        }
        // An unknown id gets no loader.
        return null;
    }

    /**
     * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, java.lang.Object)
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The cursors from the order and action loaders are not used. Their completion only
        // triggers a reload of the snapshot list.
        if (loader.getId() == R.id.hdd_list_loader) {
            // передаем курсор в адаптер
            mHddSpinnerAdapter.swapCursor(cursor);
            // активируем список, только если он содержит больше одного элемента
            mHddSpinner.setEnabled(cursor.getCount() > 1);
        } else if (loader.getId() == R.id.add_snapshot_loader) {
            // перезапускаем лоадер списка снапшотов
            getLoaderManager().restartLoader(R.id.snapshot_list_loader, null, this);
        } else if (loader.getId() == R.id.snapshot_list_loader) {
            // вывод списка снапшотов
            onSnapshotListLoaded(cursor);
        } else if (loader.getId() == R.id.snapshot_action_loader) {
            // перезагрузка списка копий
            getLoaderManager().restartLoader(R.id.snapshot_list_loader, null, this);
        }
    }

    /**
     * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content.Loader)
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the disk and snapshot list loaders hand cursors to views, so only those need
        // releasing.
        if (loader.getId() == R.id.hdd_list_loader) {
            // очищаем список
            mHddSpinnerAdapter.swapCursor(null);
        } else if (loader.getId() == R.id.snapshot_list_loader) {
            // очищаем список снапшотов
            mSnapshotList.bindCursor(null);
        }
    }

    /**
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // выводим цену копии в соответствии с выбранным диском
        mSnapshotPrice.setText(getString(R.string.price_month_format,
                (Numbers.formatCurrency(((HddSpinnerItem) view).getBackupPrice(), "")))
        );
    }

    /**
     * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // заказываем копию
        if (v == mCreateSnapshotButton) {
            // The button stays disabled until onSnapshotListLoaded re-enables it, and that happens
            // only when the reloaded list has rows.
            mCreateSnapshotButton.setEnabled(false);
            // restartLoader instead of initLoader makes every click start a fresh order instead of
            // reusing the previous result.
            getLoaderManager().restartLoader(R.id.add_snapshot_loader, null, this);
        }
    }

    /**
     * Обработчик выбора действия над резервной копией
     *
     * @param snapId идентификатор снапшота
     * @param action действие с резервной копией
     */
    public void onBackupMenuItemSelected(long snapId, int action) {
        // заказываем/удаляем копию или монтируем/размонтируем резервную копию
        Bundle bundle = new Bundle();
        // These keys must match the ones read for R.id.snapshot_action_loader in onCreateLoader.
        bundle.putLong(BaseColumns._ID, snapId);
        bundle.putInt(ARG_ACTION, action);
        // 4 - размонтирование копии
        bundle.putBoolean("mounted", action == 4);
        // A restart ensures that repeated actions, even on the same snapshot, each run a new
        // request.
        getLoaderManager().restartLoader(R.id.snapshot_action_loader, bundle, this);
    }

    /**
     * Вывод списка снапшотов
     *
     * @param cursor курсор списка снапшотов
     */
    private void onSnapshotListLoaded(Cursor cursor) {
        // An empty list hides the whole snapshot section and leaves the create button as it was.
        if (cursor.moveToFirst()) {
            mSnapshotsLayout.setVisibility(View.VISIBLE);
            // активируем кнопку создания копии
            mCreateSnapshotButton.setEnabled(true);
            // передаем курсор в список
            mSnapshotList.bindCursor(cursor);
            // перезагружаем список снапшотов автоматически, срабатывает только если установлено соединение
            if (Android.isNetworkAvailable(getActivity().getApplicationContext()) && cursor.moveToFirst()) {
                // The scan stops at the first snapshot that is not DONE. Each load therefore
                // schedules at most one reload, 10,000 ms later. Reloads keep repeating while any
                // snapshot is unfinished and the network is available.
                do {
                    // если хотя бы у одного снапшота находится в процессе выполнения
                    // запускаем таймер повторной загрузки списка снапшотов
                    if (Snapshot.getStatus(cursor) != Snapshot.Status.DONE) {
                        mHandler.postDelayed(mReloadSnapshotListCmd, RELOAD_SNAPSHOT_LIST_INTERVAL);
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } else {
            mSnapshotsLayout.setVisibility(View.GONE);
        }
    }
}
