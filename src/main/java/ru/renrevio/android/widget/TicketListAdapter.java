/*
 * Fills each ticket row of a list from the current cursor position, reading every column through
 * the static Ticket accessors. Unlike CursorBinderAdapter, it does the binding itself, looking up
 * the subject, message and time views by id. The cursor is handed in later.
 */
package ru.renrevio.android.widget;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.Ticket;

/**
 * Tickets: subject with the count of unread answers, last message and its time.
 */
public class TicketListAdapter extends CursorAdapter {

    public TicketListAdapter(Context context) {
        // There is no cursor yet and no content observer, so nothing shows until a cursor is
        // swapped in.
        super(context, null, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.li_ticket, parent, false);
    }

    /**
     * Views are looked up with findViewById on every bind, because no view holder is kept on the
     * row.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Read once because both branches below use it. For example, a subject "Backup" with 3
        // unread answers shows "Backup (3)", and with none it shows just "Backup".
        final String subject = Ticket.getSubject(cursor);
        ((TextView) view.findViewById(R.id.subject)).setText(Ticket.hasUnread(cursor)
                ? subject + " (" + Ticket.getUnreadCount(cursor) + ")" : subject);
        ((TextView) view.findViewById(R.id.message)).setText(Ticket.getMessage(cursor));
        ((TextView) view.findViewById(R.id.time)).setText(DateUtils.formatDateTime(context,
                Ticket.getTimestamp(cursor),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
    }
}
