package com.calrilix.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * Writes the picked date into the tapped date field as dd-MM-yyyy, the form that validateAndSave
 * turns back with DataUtils.toIsoDate.
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {

	final FormRenderer owner;

	DateSetListener(FormRenderer owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear counts from 0
		owner.dateTarget.setText(String.format(Locale.ENGLISH, "%02d-%02d-%04d", dayOfMonth,
				monthOfYear + 1, year));
	}
}
