/*
 * Records the dropdown choice in FormRenderer's static fields, which are shared by every
 * FormRenderer. It stores both the chosen dropbox number and the id looked up from that number.
 */
package com.calrilix.ui;

import android.view.View;
import android.widget.AdapterView;

class DropdownSelectListener implements AdapterView.OnItemSelectedListener {

	final FormRenderer owner;

	DropdownSelectListener(FormRenderer owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// position indexes the owner's dropDownItems list. ImageClickListener and
		// SaveClickListener read selectedDropBoxId when clicked, so they use the latest choice.
		FormRenderer.selectedDropBoxNumber = owner.dropDownItems.get(position);
		FormRenderer.selectedDropBoxId = owner.dbHelper.getDropboxIdByNumber(FormRenderer.selectedDropBoxNumber);
		System.out.println("Selected Dropbox number " + FormRenderer.selectedDropBoxNumber);
		System.out.println("Selected Dropbox ID " + FormRenderer.selectedDropBoxId);

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
