/*
 * Offers a choice of avatar source and forwards the user's pick to the hosting MainActivity's
 * camera or gallery method.
 */
package ru.renrevio.android.fragment.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.MainActivity;

public class AvatarPickChoicePopup extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(R.array.avatar_pick_choice, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Items come in order from the avatar_pick_choice array. Index 0 calls the
                        // camera method and every other index the gallery one, so reordering the
                        // array changes behaviour. The cast requires the popup to be shown from a
                        // MainActivity.
                        if (which == 0) {
                            ((MainActivity) getActivity()).pickAvatarFromCamera();
                        } else {
                            ((MainActivity) getActivity()).pickAvatarFromGallery();
                        }
                    }

                })
                .create();
    }

}
