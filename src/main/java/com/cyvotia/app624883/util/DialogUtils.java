package com.cyvotia.app624883.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app624883.R;

public final class DialogUtils {

	/**
	 * Shows an alert with the message and one button that closes it.
	 */
	public static final void errorDialog(Context context, CharSequence message) {
		new AlertDialog.Builder(context)
			.setMessage(message)
			.setNeutralButton(R.string.outcome_dialog_single_button_caption, null)
			.show();
	}
}
