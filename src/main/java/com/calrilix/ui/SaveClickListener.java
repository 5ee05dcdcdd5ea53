package com.calrilix.ui;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

	final FormRenderer owner;
	private final String key;
	private final String value;

	SaveClickListener(FormRenderer owner, String key, String value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	@Override
	public void onClick(View v) {

		// Opens the signature board. Key and value form the saved file name.
		owner.alertHelper.showSignatureDialog(key, value);

	}
}
