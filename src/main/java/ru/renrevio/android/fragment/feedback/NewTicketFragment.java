/*
 * Collects a topic and a first message for a new ticket, with optional attachments, and passes
 * them to FeedbackActivity.newTicket on send. A single cursor loader keeps the attachment pager in
 * step with attachment rows whose message_id is "-1", and shows the pager only when at least one
 * exists. Every edit of either field re-checks the send button. An options menu item starts
 * attachment picking through the activity.
 */
package ru.renrevio.android.fragment.feedback;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.FeedbackActivity;
import ru.renrevio.android.sqlite.scheme.Attachment;
import ru.renrevio.android.view.PagerDotIndicator;
import ru.renrevio.android.widget.AttachmentsPagerAdapter;

@InjectLayout(R.layout.fmt_new_ticket)
public class NewTicketFragment extends AutoInjectFragment implements View.OnClickListener,
        TextWatcher, LoaderManager.LoaderCallbacks<Cursor>{

    @InjectView(R.id.topic)
    private EditText mTopic;
    @InjectView(R.id.message)
    private EditText mMessage;
    @InjectView(R.id.btn_send)
    private Button mSendButton;
    @InjectView(R.id.attachments_pager)
    private ViewPager mAttachPager;
    @InjectView(R.id.attachments_container)
    private LinearLayout mAttachContainer;
    @InjectView(R.id.attachments_page_indicator)
    private PagerDotIndicator mAttachPageIndicator;

    private AttachmentsPagerAdapter mPagerAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked, so
        // the attach action would not appear.
        setHasOptionsMenu(true);

        mPagerAdapter = new AttachmentsPagerAdapter(getActivity().getApplicationContext(), null);
        mAttachPager.setAdapter(mPagerAdapter);

        // LengthFilter caps the topic at 64 characters and the message at 128, cutting longer
        // typed or pasted text at the limit. setFilters replaces any filters set earlier.
        mTopic.setFilters(new InputFilter[] {new InputFilter.LengthFilter(64)});
        mMessage.setFilters(new InputFilter[] {new InputFilter.LengthFilter(128)});

        getLoaderManager().initLoader(R.id.current_attachments_loader, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        mSendButton.setOnClickListener(this);
        // One watcher serves both fields. afterTextChanged ignores which field changed and
        // re-checks both.
        mTopic.addTextChangedListener(this);
        mMessage.addTextChangedListener(this);
        mAttachPager.setOnPageChangeListener(mAttachPageIndicator);
    }

    @Override
    public void onPause() {
        mSendButton.setOnClickListener(null);
        mTopic.removeTextChangedListener(this);
        mMessage.removeTextChangedListener(this);
        mAttachPager.setOnPageChangeListener(null);

        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.new_ticket, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_attach) {
            ((FeedbackActivity) getActivity()).pickAttach();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Passes the raw, untrimmed topic and message along with the ids the pager adapter
        // currently reports.
        if (v == mSendButton) {
            ((FeedbackActivity) getActivity()).newTicket(mTopic.getText().toString(),
                    mMessage.getText().toString(), mPagerAdapter.getAttachmentsIds());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields must hold something other than whitespace. For example, topic "Bug" with
        // message "   " trims to an empty message, so the button stays disabled.
        mSendButton.setEnabled(!TextUtils.isEmpty(mTopic.getText().toString().trim())
                && !TextUtils.isEmpty(mMessage.getText().toString().trim()));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return id == R.id.current_attachments_loader ? new CursorLoader(getActivity().getApplicationContext(),
                Attachment.URI, new String[] {"message_id", "uid"}, "message_id=?",
                new String[] {"-1"}, null) : null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == R.id.current_attachments_loader) {
            mPagerAdapter.swapCursor(data);
            // The page count is read after the swap, so two rows mean two dots; zero rows hide the
            // container.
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
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Releases the cursor without checking the id, since only one loader is started here.
        mPagerAdapter.swapCursor(null);
    }
}
