/*
 * Starts a camera capture for one field, using the dropbox id chosen in the dropdown when the
 * click happens. It also passes the field's index and the layout the capture relates to.
 */
package com.calrilix.ui;

import android.view.View;
import android.widget.LinearLayout;

class ImageClickListener implements View.OnClickListener {

	final FormRenderer owner;
	private final String fieldName;
	private final int index;
	private final LinearLayout linearLayout;

	ImageClickListener(FormRenderer owner, String fieldName, int index, LinearLayout linearLayout) {
		this.owner = owner;
		this.fieldName = fieldName;
		this.index = index;
		this.linearLayout = linearLayout;
	}

	@Override
	public void onClick(View arg0) {
		owner.cameraHelper.startCapture(FormRenderer.selectedDropBoxId, fieldName, index, linearLayout);

	}
}
