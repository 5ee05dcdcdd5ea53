package com.calrilix.ui;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

	final FormRenderer owner;
	private final String value;

	SaveClickListener(FormRenderer owner, String value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void onClick(View v) {

		// Opens the signature board. It is saved under the chosen dropbox record, read at click
		// time as ImageClickListener does, with the field name; the two form the file name.
		owner.alertHelper.showSignatureDialog(FormRenderer.selectedDropBoxId, value);

	}
}
