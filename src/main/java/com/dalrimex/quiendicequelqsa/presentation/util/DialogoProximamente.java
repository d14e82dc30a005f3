package com.dalrimex.quiendicequelqsa.presentation.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalrimex.quiendicequelqsa.R;

/**
 * Tells the player that more levels are coming. It only informs and closes without navigating.
 */
public class DialogoProximamente extends AlertDialog {

	public DialogoProximamente(Activity activity) {
		super(activity);
		setTitle(R.string.proximamente);
		setMessage(activity.getString(R.string.proximamente_mensaje));
		setButton(BUTTON_POSITIVE, activity.getString(R.string.aceptar),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
}
