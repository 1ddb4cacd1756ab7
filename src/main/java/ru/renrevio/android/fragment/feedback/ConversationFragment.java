/*
 * Shows one ticket's message thread and a composer for replying with attachments. Three cursor
 * loaders, keyed by resource ids, feed it. One sets the action bar title from the ticket subject,
 * one fills the message list for this ticket, and one fills the attachment pager with attachment
 * rows whose message_id is "-1". Send and attach clicks go to FeedbackActivity, and listeners are
 * active only between onResume and onPause.
 */
package ru.renrevio.android.fragment.feedback;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.FeedbackActivity;
import ru.renrevio.android.loader.TicketListLoader;
import ru.renrevio.android.sqlite.scheme.Attachment;
import ru.renrevio.android.sqlite.scheme.Message;
import ru.renrevio.android.sqlite.scheme.Ticket;
import ru.renrevio.android.view.PagerDotIndicator;
import ru.renrevio.android.widget.AttachmentsPagerAdapter;
import ru.renrevio.android.widget.ConversationAdapter;

@InjectLayout(R.layout.fmt_conversation)
public class ConversationFragment extends AutoInjectFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, TextWatcher {

    /**
     * Read from the "_id" argument. It is used both to build the title loader and in the
     * "ticket_id=?" selection.
     */
    private long mTicketId;

    private CursorAdapter mListAdapter;
    private AttachmentsPagerAdapter mPagerAdapter;

    @InjectView(R.id.list)
    private ListView mListView;
    @InjectView(R.id.btn_send)
    private Button mSendButton;
    @InjectView(R.id.message)
    private EditText mMessage;
    @InjectView(R.id.btn_attach)
    private ImageButton mAttachButton;
    @InjectView(R.id.attachments_pager)
    private ViewPager mAttachPager;
    @InjectView(R.id.attachments_container)
    private LinearLayout mAttachContainer;
    @InjectView(R.id.attachments_page_indicator)
    private PagerDotIndicator mAttachPageIndicator;

    /**
     * Storing the id in the arguments bundle lets it survive fragment recreation;
     * onActivityCreated reads it back under the same "_id" key.
     */
    public static ConversationFragment newInstance(long ticketId) {
        ConversationFragment fragment = new ConversationFragment();

        Bundle args = new Bundle();
        args.putLong("_id", ticketId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Adds non-selectable padding rows as header and footer. This runs before setAdapter in
        // onActivityCreated, because older ListView versions reject headers added after an adapter
        // is set.
        mListView.addHeaderView(inflater.inflate(R.layout.list_vertical_padding, null), null, false);
        mListView.addFooterView(inflater.inflate(R.layout.list_vertical_padding, null), null, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This must run before the initLoader calls below, since onCreateLoader builds its queries
        // from mTicketId.
        mTicketId = getArguments().getLong("_id");

        mListAdapter = new ConversationAdapter(getActivity().getApplicationContext());
        mListView.setAdapter(mListAdapter);

        mPagerAdapter = new AttachmentsPagerAdapter(getActivity().getApplicationContext(), null);
        mAttachPager.setAdapter(mPagerAdapter);

        // initLoader reuses a loader already kept for the same id, for example after rotation, and
        // calls onCreateLoader only when none exists. All three results arrive in onLoadFinished.
        getLoaderManager().initLoader(R.id.ticket_loader, null, this);
        getLoaderManager().initLoader(R.id.conversation_loader, null, this);
        getLoaderManager().initLoader(R.id.current_attachments_loader, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        mMessage.addTextChangedListener(this);

        mSendButton.setOnClickListener(this);
        mAttachButton.setOnClickListener(this);

        mAttachPager.setOnPageChangeListener(mAttachPageIndicator);
    }

    @Override
    public void onPause() {
        mMessage.removeTextChangedListener(this);

        mSendButton.setOnClickListener(null);
        mAttachButton.setOnClickListener(null);

        mAttachPager.setOnPageChangeListener(null);

        super.onPause();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Chooses the loader by id. The ticket id goes into TicketListLoader and, as a string,
        // into the "ticket_id=?" selection. The attachment query reads only message_id and uid for
        // rows whose message_id is "-1". An unknown id yields null.
        return id == R.id.ticket_loader ? new TicketListLoader(getActivity().getApplicationContext(), mTicketId)
                : id == R.id.conversation_loader ? new CursorLoader(getActivity().getApplicationContext(),
                        Message.URI, null, "ticket_id=?", new String[] {String.valueOf(mTicketId)}, null)
                        : id == R.id.current_attachments_loader ? new CursorLoader(getActivity().getApplicationContext(),
                                Attachment.URI, new String[] {"message_id", "uid"}, "message_id=?",
                                new String[] {"-1"}, null) : null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();

        if (id == R.id.ticket_loader) {
            // moveToFirst is false on an empty cursor, so the title stays unchanged when no ticket
            // row comes back.
            if (data.moveToFirst()) {
                getActivity().getActionBar().setTitle(Ticket.getSubject(data));
            }
        } else if (id == R.id.conversation_loader) {
            mListAdapter.swapCursor(data);
        } else if (id == R.id.current_attachments_loader) {
            // The indicator is resized after the swap and pointed at the pager's current page. For
            // example, three rows give three dots, and zero rows hide the whole container.
            mPagerAdapter.swapCursor(data);
            mAttachPageIndicator.setPageCount(mPagerAdapter.getCount());
            mAttachPageIndicator.setCurrentPage(mAttachPager.getCurrentItem());
            if (data.getCount() > 0) {
                mAttachContainer.setVisibility(View.VISIBLE);
            } else {
                mAttachContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == R.id.conversation_loader) {
            mListAdapter.swapCursor(null);
        } else if (loader.getId() == R.id.current_attachments_loader) {
            mPagerAdapter.swapCursor(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Sends the typed text with the ids the pager adapter reports. Clearing the field then
        // fires afterTextChanged, which disables the send button again.
        if (v == mSendButton) {
            ((FeedbackActivity) getActivity()).replyTicket(mTicketId, mMessage.getText().toString(), mPagerAdapter.getAttachmentsIds());
            mMessage.setText("");
        } else if (v == mAttachButton) {
            ((FeedbackActivity) getActivity()).pickAttach();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text enables sending, including text made only of spaces, since it is not
        // trimmed here.
        mSendButton.setEnabled(!TextUtils.isEmpty(s));
    }
}
