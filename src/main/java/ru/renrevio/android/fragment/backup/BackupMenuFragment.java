/*
 * Shows the snapshot actions allowed by a bit-flag mask and, when one is picked, opens
 * ActionConfirmPopup for it and closes itself. newInstance stores the mask and snapshot id in the
 * arguments. onCreateDialog inflates the menu layout and injects mListView, and onActivityCreated
 * then fills that list, so the dialog must be built first. mActions maps each shown label back to
 * its flag so the click handler can recover the action code from the clicked text.
 */
package ru.renrevio.android.fragment.backup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.DialogFragment;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixbetro.android.inject.InjectView;
import com.ixbetro.android.inject.ViewInjector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.renrevio.android.R;

/**
 * Меню действий над копиями
 */
public class BackupMenuFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Названия действий по их флагам
     */
    private static SparseIntArray ACTION_NAME = new SparseIntArray(4);

    static {
        // Each key is a single bit tested against the mask with AND. The value 4 is also what
        // BackupFragment treats as unmount.
        ACTION_NAME.put(2, R.string.mount);
        ACTION_NAME.put(4, R.string.unmount);
        ACTION_NAME.put(8, R.string.restore);
        ACTION_NAME.put(16, R.string.delete);
    }

    /**
     * Список действий
     */
    @InjectView(R.id.list)
    private ListView mListView;

    /**
     * Доступные действия
     */
    private final Map<String, Integer> mActions = new HashMap<>();

    /**
     * Создание диалогового окна
     *
     * @param snapshotId идентификатор копии
     * @param flags      флаги доступных действий
     */
    public static BackupMenuFragment newInstance(long snapshotId, int flags) {
        BackupMenuFragment popup = new BackupMenuFragment();
        Bundle args = new Bundle();
        args.putInt("flags", flags);
        args.putLong(BaseColumns._ID, snapshotId);
        popup.setArguments(args);
        return popup;
    }

    /**
     * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fmt_snapshot_menu, null);
        // This fills mListView from the inflated view; onActivityCreated relies on it being set
        // here.
        ViewInjector.inject(this, view);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    /**
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<String> actions = new ArrayList<>();
        // A missing "flags" argument reads as 0, which matches no bit and leaves the list empty.
        int flags = getArguments().getInt("flags");
        // доступные действия
        for (int i = 0, size = ACTION_NAME.size(); i < size; ++i) {
            // SparseIntArray iterates keys in ascending order, so labels appear as mount, unmount,
            // restore, delete. For flags 18 (2|16), 2&18=2 adds mount, 4 and 8 give 0, and
            // 16&18=16 adds delete.
            if ((ACTION_NAME.keyAt(i) & flags) != 0) {
                String name = getString(ACTION_NAME.valueAt(i));
                actions.add(name);
                // The label is the lookup key, so the click handler can map the clicked text back
                // to its flag.
                mActions.put(name, ACTION_NAME.keyAt(i));
            }
        }
        // установка адаптера
        mListView.setAdapter(new ArrayAdapter<>(
                getActivity().getApplicationContext(),
                R.layout.li_snapshot_action,
                R.id.text,
                actions
        ));
    }

    /**
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // The click listener is attached only while the fragment is resumed, and onPause removes
        // it.
        mListView.setOnItemClickListener(this);
    }

    /**
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        mListView.setOnItemClickListener(null);
        super.onPause();
    }

    /**
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick
     * (android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked text is the localized label, and mActions turns it back into the flag value
        // sent as the action code. The menu is then dismissed, so only the confirm dialog remains.
        String name = String.valueOf(parent.getAdapter().getItem(position));
        // диалоговое окно подтверждения действия
        ActionConfirmPopup.newInstance(
                getArguments().getLong(BaseColumns._ID),
                mActions.get(name),
                name
        ).show(getFragmentManager(), ActionConfirmPopup.class.getName());
        // закрываем диалоговое окно
        dismiss();
    }
}
