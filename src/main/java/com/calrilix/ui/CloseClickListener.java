/*
 * Opens the owner's alert dialog with no image path, so it shows the launcher icon.
 */
package com.calrilix.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final FormRenderer owner;

	CloseClickListener(FormRenderer owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		owner.alertHelper.showAlertDialog(null);
	}
}
