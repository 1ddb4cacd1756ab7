/*
 * Lists conversation messages from a cursor, inflating li_conversation for each row and leaving
 * each row's binding to CursorBinderAdapter.
 */
package ru.renrevio.android.widget;

import android.content.Context;

import ru.renrevio.android.R;

/**
 * Message rows, each a ConversationListItem.
 */
public class ConversationAdapter extends CursorBinderAdapter {

    public ConversationAdapter(Context context) {
        super(context, R.layout.li_conversation);
    }
}
