package com.calrilix.calculus_prototype;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class CaseItemClickListener implements AdapterView.OnItemClickListener {
	final Accepted_CaseList caseListActivity;
	CaseItemClickListener(Accepted_CaseList caseListActivity) {
		this.caseListActivity = caseListActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> a, View row, int position, long l) {		
		String caseId = caseListActivity.caseIds.get(position);
		System.out.println("Case id:"+caseId);
		Toast.makeText(caseListActivity.getApplicationContext(), "Case id:"+caseId, Toast.LENGTH_SHORT).show();
		Intent in = new Intent(caseListActivity.getApplicationContext(),BuildForm.class);
		in.putExtra("caseid", caseId);
		caseListActivity.startActivity(in);
		caseListActivity.finish();
		
	}
}
