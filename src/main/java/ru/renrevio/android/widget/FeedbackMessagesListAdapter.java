package ru.renrevio.android.widget;

/**
 * Declares no members, so it adds nothing beyond Object.
 */
public class FeedbackMessagesListAdapter {
}
