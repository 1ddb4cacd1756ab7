package ru.renrevio.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;

import com.ixbetro.android.inject.InjectLayout;

import ru.renrevio.android.R;
import ru.renrevio.android.fragment.feedback.AttachPickUpChoicePopup;
import ru.renrevio.android.fragment.feedback.ConversationFragment;
import ru.renrevio.android.fragment.feedback.TicketListFragment;
import ru.renrevio.android.loader.FeedbackAttachLoader;
import ru.renrevio.android.loader.NewTicketLoader;
import ru.renrevio.android.loader.ReplyTicketLoader;
import ru.renrevio.android.loader.TicketListLoader;
import ru.renrevio.android.sqlite.Response;
import ru.renrevio.android.sqlite.scheme.Attachment;
import ru.renrevio.android.utils.Intents;

/**
 * Support tickets. A ticket "_id" extra opens that ticket's conversation.
 */
@InjectLayout(R.layout.ac_feedback)
public class FeedbackActivity extends AuthScopeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		if (savedInstanceState == null) {

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fmt_feedback, new TicketListFragment())
					.commit();

			final long ticketId = getIntent().getLongExtra("_id", 0);

			if (ticketId > 0) {

				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fmt_feedback, ConversationFragment.newInstance(ticketId))
						.addToBackStack(null)
						.commit();
			}
		}

		getSupportLoaderManager().initLoader(R.id.tickets_list_loader, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		switch (id) {

			case R.id.tickets_list_loader:

				return new TicketListLoader(getApplicationContext());

			case R.id.add_attach_loader:

				showLoaderPopup();

				return new FeedbackAttachLoader(getApplicationContext(), args);

			case R.id.new_ticket_loader:

				showLoaderPopup();

				return new NewTicketLoader(getApplicationContext(), args.getString("topic"),
						args.getString("message"), args.getStringArray("files"));

			case R.id.reply_ticket_loader:

				showLoaderPopup();

				return new ReplyTicketLoader(getApplicationContext(), args.getLong("_id"),
						args.getString("message"), args.getStringArray("files"));

			default:

				return super.onCreateLoader(id, args);
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		switch (loader.getId()) {

			case R.id.tickets_list_loader:
			case R.id.add_attach_loader:

				break;

			case R.id.new_ticket_loader:

				getSupportLoaderManager().destroyLoader(loader.getId());

				if (cursor.moveToFirst() && "ok".equals(Response.getType(cursor))) {

					// Back to the list, which the refreshed tickets fill.
					getHandler().post(new Runnable() {

						@Override
						public void run() {

							getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						}
					});

					getSupportLoaderManager().restartLoader(R.id.tickets_list_loader, null, this);
				}
				break;

			case R.id.reply_ticket_loader:

				getSupportLoaderManager().destroyLoader(loader.getId());

				if (cursor.moveToFirst() && "ok".equals(Response.getType(cursor))) {

					// Messages come with the ticket list.
					getSupportLoaderManager().restartLoader(R.id.tickets_list_loader, null, this);
				}
				break;

			default:

				super.onLoadFinished(loader, cursor);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		final String path = resultCode == RESULT_OK
				? Intents.getPickedImagePath(getApplicationContext(), requestCode, data) : null;

		if (path != null) {

			final Bundle args = new Bundle();
			args.putString("file", path);

			getSupportLoaderManager().restartLoader(R.id.add_attach_loader, args, this);
		}
	}

	public void pickAttach() {

		new AttachPickUpChoicePopup().show(getSupportFragmentManager(), AttachPickUpChoicePopup.class.getName());
	}

	public void pickAttachFromCamera() {

		startActivityForResult(Intents.takePhoto(Intents.getNextPhotoPath(getApplicationContext())), Intents.REQUEST_CAMERA);
	}

	public void pickAttachFromGallery() {

		startActivityForResult(Intents.pickImage(), Intents.REQUEST_GALLERY);
	}

	public void newTicket(String topic, String message, String[] files) {

		final Bundle args = new Bundle();
		args.putString("topic", topic);
		args.putString("message", message);
		args.putStringArray("files", files);

		getSupportLoaderManager().restartLoader(R.id.new_ticket_loader, args, this);
	}

	public void replyTicket(long ticketId, String message, String[] files) {

		final Bundle args = new Bundle();
		args.putLong("_id", ticketId);
		args.putString("message", message);
		args.putStringArray("files", files);

		getSupportLoaderManager().restartLoader(R.id.reply_ticket_loader, args, this);
	}

	/**
	 * Drops the pictures added to a draft that was left.
	 */
	public void clearAddedFilesCount() {

		getContentResolver().delete(Attachment.URI, "message_id=?", new String[]{"-1"});
	}
}
