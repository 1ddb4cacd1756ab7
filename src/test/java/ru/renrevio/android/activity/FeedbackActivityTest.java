/*
 * Tests the feedback screens: the ticket list, a new ticket with picture attachments, a
 * conversation with previews, and a reply. Tickets and staff replies are put on the test server
 * for the demo account before the activity is launched, because the screens load them on start.
 * fromDrawer opens the screen from MainActivity and keeps that activity, so a later back can
 * return to it. Rows are built through the adapter with row, whose positions count the list's
 * header and footer.
 */
package ru.renrevio.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import ru.renrevio.android.AppTestCase;
import ru.renrevio.android.R;
import ru.renrevio.android.fragment.feedback.AttachPickUpChoicePopup;
import stub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackActivityTest extends AppTestCase {

    /**
     * The demo account on the test server, owner of the tickets the tests create.
     */
    private ApiServer.Account mDemo;
    /**
     * Set by fromDrawer only; tests that launch FeedbackActivity directly leave it null.
     */
    private MainActivity mMain;

    @Before
    public void logIn() throws Exception {
        storeLogin();
        mDemo = sServer.account(ApiServer.DEMO_LOGIN);
    }

    @Test
    public void emptyAccountShowsNoTicketsThenListIsNewestFirstWithUnread() throws Exception {
        FeedbackActivity feedback = fromDrawer();
        final View empty = feedback.findViewById(R.id.no_tickets_message);
        waitUntil("the no-tickets message", () -> empty.getVisibility() == View.VISIBLE);

        // The first ticket's message is moved 3600 older so it sorts after the fresh one.
        ApiServer.Ticket old = sServer.newTicket(mDemo, "Старое", "первое");
        old.messages.get(0).timestamp -= 3600;
        ApiServer.Ticket fresh = sServer.newTicket(mDemo, "Новое", "второе");
        // One unread staff answer makes the fresh ticket's row read "Новое (1)" and show the
        // answer text.
        sServer.staffReply(fresh.id, "ответ");
        // Relaunched so the list loads the two tickets created after the first launch.
        feedback = launch(FeedbackActivity.class, null);
        final ListView tickets = (ListView) feedback.findViewById(R.id.list);
        waitUntil("two tickets", () -> tickets.getCount() == 2);
        // Row 0 is the newest ticket.
        assertTrue(texts(row(tickets, 0)).toString(), texts(row(tickets, 0)).containsAll(List.of("Новое (1)", "ответ")));
        assertTrue(texts(row(tickets, 1)).contains("Старое"));
    }

    @Test
    public void newTicketWithPictureAttachedRemovedAndAttachedAgain() throws Exception {
        final FeedbackActivity feedback = fromDrawer();
        // The menu title and the hint check the texts the user sees.
        assertEquals("Новое обращение", shadowOf(feedback).getOptionsMenu().findItem(R.id.action_new_ticket).getTitle().toString());
        assertTrue(shadowOf(feedback).clickMenuItem(R.id.action_new_ticket));
        waitUntil("the form", () -> feedback.findViewById(R.id.topic) != null);
        assertEquals("Тема", ((EditText) feedback.findViewById(R.id.topic)).getHint().toString());
        final ViewPager pictures = (ViewPager) feedback.findViewById(R.id.attachments_pager);
        // Attach, remove, then attach again: the sent message must carry only the picture still
        // attached.
        attach(feedback, "one.png");
        waitUntil("the picture", () -> pictures.getChildCount() == 1);
        // Removing the only picture hides the whole attachments container.
        pictures.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        waitUntil("no picture", () -> feedback.findViewById(R.id.attachments_container).getVisibility() == View.GONE);
        attach(feedback, "two.png");
        waitUntil("the other picture", () -> pictures.getChildCount() == 1);

        ((EditText) feedback.findViewById(R.id.topic)).setText("Диск");
        ((EditText) feedback.findViewById(R.id.message)).setText("Медленный диск");
        feedback.findViewById(R.id.btn_send).performClick();
        final ListView tickets = (ListView) feedback.findViewById(R.id.list);
        // The list is looked up anew on each poll, because after sending the form gives way to the
        // ticket list.
        waitUntil("the new ticket in the list", () -> feedback.findViewById(R.id.list) != null
                && ((ListView) feedback.findViewById(R.id.list)).getCount() == 1
                && texts(row((ListView) feedback.findViewById(R.id.list), 0)).contains("Диск"));
        ApiServer.Message sent = sServer.tickets.values().iterator().next().messages.get(0);
        assertEquals("Медленный диск", sent.text);
        // One file id is on the message, so the picture removed before sending was not sent.
        assertEquals(List.of("f2"), sent.files);
    }

    @Test
    public void conversationShowsStaffAndOwnMessagesWithPreviewsAndIsRead() throws Exception {
        ApiServer.Ticket ticket = sServer.newTicket(mDemo, "Диск", "Медленный диск");
        ApiServer.Message answer = sServer.staffReply(ticket.id, "Смотрите график");
        // A real 32×32 PNG is stored as "f9" and linked to the staff answer, so the conversation
        // can decode a preview.
        ApiServer.StoredFile chart = new ApiServer.StoredFile();
        chart.filename = "attach_1";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        chart.data = png.toByteArray();
        sServer.files.put("f9", chart);
        answer.files.add("f9");

        final FeedbackActivity feedback = fromDrawer();
        final ListView tickets = (ListView) feedback.findViewById(R.id.list);
        waitUntil("the ticket", () -> tickets.getCount() == 1);
        // The click passes the row, position 0 and the ticket id, which opens that ticket's
        // conversation.
        tickets.performItemClick(row(tickets, 0), 0, ticket.id);
        final ListView[] list = new ListView[1];
        // The conversation is a different ListView found under the same id; 2 messages plus header
        // and footer give 4.
        waitUntil("the conversation", () -> (list[0] = (ListView) feedback.findViewById(R.id.list)) != tickets
                && list[0].getCount() == 2 + 2);
        final ListView messages = list[0];
        // A child count of 4 means the rows are laid out; child 2 is the staff answer holding the
        // preview.
        waitUntil("the preview", () -> messages.getChildCount() == 4
                && ((ViewGroup) messages.getChildAt(2).findViewById(R.id.attachments)).getChildCount() == 1);
        assertTrue(texts(row(messages, 1)).contains("Медленный диск"));
        assertTrue(texts(row(messages, 2)).contains("Смотрите график"));
        // Own messages use the gray bubble and staff messages the blue one, checked by the
        // drawable resource id.
        assertEquals(R.drawable.bg_message_gray, background(row(messages, 1)));
        assertEquals(R.drawable.bg_message_blue, background(row(messages, 2)));
        // Opening the conversation marks the ticket read on the server.
        waitUntil("the ticket read", () -> ticket.unread == 0);
        back(feedback, mMain);
        // Back on the main screen, the unread marker is hidden.
        waitUntil("no unread marker", () -> mMain.findViewById(R.id.marker).getVisibility() == View.GONE);
    }

    @Test
    public void replyShowsInConversation() throws Exception {
        ApiServer.Ticket ticket = sServer.newTicket(mDemo, "Диск", "Медленный диск");
        // The "_id" extra opens that ticket's conversation directly.
        FeedbackActivity feedback = launch(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra("_id", ticket.id));
        final ListView messages = (ListView) feedback.findViewById(R.id.list);
        // One message plus header and footer.
        waitUntil("the conversation", () -> messages.getCount() == 1 + 2);
        // The message field is taken from the send button's parent.
        View replyBox = (View) feedback.findViewById(R.id.btn_send).getParent();
        ((EditText) replyBox.findViewById(R.id.message)).setText("Спасибо");
        feedback.findViewById(R.id.btn_send).performClick();
        // The reply is row 2: the header is 0 and the first message is 1.
        waitUntil("the reply", () -> messages.getCount() == 2 + 2 && texts(row(messages, 2)).contains("Спасибо"));
        assertEquals("Спасибо", ticket.messages.get(1).text);
    }

    private FeedbackActivity fromDrawer() throws Exception {
        mMain = launch(MainActivity.class, null);
        mMain.findViewById(R.id.btn_feedback).performClick();
        return next(mMain, FeedbackActivity.class);
    }

    /**
     * Picks a picture from the gallery through the attach item of the menu.
     */
    private static void attach(FeedbackActivity feedback, String name) throws Exception {
        // The attach menu item opens the choice popup; the popup is ready only once its dialog
        // exists.
        assertTrue(shadowOf(feedback).clickMenuItem(R.id.action_attach));
        final DialogFragment[] choice = new DialogFragment[1];
        waitUntil("the choice", () -> (choice[0] = (DialogFragment) feedback.getSupportFragmentManager()
                .findFragmentByTag(AttachPickUpChoicePopup.class.getName())) != null && choice[0].getDialog() != null);
        // Item 1 of the choice is the gallery.
        shadowOf(((AlertDialog) choice[0].getDialog()).getListView()).performItemClick(1);
        // The pick request is answered with the file URI of a 64×64 PNG written into the cache
        // directory.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        File picture = new File(feedback.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /**
     * The list's row at a position, counting header and footer.
     */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, whether or not it is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static int background(View view) {
        // The drawable resource the view's background was created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
