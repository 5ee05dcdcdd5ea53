/*
 * Handles a tap on a row of the accepted-case list. It looks up the case id at the tapped
 * position, reads that case's stored field array, and opens BuildForm with the case's template id.
 * It then closes the list.
 */
package com.calrilix.calculus_prototype;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

class CaseItemClickListener implements AdapterView.OnItemClickListener {
	final Accepted_CaseList caseListActivity;
	CaseItemClickListener(Accepted_CaseList caseListActivity) {
		this.caseListActivity = caseListActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {		
		String caseId = caseListActivity.caseIds.get(position);
		System.out.println("Case id:"+caseId);
		Toast.makeText(caseListActivity.getApplicationContext(), "Case id:"+caseId, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(caseListActivity.getApplicationContext(),BuildForm.class);
		// BuildForm opens the form of a template: the case's template id, not the case id
		intent.putExtra("caseid", templateIdOf(caseListActivity.caseDatabase.loadCaseJson(caseId)));
		caseListActivity.startActivity(intent);
		caseListActivity.finish();
		
	}

	/**
	 * Scans the fields for one whose field_name equals template_id, ignoring case, and returns its
	 * trimmed value. It returns null when no field matches, for example when the array is empty.
	 */
	private static String templateIdOf(JSONArray caseFields) {
		for (int i = 0; i < caseFields.length(); i++) {
			JSONObject field = caseFields.optJSONObject(i);
			if ("template_id".equalsIgnoreCase(field.optString("field_name"))) {
				return field.optString("value").trim();
			}
		}
		return null;
	}
}
