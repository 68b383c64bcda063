package com.belrarix.gpsdrivingroute.helper;

import android.content.Context;

import com.belrarix.gpsdrivingroute.AlertDialogManager;

/**
 * The other version's name for the program's AlertDialogManager; showAlert is its showAlertDialog.
 */
public class AlertDialogHelper extends AlertDialogManager {

	public void showAlert(Context context, String title, String message, Boolean status) {
		showAlertDialog(context, title, message, status);
	}
}
