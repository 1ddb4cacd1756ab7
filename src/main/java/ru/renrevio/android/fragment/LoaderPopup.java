/*
 * Shows a non-cancelable "refreshing" progress dialog that dismisses itself once background
 * loading is over. While started, it polls on the main thread every 1.5 seconds, comparing this
 * fragment's own loader manager with its activity's support loader manager. The poll is posted in
 * onStart and removed in onStop, so no check runs while the dialog is stopped.
 */
package ru.renrevio.android.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import ru.renrevio.android.R;

public class LoaderPopup extends DialogFragment {

    /**
     * A single static handler bound to the main looper serves every instance. removeCallbacks is
     * keyed by each instance's own Runnable, so an instance only cancels its own polls.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.refreshing));
        pd.setIndeterminate(true);
        return pd;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back presses and outside touches cannot close the dialog, so only the poll dismisses it.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        HANDLER.post(mCheckRunningLoadersCmd);
    }

    @Override
    public void onStop() {
        HANDLER.removeCallbacks(mCheckRunningLoadersCmd);
        super.onStop();
    }

    // Polls the activity's loaders and dismisses the popup once they are done
    private final Runnable mCheckRunningLoadersCmd = new Runnable() {
        @Override
        public void run() {
            // Removes any queued copy first, so at most one poll is pending per instance.
            HANDLER.removeCallbacks(this);
            // Polling continues only while this fragment has nothing running and the activity
            // still does. Any other combination dismisses at once.
            if (!getLoaderManager().hasRunningLoaders() &&
                    getActivity().getSupportLoaderManager().hasRunningLoaders()) {
                HANDLER.postDelayed(this, 1500L);
            } else {
                dismiss();
            }
        }
    };
}
