/*
 * Erases every stroke on the signature board and leaves the dialog open so the user can sign
 * again.
 */
package com.calrilix.ui;

import android.view.View;

class SignatureClearListener implements View.OnClickListener {

	final DialogHelper owner;
	private final SignatureBoard signatureBoard;

	SignatureClearListener(DialogHelper owner, SignatureBoard signatureBoard) {
		this.owner = owner;
		this.signatureBoard = signatureBoard;
	}

	@Override
	public void onClick(View arg0) {
		signatureBoard.clearBoard();
	}
}
