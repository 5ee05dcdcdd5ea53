/*
 * Dismisses the dialog that the owning DialogHelper is holding when Cancel is clicked.
 */
package com.calrilix.ui;

import android.view.View;

class ForgotCancelListener implements View.OnClickListener {

	final DialogHelper owner;

	ForgotCancelListener(DialogHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dialog.dismiss();
	}
}
