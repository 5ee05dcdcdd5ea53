package com.calrilix.ui;

import android.view.View;
import android.widget.LinearLayout;

class ImageClickListener implements View.OnClickListener {

	final FormRenderer owner;
	private final String fieldName;
	private final int id;
	private final LinearLayout linearLayout;

	ImageClickListener(FormRenderer owner, String fieldName, int id, LinearLayout linearLayout) {
		this.owner = owner;
		this.fieldName = fieldName;
		this.id = id;
		this.linearLayout = linearLayout;
	}

	@Override
	public void onClick(View arg0) {
		// The dropbox id is read at click time, so the latest dropdown selection is used.
		owner.listHelper.startCapture(FormRenderer.selectedDropBoxId, fieldName, id, linearLayout);

	}
}
