/*
 * Tests the backup screen of server 101 ("web"), reached from the main menu after a stored login.
 * Tests change the test server's snapshots and then relaunch the activity with its own intent,
 * because the list only picks up changes on a fresh load. The act helper drives one snapshot
 * through tap, menu, confirmation and the in-process state until the work is done.
 * transitionMillis is shared server state, so the test that shortens it restores 3000 in a finally
 * block.
 */
package ru.renrevio.android.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import ru.renrevio.android.AppTestCase;
import ru.renrevio.android.R;
import ru.renrevio.android.fragment.backup.ActionConfirmPopup;
import ru.renrevio.android.fragment.backup.BackupMenuFragment;
import ru.renrevio.android.view.SnapshotListItem;
import stub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackupActivityTest extends AppTestCase {

    /**
     * Replaced by relaunch, together with mList.
     */
    private BackupActivity mBackup;
    /**
     * The container holding one SnapshotListItem per snapshot; it has to be looked up again after
     * every relaunch.
     */
    private ViewGroup mList;

    @Before
    public void openBackupsOfWebFromMainMenu() throws Exception {
        storeLogin();
        final MainActivity main = launch(MainActivity.class, null);
        // The backup menu item is clicked only after the active server's details have loaded.
        waitUntil("the details", () -> "web".equals(main.getActionBar().getTitle()));
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_backup));
        mBackup = next(main, BackupActivity.class);
        mList = (ViewGroup) mBackup.findViewById(R.id.snapshot_list);
    }

    @Test
    public void listShowsDiskPriceAndRefreshesWhileInProcess() throws Exception {
        final View screen = mBackup.findViewById(R.id.fmt_backup);
        waitUntil("the disk's backup price", () -> texts(screen).contains("30,00 руб./мес."));
        waitUntil("no snapshots yet", () -> mBackup.findViewById(R.id.lay_snapshots).getVisibility() == View.GONE);

        // Snapshots added now are not seen by the open screen, so it is relaunched.
        ApiServer.Vds web = sServer.vds(101);
        web.snapshots.add(snapshot(9101, "done", false));
        web.snapshots.add(snapshot(9102, "process", false));
        relaunch();
        waitUntil("two snapshots, one in process", () -> mList.getChildCount() == 2 && inProcess() == 1);
        List<String> texts = texts(item(0));
        assertTrue(texts.toString(), texts.containsAll(List.of("Диск 1", "20 ГБ", "30,00 руб./мес.")));
        // The snapshot in process switches to done once the server's transition time has passed.
        waitUntil("the work done", () -> mList.getChildCount() == 2 && inProcess() == 0);
    }

    @Test
    public void createdSnapshotShowsInProcessThenDone() throws Exception {
        waitUntil("the disks", () -> mBackup.findViewById(R.id.btn_create_snapshot).isEnabled()
                && texts(mBackup.findViewById(R.id.fmt_backup)).contains("30,00 руб./мес."));
        mBackup.findViewById(R.id.btn_create_snapshot).performClick();
        // A new snapshot appears at once in process, labelled with the creation text.
        waitUntil("the snapshot in process", () -> mList.getChildCount() == 1 && item(0).inProcess()
                && texts(item(0)).contains("Создание копии…"));
        // The server records the snapshot against disk 501, the disk the screen showed.
        assertEquals(501, sServer.vds(101).snapshots.get(0).diskId);
        waitUntil("the snapshot done", () -> mList.getChildCount() == 1 && !item(0).inProcess());
    }

    @Test
    public void snapshotIsMountedUnmountedRestoredAndDeleted() throws Exception {
        // A shorter transition keeps the four actions quick, and finally puts the default back for
        // later tests.
        sServer.transitionMillis = 1500;
        try {
            sServer.vds(101).snapshots.add(snapshot(9101, "done", false));
            relaunch();
            act("Подключить", "Подключение копии…");
            assertTrue(sServer.vds(101).snapshots.get(0).mounted);
            act("Отключить", "Отключение копии…");
            assertFalse(sServer.vds(101).snapshots.get(0).mounted);
            act("Восстановить", "Восстановление из копии…");
            // Deleting has no in-process state to wait for, so the test waits for the server's
            // list to be empty.
            act("Удалить", null);
            waitUntil("deleted", () -> sServer.vds(101).snapshots.isEmpty());
        } finally {
            sServer.transitionMillis = 3000;
        }
    }

    /**
     * Taps the snapshot, picks the action in its menu and confirms it; the snapshot shows the work in
     * process until it is done.
     */
    private void act(final String action, final String process) throws Exception {
        // The item must be idle before it is tapped, because the previous action may still be
        // finishing.
        waitUntil("the snapshot", () -> mList.getChildCount() == 1 && !item(0).inProcess());
        item(0).performClick();
        final DialogFragment[] menu = new DialogFragment[1];
        waitUntil("the menu", () -> (menu[0] = (DialogFragment) mBackup.getSupportFragmentManager()
                .findFragmentByTag(BackupMenuFragment.class.getName())) != null && menu[0].getDialog() != null);
        ListView actions = (ListView) menu[0].getDialog().findViewById(R.id.list);
        // Menu items are matched by their string value; if none matches, nothing is clicked.
        for (int i = 0; i < actions.getCount(); i++) {
            if (action.equals(actions.getItemAtPosition(i))) {
                shadowOf(actions).performItemClick(i);
            }
        }
        confirm(mBackup, ActionConfirmPopup.class);
        if (process != null) {
            // Both the in-process flag and the given text are required before waiting for the work
            // to end.
            waitUntil(process, () -> mList.getChildCount() == 1 && item(0).inProcess() && texts(item(0)).contains(process));
            waitUntil("the work done", () -> mList.getChildCount() == 1 && !item(0).inProcess());
        }
    }

    private void relaunch() throws Exception {
        // The old intent is reused so that the new activity opens the same server's backups.
        mBackup = launch(BackupActivity.class, mBackup.getIntent());
        mList = (ViewGroup) mBackup.findViewById(R.id.snapshot_list);
    }

    /**
     * Counts the list's items that show work in process, for example 1 of 2 while 9102 is
     * "process".
     */
    private int inProcess() {
        int count = 0;
        for (int i = 0; i < mList.getChildCount(); i++) {
            count += item(i).inProcess() ? 1 : 0;
        }
        return count;
    }

    private SnapshotListItem item(int position) {
        return (SnapshotListItem) mList.getChildAt(position);
    }

    /**
     * Builds a snapshot on disk 501 ending five seconds from now; a size of 20480 shows as "20 ГБ"
     * and a price of 30 shows as "30,00 руб./мес.".
     */
    private static ApiServer.Snapshot snapshot(long id, String status, boolean mounted) {
        ApiServer.Snapshot snapshot = new ApiServer.Snapshot();
        snapshot.id = id;
        snapshot.diskId = 501;
        snapshot.name = "vda";
        snapshot.caption = "web Диск 1";
        snapshot.size = 20480;
        snapshot.price = 30;
        snapshot.status = status;
        snapshot.mounted = mounted;
        snapshot.until = System.currentTimeMillis() + 5000;
        return snapshot;
    }
}
