/*
 * Asks whether to log out: "yes" opens LogoutPopup, and "no" has no listener and only closes the
 * dialog.
 */
package ru.renrevio.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ru.renrevio.android.R;

public class LogoutConfirmPopup extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.logout_ask)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// LogoutPopup goes into the same fragment manager as this dialog, under
						// its class name as the tag.
						new LogoutPopup().show(getFragmentManager(), LogoutPopup.class.getName());
					}
				})
				.setNegativeButton(R.string.no, null)
				.create();
	}
}
