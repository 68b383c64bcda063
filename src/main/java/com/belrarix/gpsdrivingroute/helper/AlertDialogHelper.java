package com.belrarix.gpsdrivingroute.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belrarix.gpsdrivingroute.R;

/**
 * Shows a message with an OK button; the icon tells success from failure.
 */
public class AlertDialogHelper {

	public void showAlert(Context context, String title, String message, Boolean status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		if (status != null) {
			builder.setIcon(status ? R.drawable.success : R.drawable.fail);
		}
		builder.setPositiveButton(context.getResources().getString(R.string.text_AlertOption_Ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
}
