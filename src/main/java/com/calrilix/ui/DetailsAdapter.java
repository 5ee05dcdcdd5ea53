/*
 * Shows one bank's case details as a list with one row per field key. The constructor opens the
 * database at the version code saved in preferences. For each position, getView builds a row that
 * pairs a field label with that key's value from the details map. The label is the one stored in
 * the database for this bank and key; when none is stored, the key itself is used.
 */
package com.calrilix.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrilix.calculus_prototype.R;
import com.calrilix.util.DeviceHelper;
import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.VersionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailsAdapter extends ArrayAdapter<String> {

	DatabaseManager database;
	ArrayList<String> keys;
	TextView valueView, fieldNameView;
	String bankName;
	Context context;
	HashMap<String,String> details;
	VersionPrefs settings;
	LayoutInflater inflater;
	Typeface typeface;
	public DetailsAdapter(Context context, int resource,
			ArrayList<String> mapKeys,  HashMap<String, String> detailsMap, String bank) {
		super(context, resource, mapKeys);
		this.context = context;
		this.keys = mapKeys;
		this.details = detailsMap;
		this.bankName = bank;
		
		settings = new VersionPrefs(context);
		int versionCode  = settings.getNewVersionCode();
		// Labels are read from the database version current when the adapter is built, so a later
		// version change is not seen by this instance.
		database = new DatabaseManager(context, "PAMAC", versionCode);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.show_detail_adapater, null);
		 typeface = DeviceHelper.loadEconomicaFont(context);
		fieldNameView = (TextView) view
				.findViewById(R.id.tv_details_adapter_field_name);
		fieldNameView.setTypeface(typeface);	
		
		valueView = (TextView) view.findViewById(R.id.tv_details_adapter_value);
		String key = keys.get(position);
		// A null result means no label is stored for this key under this bank, which selects the
		// fallback branch below.
		String storedLabel = database.getTempFieldLabel(bankName, key);
		String value = details.get(key);
		
		if (storedLabel != null ){
			fieldNameView.setText(storedLabel + "  :");
			valueView.setText(value);
		} else {
			// The fallback only swaps underscores for spaces, so a key "case_id" is shown as "case
			// id  :".
			key  = key.replace("_", " ");
			fieldNameView.setText(key + "  :");
			valueView.setText(value);
		}

		return view;
	}

}
