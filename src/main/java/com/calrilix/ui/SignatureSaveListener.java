/*
 * Saves the board by drawing its container layout and then dismisses the owner's dialog.
 * saveSignature handles its own failures with a toast, so the dialog closes whether or not the
 * save worked.
 */
package com.calrilix.ui;

import android.view.View;
import android.widget.LinearLayout;

class SignatureSaveListener implements View.OnClickListener {

	final DialogHelper owner;
	private final SignatureBoard signatureBoard;
	private final LinearLayout linearLayout;
	private final String key;
	private final String value;

	SignatureSaveListener(DialogHelper owner, SignatureBoard signatureBoard, LinearLayout linearLayout, String key,
	        String value) {
		this.owner = owner;
		this.signatureBoard = signatureBoard;
		this.linearLayout = linearLayout;
		this.key = key;
		this.value = value;
	}

	@Override
	public void onClick(View arg0) {

		signatureBoard.saveSignature(linearLayout, key, value);
		owner.dialog.dismiss();
	}
}
