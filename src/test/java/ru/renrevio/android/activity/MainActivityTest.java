/*
 * Tests the main screen, reached through the splash with a stored login: details of the active
 * server, switching servers, status overlays, charts, power actions, deletion, payment, creating a
 * server, the profile avatar, the unread marker and logout. Setup waits for the two servers in the
 * drawer, so each test starts from a loaded list. Tests that shorten the server's transitionMillis
 * restore 3000 in finally, since the server is shared. The status, chart and points helpers read
 * fragments of the details pane, and points counts chart points by reflection.
 */
package ru.renrevio.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

import ru.renrevio.android.AppTestCase;
import ru.renrevio.android.R;
import ru.renrevio.android.fragment.LogoutConfirmPopup;
import ru.renrevio.android.fragment.main.AskRebootPopup;
import ru.renrevio.android.fragment.main.AskShutdownPopup;
import ru.renrevio.android.fragment.main.AvatarPickChoicePopup;
import ru.renrevio.android.fragment.main.CpuLoadFragment;
import ru.renrevio.android.fragment.main.TrafficLoadFragment;
import ru.renrevio.android.fragment.settings.DeleteVdsConfirmPopup;
import ru.renrevio.android.sqlite.scheme.LastLogin;
import ru.renrevio.android.sqlite.scheme.UserProfile;
import ru.renrevio.android.sqlite.scheme.Vds;
import ru.renrevio.android.sqlite.scheme.VdsDetails;
import ru.renrevio.android.widget.EditTextWithLabel;
import stub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    /**
     * The activity opened by setup; some tests launch their own instead.
     */
    private MainActivity mMain;
    private ListView mServers;

    @Before
    public void startLoggedIn() throws Exception {
        storeLogin();
        // With the login stored, the splash goes straight to MainActivity.
        mMain = next(launch(SplashActivity.class, null), MainActivity.class);
        mServers = (ListView) mMain.findViewById(R.id.vds_list);
        waitUntil("the server list", () -> mServers.getCount() == 2);
    }

    @Test
    public void detailsOfActiveServerShowInCostBarAndInfoPane() throws Exception {
        final View details = mMain.findViewById(R.id.fmt_vds_details);
        // The pane's disks and addresses come from loaders of their own.
        waitUntil("the details", () -> texts(details).containsAll(List.of("Баланс: 1 250,50 руб.", "31 день",
                "1 190,00 руб./мес.", "CentOS 6.5 x86_64", "Процессор: 2 x 2.4 GHz", "2 ГБ", "100 Мбит/с", "20 ГБ",
                "198.18.0.5", "fd00::6")));
        assertEquals("web", mMain.getActionBar().getTitle());
    }

    @Test
    public void tappingAnotherServerMakesItActive() throws Exception {
        // Position 1 and id 102 pick "db", the second server.
        mServers.performItemClick(mServers.getAdapter().getView(1, null, mServers), 1, 102);
        waitUntil("db's details", () -> "db".equals(mMain.getActionBar().getTitle())
                && texts(mMain.findViewById(R.id.fmt_vds_details)).contains("Debian 7.4 amd64"));
    }

    @Test
    public void transitionalStatusShowsUntilServerIsOnAgain() throws Exception {
        // Server 101 is put in a reboot that ends at "on" two seconds from now.
        ApiServer.Vds web = sServer.vds(101);
        web.status = "rebooting";
        web.nextStatus = "on";
        web.statusUntil = System.currentTimeMillis() + 2000;
        final MainActivity main = launch(MainActivity.class, null);
        waitUntil("the status overlay", () -> status(main) != null
                && texts(status(main).getView()).contains("Сервер перезагружается"));
        // The overlay goes away once the status is back to "on".
        waitUntil("the overlay to go", () -> status(main) == null);
    }

    @Test
    public void chartsShowStatisticsOfChosenPeriod() throws Exception {
        final Fragment cpu = chart(CpuLoadFragment.class);
        // The hour period has 12 points.
        waitUntil("the hour's points", () -> points(cpu) == 12);
        ((Spinner) cpu.getView().findViewById(R.id.chart_period)).setSelection(2);
        // Selection 2 of the period spinner gives 28 points.
        waitUntil("the week's points", () -> points(cpu) == 28);
        final Fragment traffic = chart(TrafficLoadFragment.class);
        // The traffic chart has two series of 12 points, and points adds them up to 24.
        waitUntil("the traffic points", () -> points(traffic) == 2 * 12);
    }

    @Test
    public void shutdownAndRebootAskTurnOnDoesNotThenDetailsShowStatus() throws Exception {
        // Half-second transitions keep the shutdown, start and reboot cycle short.
        sServer.transitionMillis = 500;
        try {
            final View shutdown = mMain.findViewById(R.id.btn_shutdown);
            final View reboot = mMain.findViewById(R.id.btn_reboot);
            waitUntil("the power buttons", shutdown::isEnabled);
            shutdown.performClick();
            confirm(mMain, AskShutdownPopup.class);
            // When off, the shutdown button reads "Включить" and reboot is disabled.
            waitUntil("the server off", () -> "off".equals(sServer.vds(101).status)
                    && texts(shutdown).contains("Включить") && !reboot.isEnabled());

            // Turning on asks for no confirmation and shows the starting overlay.
            shutdown.performClick();
            waitUntil("the server starting", () -> status(mMain) != null
                    && texts(status(mMain).getView()).contains("Сервер включается"));
            waitUntil("the server on", () -> status(mMain) == null && texts(shutdown).contains("Выключить")
                    && reboot.isEnabled());

            reboot.performClick();
            confirm(mMain, AskRebootPopup.class);
            waitUntil("the server rebooting", () -> status(mMain) != null
                    && texts(status(mMain).getView()).contains("Сервер перезагружается"));
            waitUntil("the server on again", () -> status(mMain) == null && "on".equals(sServer.vds(101).status));
        } finally {
            sServer.transitionMillis = 3000;
        }
    }

    @Test
    public void deleteFromMenuRemovesServerFromList() throws Exception {
        waitUntil("the details", () -> "web".equals(mMain.getActionBar().getTitle()));
        assertTrue(shadowOf(mMain).clickMenuItem(R.id.action_delete_vds));
        confirm(mMain, DeleteVdsConfirmPopup.class);
        // Deleting a server starts MainActivity again.
        MainActivity restarted = next(mMain, MainActivity.class);
        final ListView servers = (ListView) restarted.findViewById(R.id.vds_list);
        // Only server 102 is left, and the server has dropped 101.
        waitUntil("one server left", () -> servers.getCount() == 1 && servers.getItemIdAtPosition(0) == 102);
        assertNull(sServer.vds(101));
        // The one left is active at once: the deleted one is not asked for.
        waitUntil("db's details", () -> "db".equals(restarted.getActionBar().getTitle()));
        // The pause lets late responses land, and no error toast may appear.
        pause();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payingOpensCardPageWithInvoice() throws Exception {
        final View costBar = mMain.findViewById(R.id.vds_cost_bar);
        // The cost bar's tag is set only once the cost has loaded, so it is clicked only after
        // that.
        waitUntil("the cost", () -> costBar.getTag() != null);
        // The second visit shows the discounts stored by the first, then those the API sends again.
        costBar.performClick();
        final PaymentActivity first = next(mMain, PaymentActivity.class);
        // The first visit must finish its loaders so that the discounts are stored before going
        // back.
        waitUntil("the discounts stored", () -> !first.getSupportLoaderManager().hasRunningLoaders());
        back(first, mMain);
        costBar.performClick();
        final PaymentActivity payment = next(mMain, PaymentActivity.class);
        ((EditTextWithLabel) payment.findViewById(R.id.first_name)).setText("Иван");
        ((EditTextWithLabel) payment.findViewById(R.id.last_name)).setText("Петров");
        ((EditTextWithLabel) payment.findViewById(R.id.email)).setText("ivan@example.com");
        final Spinner periods = (Spinner) payment.findViewById(R.id.payment_spinner);
        // Selection 5 prices 12 months at 1190 with a 15% discount: 12 × 1190 × 0.85 = 12138,
        // shown as "12 138,00".
        periods.setSelection(5);
        waitUntil("the discounts again", () -> !payment.getSupportLoaderManager().hasRunningLoaders());
        pause();
        waitUntil("the discounted price", () -> texts(periods).toString().contains("12 138,00"));
        waitUntil("the pay button", () -> payment.findViewById(R.id.btn_pay).isEnabled());
        payment.findViewById(R.id.btn_pay).performClick();

        UnitellerActivity card = next(payment, UnitellerActivity.class);
        ApiServer.Invoice invoice = sServer.invoices.get(0);
        assertEquals("101", invoice.serverId);
        // The invoice amount is the rounded discounted total, "12138".
        assertEquals(String.valueOf(Math.round(12 * 1190 * 0.85)), invoice.amount);
        assertEquals(invoice.orderId, card.getIntent().getStringExtra("Order_IDP"));
        WebView web = (WebView) card.findViewById(R.id.web_view);
        // Loading the "?unpaid" URL makes the web view client finish the card activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://cp.provider.example/?unpaid");
        assertTrue(card.isFinishing());
    }

    @Test
    public void createServerFromDrawerThenPayForIt() throws Exception {
        mMain.findViewById(R.id.btn_add_server).performClick();
        final CreateVdsActivity create = next(mMain, CreateVdsActivity.class);
        final Spinner os = (Spinner) create.findViewById(R.id.os_spinner);
        // The four options in the OS spinner show that the options have loaded.
        waitUntil("the options", () -> os.getAdapter() != null && os.getAdapter().getCount() == 4);
        create.findViewById(R.id.btn_create_vds).performClick();
        // An empty form is refused with a toast naming both the missing name and the missing OS.
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast().contains("Введите имя сервера"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Выберите операционную систему"));

        ((SeekBar) create.findViewById(R.id.cpu_slider).findViewById(R.id.slider)).setProgress(1);
        // Slider progress 1 and OS position 1 become config id 2 and OS id 2 on the created
        // server.
        os.setSelection(1);
        ((EditText) create.findViewById(R.id.vds_name)).setText("mail");
        create.findViewById(R.id.btn_create_vds).performClick();
        PaymentActivity payment = next(create, PaymentActivity.class);
        ApiServer.Vds created = sServer.vds(103);
        assertEquals("mail", created.name);
        assertEquals(2, created.configId);
        assertEquals(2, created.osId);
        assertEquals(103, payment.getIntent().getLongExtra("server_id", 0));
        // The payment screen gets the new server's id and its cost from the intent.
        assertEquals(created.cost(), payment.getIntent().getDoubleExtra("vds_cost", 0), 0.001);
        back(payment, mMain);
        // Back on the main screen, the drawer lists three servers.
        waitUntil("the new server in the drawer", () -> mServers.getCount() == 3);
    }

    @Test
    public void drawerShowsProfileNameAndNewAvatarFromGallery() throws Exception {
        final TextView name = (TextView) mMain.findViewById(R.id.user_name);
        waitUntil("the profile", () -> "Иван Петров".equals(name.getText().toString()));
        mMain.findViewById(R.id.btn_avatar).performClick();
        final DialogFragment[] choice = new DialogFragment[1];
        waitUntil("the choice", () -> (choice[0] = (DialogFragment) mMain.getSupportFragmentManager()
                .findFragmentByTag(AvatarPickChoicePopup.class.getName())) != null && choice[0].getDialog() != null);
        // Item 1 of the avatar choice is the gallery, which sends an ACTION_PICK intent.
        shadowOf(((AlertDialog) choice[0].getDialog()).getListView()).performItemClick(1);
        Intent pick = shadowOf(mMain).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picture = new File(mMain.getCacheDir(), "me.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(mMain).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        final ImageButton avatar = (ImageButton) mMain.findViewById(R.id.btn_avatar);
        // The avatar must be stored on the server and shown as a bitmap.
        waitUntil("the avatar sent and shown", () -> sServer.account(ApiServer.DEMO_LOGIN).avatar != null
                && avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void feedbackMarkerShowsUnreadAnswers() throws Exception {
        ApiServer.Ticket ticket = sServer.newTicket(sServer.account(ApiServer.DEMO_LOGIN), "Диск", "Медленный диск");
        sServer.staffReply(ticket.id, "Проверяем");
        sServer.staffReply(ticket.id, "Готово");
        final MainActivity main = launch(MainActivity.class, null);
        final TextView marker = (TextView) main.findViewById(R.id.marker);
        // Two unread staff answers show as "2" on the marker.
        waitUntil("the marker", () -> marker.getVisibility() == View.VISIBLE && "2".contentEquals(marker.getText()));
    }

    @Test
    public void logoutClearsEverythingAndOpensLogin() throws Exception {
        waitUntil("the details", () -> texts(mMain.findViewById(R.id.fmt_vds_details)).contains("CentOS 6.5 x86_64"));
        mMain.findViewById(R.id.btn_logout).performClick();
        confirm(mMain, LogoutConfirmPopup.class);
        next(mMain, LoginActivity.class);
        ContentResolver resolver = mMain.getContentResolver();
        // Logout empties these four tables.
        for (Uri table : new Uri[]{LastLogin.URI, Vds.URI, VdsDetails.URI, UserProfile.URI}) {
            try (Cursor rows = resolver.query(table, null, null, null, null)) {
                assertEquals(table.toString(), 0, rows.getCount());
            }
        }
        // Logout also clears the default preferences and ends the server session.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mMain).getAll().isEmpty());
        assertTrue(sServer.sessions.isEmpty());
    }

    /**
     * Lets what is still on its way land.
     */
    private static void pause() throws Exception {
        // A wall-clock wait of 300 ms through waitUntil.
        final long until = System.currentTimeMillis() + 300;
        waitUntil("a while", () -> System.currentTimeMillis() > until);
    }

    private static Fragment status(MainActivity main) {
        // Null when no status overlay is shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.fmt_vds_status);
    }

    private Fragment chart(Class<? extends Fragment> type) {
        Fragment details = mMain.getSupportFragmentManager().findFragmentById(R.id.fmt_vds_details);
        // Charts are child fragments of the details pane; an AssertionError follows if the type is
        // absent.
        for (Fragment fragment : details.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Points in the chart's series, all of them.
     */
    private static int points(Fragment chart) throws Exception {
        int points = 0;
        // Every XYSeries field of the chart is counted, so a chart with two series adds both.
        for (Field field : chart.getClass().getDeclaredFields()) {
            if (field.getType() == XYSeries.class) {
                field.setAccessible(true);
                points += ((XYSeries) field.get(chart)).getPoints().size();
            }
        }
        return points;
    }
}
