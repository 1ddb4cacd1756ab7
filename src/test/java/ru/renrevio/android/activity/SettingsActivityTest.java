/*
 * Drives the settings screen of server 101 ("web") end to end against the stub API server, opened
 * from the main screen's menu in the setup. Each test edits one settings page (server, OS or
 * notifications), then checks both the stub server's record and what the app shows or stores. The
 * helpers share one order: find a page only once its fragment has a view and no running loaders,
 * act on it, then wait for the loader popup to close before the next action, since that popup
 * blocks the screen. Saves may raise a confirmation popup, which save() accepts only when it
 * appears.
 */
package ru.renrevio.android.activity;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ru.renrevio.android.AppTestCase;
import ru.renrevio.android.R;
import ru.renrevio.android.fragment.LoaderPopup;
import ru.renrevio.android.fragment.settings.AskReinstallPopup;
import ru.renrevio.android.fragment.settings.DeleteVdsConfirmPopup;
import ru.renrevio.android.fragment.settings.NtfSettingsFragment;
import ru.renrevio.android.fragment.settings.OsSettingsFragment;
import ru.renrevio.android.fragment.settings.SaveConfirmPopup;
import ru.renrevio.android.fragment.settings.VdsSettingsFragment;
import ru.renrevio.android.sqlite.scheme.VdsDetails;
import ru.renrevio.android.view.NtfInput;
import stub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTestCase {

    /**
     * The settings screen under test, set in the setup and used by every test and by the
     * one-argument page() overload.
     */
    private SettingsActivity mSettings;

    private MainActivity mMain;

    /**
     * The setup waits for both the name field and the two rows of ip_list, so the tests start from
     * a fully loaded server page; the address test counts rows from that 2.
     */
    @Before
    public void openSettingsOfWebFromMainMenu() throws Exception {
        storeLogin();
        mMain = launch(MainActivity.class, null);
        waitUntil("the details", () -> "web".equals(mMain.getActionBar().getTitle()));
        // clickMenuItem returns whether the menu item was handled, so a missing settings item
        // fails here rather than in next().
        assertTrue(shadowOf(mMain).clickMenuItem(R.id.action_settings));
        mSettings = next(mMain, SettingsActivity.class);
        final View page = page(VdsSettingsFragment.class);
        waitUntil("the settings", () -> "web".equals(((EditText) page.findViewById(R.id.vds_name)).getText().toString())
                && ((ViewGroup) page.findViewById(R.id.ip_list)).getChildCount() == 2);
    }

    @Test
    public void renameShowsNewNameInDetails() throws Exception {
        View page = page(VdsSettingsFragment.class);
        ((EditText) page.findViewById(R.id.vds_name)).setText("www");
        // Saving goes through save(), which accepts the confirmation popup if the save raises one.
        save(mSettings, page);
        // Both the server record and the locally stored details row must carry the new name, so
        // this checks the local copy as well as the request.
        waitUntil("the new name", () -> "www".equals(sServer.vds(101).name) && "www".equals(storedName()));
    }

    @Test
    public void changingPlanAndChannelAsksAndSaves() throws Exception {
        View page = page(VdsSettingsFragment.class);
        // Slider progress and server ids are one apart in these expectations: progress 3 becomes
        // configId 4 and progress 2 becomes channelId 3.
        drag(page.findViewById(R.id.vds_config_slider).findViewById(R.id.slider), 3);
        drag(page.findViewById(R.id.channel_slider).findViewById(R.id.slider), 2);
        save(mSettings, page);
        waitUntil("the new plan", () -> sServer.vds(101).configId == 4 && sServer.vds(101).channelId == 3);
        waitUntil("the details", () -> texts(page).contains("Процессор: 4 x 2.4 GHz"));
        // The loader popup must close before the name field is touched again, or the click below
        // could land while the screen is blocked.
        idle(mSettings);

        // A rename after that needs no reboot.
        ((EditText) page.findViewById(R.id.vds_name)).setText("www");
        waitUntil("the save pane", () -> page.findViewById(R.id.save_pane).isShown());
        page.findViewById(R.id.btn_save).performClick();
        // Running the main looper lets any popup the click posts appear before the check that none
        // did.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No SaveConfirmPopup means a save with only a new name goes straight through, unlike the
        // plan change above.
        assertNull(mSettings.getSupportFragmentManager().findFragmentByTag(SaveConfirmPopup.class.getName()));
        waitUntil("the new name", () -> "www".equals(sServer.vds(101).name));
    }

    @Test
    public void disksAreResizedAddedAndDeleted() throws Exception {
        // The disk list is looked up once and its child count is read as the live number of disk
        // rows.
        final ViewGroup disks = (ViewGroup) page(VdsSettingsFragment.class).findViewById(R.id.hdd_list);
        page(VdsSettingsFragment.class).findViewById(R.id.btn_add_hdd).performClick();
        // Adding a disk is sent at once: both the on-screen rows and the server's disk list grow
        // to two without a save.
        waitUntil("a second disk", () -> disks.getChildCount() == 2 && sServer.vds(101).disks.size() == 2);
        idle(mSettings);

        // The new disk is child 1; its progress 2 is expected to become configId 3 after the save.
        drag(disks.getChildAt(1).findViewById(R.id.slider), 2);
        save(mSettings, page(VdsSettingsFragment.class));
        waitUntil("the resized disk", () -> sServer.vds(101).disks.get(1).configId == 3);
        idle(mSettings);

        // The first disk row has no visible delete button, so only added disks can be removed.
        assertFalse(disks.getChildAt(0).findViewById(R.id.btn_delete_hdd).isShown());
        disks.getChildAt(1).findViewById(R.id.btn_delete_hdd).performClick();
        waitUntil("one disk", () -> disks.getChildCount() == 1 && sServer.vds(101).disks.size() == 1);
    }

    @Test
    public void addressesAreAddedAndDeleted() throws Exception {
        View page = page(VdsSettingsFragment.class);
        final ViewGroup addresses = (ViewGroup) page.findViewById(R.id.ip_list);
        page.findViewById(R.id.btn_add_ipv4).performClick();
        // Each added address adds one row to ip_list and one entry to the server's list of that
        // family: 2 rows become 3, then 4.
        waitUntil("a new IPv4", () -> addresses.getChildCount() == 3 && sServer.vds(101).ipv4.size() == 2);
        idle(mSettings);
        page.findViewById(R.id.btn_add_ipv6).performClick();
        waitUntil("a new IPv6", () -> addresses.getChildCount() == 4 && sServer.vds(101).ipv6.size() == 2);
        idle(mSettings);

        addresses.getChildAt(0).findViewById(R.id.btn_delete_ip).performClick();
        waitUntil("the address gone", () -> addresses.getChildCount() == 3
                && !sServer.vds(101).ipv4.contains("198.18.0.5"));
        assertFalse(texts(addresses).contains("198.18.0.5"));
    }

    @Test
    public void reinstallingOsReturnsToMainWithServerReinstalling() throws Exception {
        View page = page(OsSettingsFragment.class);
        final Spinner os = (Spinner) page.findViewById(R.id.os_spinner);
        // The spinner is filled by a loader, so the test waits for its four systems before picking
        // one.
        waitUntil("the systems", () -> os.getAdapter() != null && os.getAdapter().getCount() == 4);
        // Spinner position 2 is expected to become osId 3 on the server.
        os.setSelection(2);
        page.findViewById(R.id.btn_reinstall).performClick();
        confirm(mSettings, AskReinstallPopup.class);
        // After the reinstall is confirmed the settings screen hands over to the main screen,
        // which must show the status overlay fragment with the reinstalling text.
        final MainActivity main = next(mSettings, MainActivity.class);
        assertEquals(3, sServer.vds(101).osId);
        waitUntil("the status overlay", () -> main.getSupportFragmentManager().findFragmentById(R.id.fmt_vds_status) != null
                && texts(main.findViewById(R.id.fmt_vds_status)).contains("Операционная система переустанавливается"));
    }

    @Test
    public void deletingServerReturnsToMainWithoutIt() throws Exception {
        page(VdsSettingsFragment.class).findViewById(R.id.btn_delete_server).performClick();
        confirm(mSettings, DeleteVdsConfirmPopup.class);
        MainActivity main = next(mSettings, MainActivity.class);
        final ListView servers = (ListView) main.findViewById(R.id.vds_list);
        // Of the two servers only 102 is left in the list, and the stub server no longer has 101.
        waitUntil("one server left", () -> servers.getCount() == 1 && servers.getItemIdAtPosition(0) == 102);
        assertNull(sServer.vds(101));
    }

    @Test
    public void smsAlertsWithConfirmedPhoneAreSavedAndShownAgain() throws Exception {
        final View page = page(NtfSettingsFragment.class);
        // toggle() clicks only when the switch differs, so this turns SMS alerts on whatever the
        // starting state.
        toggle(page, R.id.sms_ntf_switcher, true);
        final NtfInput phone = (NtfInput) page.findViewById(R.id.phone_input);
        phone.setText("+79990001122");
        final String saved = mSettings.getString(R.string.settings_has_been_saved);
        // Error texts come from the error_codes array indexed by the API error code, so BAD_PARAM
        // picks the text shown for an unconfirmed phone.
        final String unconfirmed = mSettings.getResources().getStringArray(R.array.error_codes)[ApiServer.BAD_PARAM];
        page.findViewById(R.id.btn_save).performClick();
        waitUntil("the refusal of a phone not confirmed", () -> ShadowToast.showedToast(unconfirmed));
        idle(mSettings);
        // The refused save must not also report success.
        assertFalse(ShadowToast.showedToast(saved));

        // The phone input's own button asks for a confirmation code, which reveals the code input.
        phone.findViewById(R.id.button).performClick();
        final NtfInput code = (NtfInput) page.findViewById(R.id.code_input);
        waitUntil("the code input", () -> code.getVisibility() == View.VISIBLE);

        // Prefixing "x" makes the code wrong, so the server refuses it with BAD_CODE before the
        // right code is sent.
        code.setText("x" + sServer.smsCode(ApiServer.DEMO_LOGIN, "79990001122"));
        code.findViewById(R.id.button).performClick();
        final String refused = mSettings.getResources().getStringArray(R.array.error_codes)[ApiServer.BAD_CODE];
        waitUntil("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));

        code.setText(sServer.smsCode(ApiServer.DEMO_LOGIN, "79990001122"));
        code.findViewById(R.id.button).performClick();
        // The phone is entered with "+" but the server stores the digits only; confirming it also
        // turns SMS status on.
        waitUntil("the phone saved", () -> "79990001122".equals(sServer.vds(101).smsPhone)
                && "on".equals(sServer.vds(101).smsStatus));
        toggle(page, R.id.alert_payment_switcher, true);
        page.findViewById(R.id.btn_save).performClick();
        waitUntil("the alerts saved", () -> sServer.vds(101).alertPayment && ShadowToast.showedToast(saved));

        // Launching a new settings screen with the same intent reads everything back from the
        // server, so the saved state must survive a fresh load.
        SettingsActivity again = launch(SettingsActivity.class, mSettings.getIntent());
        final View reopened = page(again, NtfSettingsFragment.class);
        waitUntil("the saved settings", () -> checked(reopened, R.id.sms_ntf_switcher)
                && checked(reopened, R.id.alert_payment_switcher) && !checked(reopened, R.id.alert_block_switcher)
                && "+79990001122".equals(((NtfInput) reopened.findViewById(R.id.phone_input)).getText()));
    }

    @Test
    public void emailSwitchSendsItsState() throws Exception {
        View page = page(NtfSettingsFragment.class);
        toggle(page, R.id.email_ntf_switcher, true);
        // The e-mail switch needs no save button: each toggle reaches the server on its own.
        waitUntil("e-mail alerts on", () -> sServer.vds(101).emailAlerts);
        toggle(page, R.id.email_ntf_switcher, false);
        waitUntil("e-mail alerts off", () -> !sServer.vds(101).emailAlerts);
    }

    @Test
    public void pushSwitchIsKeptOnDevice() throws Exception {
        View page = page(NtfSettingsFragment.class);
        // The push switch starts on because the device preference defaults to true.
        assertTrue(checked(page, R.id.push_ntf_switcher));
        toggle(page, R.id.push_ntf_switcher, false);
        // Turning push off writes "accept_push" into the default shared preferences rather than
        // sending anything to the server.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mSettings).getBoolean("accept_push", true));
        SettingsActivity again = launch(SettingsActivity.class, mSettings.getIntent());
        // A freshly launched screen reads the switch back from that preference.
        assertFalse(checked(page(again, NtfSettingsFragment.class), R.id.push_ntf_switcher));
    }

    private View page(Class<? extends Fragment> type) throws Exception {
        return page(mSettings, type);
    }

    /**
     * Searches the screen's fragments for one of the given type; the one-element array carries the
     * found view out of the lambda, and the search repeats until the fragment has a view and its
     * loaders are done.
     */
    private static View page(final SettingsActivity settings, final Class<? extends Fragment> type) throws Exception {
        final View[] view = new View[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
                // The page is ready once its loaders have delivered.
                if (type.isInstance(fragment) && fragment.getView() != null
                        && !fragment.getLoaderManager().hasRunningLoaders()) {
                    view[0] = fragment.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    /**
     * Moves a slider as a user's drag does.
     */
    private static void drag(View slider, int progress) {
        SeekBar bar = (SeekBar) slider;
        bar.setProgress(progress);
        // The listener is called by hand with fromUser true, so the change reaches the page as a
        // user's drag and not only as a new progress value.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    /**
     * Waits until the progress popup, which blocks the screen while loaders run, has closed.
     */
    private static void idle(final SettingsActivity settings) throws Exception {
        waitUntil("the screen to settle", () -> !settings.getSupportLoaderManager().hasRunningLoaders()
                && settings.getSupportFragmentManager().findFragmentByTag(LoaderPopup.class.getName()) == null);
    }

    /**
     * Waits for the save pane, clicks save, runs the main looper so a confirmation popup can
     * appear, and accepts it only when it is there; saves that need no confirmation pass straight
     * through.
     */
    private static void save(SettingsActivity settings, View page) throws Exception {
        waitUntil("the save pane", () -> page.findViewById(R.id.save_pane).isShown());
        page.findViewById(R.id.btn_save).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (settings.getSupportFragmentManager().findFragmentByTag(SaveConfirmPopup.class.getName()) != null) {
            confirm(settings, SaveConfirmPopup.class);
        }
    }

    private static void toggle(View page, int switcher, boolean on) {
        // Each switcher is a container whose ToggleButton has the id switcher.
        ToggleButton toggle = (ToggleButton) page.findViewById(switcher).findViewById(R.id.switcher);
        if (toggle.isChecked() != on) {
            toggle.performClick();
        }
    }

    private static boolean checked(View page, int switcher) {
        return ((ToggleButton) page.findViewById(switcher).findViewById(R.id.switcher)).isChecked();
    }

    /**
     * Reads the name of server 101 from the local details provider, or null when that row is
     * absent.
     */
    private static String storedName() {
        try (Cursor details = RuntimeEnvironment.getApplication().getContentResolver()
                .query(VdsDetails.URI, null, "_id=101", null, null)) {
            return details.moveToFirst() ? VdsDetails.getName(details) : null;
        }
    }
}
