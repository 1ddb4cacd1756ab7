/*
 * Lists all tickets, newest first, and navigates from the list. Tapping a row opens a
 * ConversationFragment for that ticket, and the new-ticket menu action opens a NewTicketFragment.
 * Both replace the R.id.fmt_feedback container and go on the back stack, so pressing back returns
 * to this list. A cursor loader over Ticket.URI feeds the adapter, and an empty result shows the
 * no-tickets message instead.
 */
package ru.renrevio.android.fragment.feedback;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.FeedbackActivity;
import ru.renrevio.android.sqlite.scheme.Ticket;
import ru.renrevio.android.widget.TicketListAdapter;

@InjectLayout(R.layout.fmt_ticket_list)
public class TicketListFragment extends AutoInjectFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private CursorAdapter mListAdapter;

    @InjectView(R.id.list)
    private ListView mListView;

    @InjectView(R.id.no_tickets_message)
    private TextView mNoTicketsMessage;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title and FeedbackActivity.clearAddedFilesCount are both applied each time this list
        // is set up in onActivityCreated.
        getActivity().getActionBar().setTitle(R.string.feedback);

        setHasOptionsMenu(true);

        mListAdapter = new TicketListAdapter(getActivity().getApplicationContext());
        mListView.setAdapter(mListAdapter);

        ((FeedbackActivity) getActivity()).clearAddedFilesCount();

        getLoaderManager().initLoader(R.id.tickets_list_loader, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onPause() {
        mListView.setOnItemClickListener(null);

        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tickets, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_new_ticket) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fmt_feedback, new NewTicketFragment())
                    .addToBackStack(null)
                    .commit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sorting by timestamp descending puts the newest ticket first. With no projection or
        // selection, every column of every ticket row is read.
        return id == R.id.tickets_list_loader ? new CursorLoader(getActivity().getApplicationContext(),
                Ticket.URI, null, null, null, "timestamp DESC") : null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == R.id.tickets_list_loader) {
            mListAdapter.swapCursor(data);
            // moveToFirst returns false for an empty cursor, so zero tickets show the message and
            // one or more hide it.
            mNoTicketsMessage.setVisibility(data.moveToFirst() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == R.id.tickets_list_loader) {
            mListAdapter.swapCursor(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For a CursorAdapter the id argument is the row's _id column, so the ticket id goes
        // straight to the conversation screen.
        showConversation(id);
    }

    private void showConversation(long ticketId) {
        // Because of addToBackStack(null), pressing back pops the conversation and restores this
        // list.
        getFragmentManager().beginTransaction()
                .replace(R.id.fmt_feedback, ConversationFragment.newInstance(ticketId))
                .addToBackStack(null)
                .commit();
    }
}
