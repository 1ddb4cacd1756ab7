/*
 * Shows a choice list and passes the pick to the hosting FeedbackActivity: index 0 starts a camera
 * capture, and any other index starts a gallery pick.
 */
package ru.renrevio.android.fragment.feedback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.FeedbackActivity;

public class AttachPickUpChoicePopup extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(R.array.avatar_pick_choice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only index 0 maps to the camera. The cast fails unless the host is a
                        // FeedbackActivity.
                        if (which == 0) {
                            ((FeedbackActivity) getActivity()).pickAttachFromCamera();
                        } else {
                            ((FeedbackActivity) getActivity()).pickAttachFromGallery();
                        }
                    }
                }).create();
    }
}
