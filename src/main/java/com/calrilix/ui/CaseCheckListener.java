/*
 * Keeps a CaseListAdapter's selection in step with the check box of one row. Checking the box adds
 * the row's case id, bank name and field data under that id. Unchecking it removes all three.
 */
package com.calrilix.ui;

import android.widget.CompoundButton;

import org.json.JSONArray;

class CaseCheckListener implements CompoundButton.OnCheckedChangeListener {

	final CaseListAdapter owner;
	private final int position;

	CaseCheckListener(CaseListAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The box's selected flag mirrors its checked state, so getView can restore the state when
		// this row is drawn again.
		owner.checkBoxes.get(position).setSelected(buttonView.isChecked());
		String selectedCaseId = owner.caseIds.get(position);
		String selectedBankName = owner.bankNames.get(position);

		if (isChecked) {
			// Duplicates are matched without regard to case: with "C1" already held, checking "c1"
			// adds nothing.
			if (!owner.containsIgnoreCase(owner.selectedCaseIds, selectedCaseId)) {
				owner.selectedCaseIds.add(selectedCaseId);
				owner.bankNamesMap.put(selectedCaseId, selectedBankName);

				JSONArray caseFields = owner.caseData.get(selectedCaseId);

				owner.selectedCaseData.put(selectedCaseId, caseFields);
			}

			// This runs on every check, new or repeated, and tags the adapter's most recently
			// drawn box with this row.
			owner.acceptCheckBox.setTag(Integer.valueOf(position));
		} else {

			owner.selectedCaseData.remove(selectedCaseId);
			System.out.println("Released Map:" + owner.selectedCaseData);
			owner.selectedCaseIds.remove(selectedCaseId);
			owner.bankNamesMap.remove(selectedCaseId);
		}
	}
}
