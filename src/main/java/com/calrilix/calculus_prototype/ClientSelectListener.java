/*
 * Reacts to a choice in BuildForm's client spinner. The name at the selected position of
 * form.clientList is used to look up the client id and the template id in the case database. Both
 * are then handed to addDynamicForm to build that client's form.
 */
package com.calrilix.calculus_prototype;

import android.view.View;
import android.widget.AdapterView;

class ClientSelectListener implements AdapterView.OnItemSelectedListener {
	final BuildForm form;
	ClientSelectListener(BuildForm form){
		this.form = form;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("Position of client "+position);
		System.out.println("Name of client "+ form.clientList.get(position));
		String clientId = form.caseDatabase.getClientIdByName(form.clientList.get(position));
		System.out.println("Client ID "+ clientId );
		String templateId = form.caseDatabase.getTemplateIdByClientName(form.clientList.get(position));
		System.out.println("Template ID "+ templateId);
		form.addDynamicForm(templateId, clientId);		
	}
	/**
	 * Clearing the selection leaves the current form as it is.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {		
	}
}
