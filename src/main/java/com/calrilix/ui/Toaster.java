/*
 * Shows short toasts with a fixed context, so callers only pass the message text.
 */
package com.calrilix.ui;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

	Context context;

	public Toaster(Context context) {
		this.context = context;
	}

	public void showToast(String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}
}
