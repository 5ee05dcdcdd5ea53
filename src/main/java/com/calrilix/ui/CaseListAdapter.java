/*
 * Lists case ids, one row each, showing the id and the case's JSON fields, which are looked up in
 * caseData by id. When selectionMode is 1, each row's check box gets a CaseCheckListener. That
 * listener fills the shared selection state: selectedCaseIds, bankNamesMap and selectedCaseData.
 * getResults turns that state into two lists, "caseid" and "bankname", that line up index by
 * index. checkBoxes holds one box per row position, and its selected flag carries the row's state
 * across redraws.
 */
package com.calrilix.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrilix.calculus_prototype.R;
import com.calrilix.util.DataUtils;
import com.calrilix.util.DeviceHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseListAdapter extends ArrayAdapter<String> {

	Context context;
	LayoutInflater inflater;
	ArrayList<String> caseIds;
	ArrayList<String> bankNames;
	HashMap<String, ArrayList<String>> results;
	HashMap<String, String> bankNamesMap;
	DataUtils dataUtils;
	TextView caseIdLabel;
	TextView caseIdView;
	LinearLayout fieldsLayout;
	ArrayList<String> selectedCaseIds;
	ArrayList<String> selectedBankNames;
	CheckBox acceptCheckBox;
	/**
	 * Indexed by row position, with gaps filled by null until that row is drawn. The selected
	 * flag, not the checked flag, is what getView reads back.
	 */
	ArrayList<CheckBox> checkBoxes;
	HashMap<String, JSONArray> selectedCaseData;
	int selectionMode;
	HashMap<String, JSONArray> caseData;
	Typeface typeface;

	/**
	 * caseIds and bankNames are parallel by position. caseIds also drives the row count through
	 * the superclass.
	 */
	public CaseListAdapter(Context context, int resourceId, ArrayList<String> caseIds,
			ArrayList<String> bankNames, HashMap<String, JSONArray> caseData, int selection) {
		super(context, resourceId, caseIds);
		this.context = context;
		this.caseIds = caseIds;
		this.bankNames = bankNames;
		results = new HashMap<String, ArrayList<String>>();
		bankNamesMap = new HashMap<String, String>();
		dataUtils = new DataUtils();
		selectedCaseIds = new ArrayList<String>();
		selectedBankNames = new ArrayList<String>();
		checkBoxes = new ArrayList<CheckBox>();
		selectedCaseData = new HashMap<String, JSONArray>();
		selectionMode = selection;
		this.caseData = caseData;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void bindViews(View view) {
		caseIdLabel = (TextView) view.findViewById(R.id.tv_caseid_label);
		caseIdLabel.setTypeface(typeface);
		caseIdView = (TextView) view.findViewById(R.id.tv_case_id);
		caseIdView.setTypeface(typeface);
		fieldsLayout = (LinearLayout) view.findViewById(R.id.UIList);
	}

	/**
	 * Each field needs field_label, value and field_name. If a key is missing, getString throws,
	 * the catch reports it, and only that field is skipped. case_id, template_id and modified_date
	 * are never shown, whatever their case. Labels are drawn at size 25; values are drawn at size
	 * 20 and tagged with their field name.
	 */
	private void populateFields(JSONArray fields) {
		TextView labelView;
		TextView fieldView;
		JSONObject field;

		if (fields == null || fields.length() == 0) {
			return;
		}

		for (int index = 0; index < fields.length(); index++) {
			try {
				field = fields.getJSONObject(index);

				String label = field.getString("field_label");
				String value = field.getString("value");
				String name = field.getString("field_name");
				if (!name.equalsIgnoreCase("case_id") && !name.equalsIgnoreCase("template_id")
						&& !name.equalsIgnoreCase("modified_date")) {
					labelView = new TextView(context);
					fieldView = new TextView(context);
					labelView.setTextColor(Color.WHITE);
					labelView.setTypeface(typeface);
					labelView.setTextSize(25);
					labelView.setText(label);
					labelView.setPadding(0, 0, 5, 0);
					fieldView.setTextColor(Color.WHITE);
					fieldView.setTag(name);
					fieldView.setText(value);
					fieldView.setPadding(0, 0, 5, 0);
					fieldView.setTextSize(20);
					fieldsLayout.addView(labelView);
					fieldsLayout.addView(fieldView);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private boolean isEmptyList(ArrayList<String> list) {
		return list.isEmpty();
	}

	/**
	 * Scans the whole list. For example, ["C1", "C2"] with "c2" gives true, and an empty list
	 * gives false.
	 */
	final boolean containsIgnoreCase(ArrayList<String> list, String value) {
		boolean contains = true;
		boolean found = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equalsIgnoreCase(value)) {
				found = true;
			}
		}
		if (!found) {
			contains = false;
		}
		return contains;
	}

	/**
	 * Rebuilds the bank names in selectedCaseIds order so index i of both lists names the same
	 * case. The live selectedCaseIds list is stored, so later selection changes show through it.
	 */
	private void buildSelectionMap() {

		selectedBankNames.clear();
		for (int i = 0; i < selectedCaseIds.size(); i++) {
			String caseId = selectedCaseIds.get(i);
			String bankNameValue = bankNamesMap.get(caseId);
			selectedBankNames.add(bankNameValue);
		}

		results.put("bankname", selectedBankNames);
		results.put("caseid", selectedCaseIds);
	}

	/**
	 * buildSelectionMap always stores both keys, so results is never empty here. A null return
	 * means no case is selected.
	 */
	public HashMap<String, ArrayList<String>> getResults() {

		buildSelectionMap();

		if (results.isEmpty()) {
			return null;
		} else if (isEmptyList(results.get("caseid"))) {
			return null;
		} else {
			return results;
		}
	}

	public HashMap<String, JSONArray> getSelectedCaseData() {
		return selectedCaseData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView != null) {
			acceptCheckBox = (CheckBox) convertView.getTag();
		}
		// A new row is inflated on every call.
		convertView = inflater.inflate(R.layout.case_list_adapter, null);
		acceptCheckBox = (CheckBox) convertView.findViewById(R.id.ch_accept);
		// The typeface must be loaded before bindViews, which applies it to the labels.
		typeface = DeviceHelper.loadEconomicaFont(context);
		convertView.setTag(acceptCheckBox);
		bindViews(convertView);
		caseIdView.setText(caseIds.get(position));
		// One check box a row, at the row's position: a row drawn again takes the place of its
		// earlier box and keeps its state.
		while (checkBoxes.size() <= position) {
			checkBoxes.add(null);
		}
		CheckBox drawnBefore = checkBoxes.set(position, acceptCheckBox);
		acceptCheckBox.setSelected(drawnBefore != null && drawnBefore.isSelected());

		JSONArray caseFields = caseData.get(caseIds.get(position));
		populateFields(caseFields);

		// In any other mode the box is hidden and has no listener, so setChecked below does not
		// touch the selection.
		if (selectionMode == 1) {
			acceptCheckBox.setOnCheckedChangeListener(new CaseCheckListener(this, position));
		} else {
			acceptCheckBox.setVisibility(View.INVISIBLE);
		}

		// The box is tagged with its row. A change in setChecked below fires CaseCheckListener,
		// which marks checkBoxes at its own row.
		acceptCheckBox.setTag(Integer.valueOf(position));
		acceptCheckBox.setChecked(checkBoxes.get(position).isSelected());

		return convertView;
	}
}
