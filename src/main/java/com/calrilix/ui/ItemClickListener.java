/*
 * Opens the owner's alert dialog with the field name as the image path. When that path decodes to
 * no bitmap, the dialog shows the launcher icon.
 */
package com.calrilix.ui;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

	final FormRenderer owner;
	private final String fieldName;

	ItemClickListener(FormRenderer owner, String fieldName) {
		this.owner = owner;
		this.fieldName = fieldName;
	}

	@Override
	public void onClick(View v) {

		owner.alertHelper.showAlertDialog(fieldName);
	}
}
