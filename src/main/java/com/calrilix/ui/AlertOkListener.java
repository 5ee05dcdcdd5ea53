/*
 * Dismisses the dialog that the owning DialogHelper is holding when OK is clicked.
 */
package com.calrilix.ui;

import android.view.View;

class AlertOkListener implements View.OnClickListener {

	final DialogHelper owner;

	AlertOkListener(DialogHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {

		owner.dialog.dismiss();
	}
}
