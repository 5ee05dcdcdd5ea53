/*
 * Opens the owner's alert dialog with no image path, so it shows the launcher icon.
 */
package com.calrilix.ui;

import android.view.View;

class ResetClickListener implements View.OnClickListener {

	final FormRenderer owner;

	ResetClickListener(FormRenderer owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		owner.alertHelper.showAlertDialog(null);
	}
}
