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

	DatabaseManager d_store;
	ArrayList<String> keys;
	TextView value_tv, tv_fieldname;
	String bank_name;
	Context contx;
	HashMap<String,String> details;
	VersionPrefs settings;
	LayoutInflater inflator;
	Typeface t;
	/**
	 * Opens the store with the version code saved in VersionPrefs, so it reads the same database
	 * version that CaseManager last recorded.
	 */
	public DetailsAdapter(Context context, int resource,
			ArrayList<String> map_keys,  HashMap<String, String> details_map, String bank) {
		super(context, resource, map_keys);
		this.contx = context;
		this.keys = map_keys;
		this.details = details_map;
		this.bank_name = bank;
		
		settings = new VersionPrefs(contx);
		int caseid  = settings.getNewVersionCode();
		d_store = new DatabaseManager(contx, "PAMAC", caseid);
		inflator = (LayoutInflater) contx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflator.inflate(R.layout.show_detail_adapater, null);
		 t = DeviceHelper.loadEconomicaFont(contx);
		tv_fieldname = (TextView) view
				.findViewById(R.id.tv_details_adapter_field_name);
		tv_fieldname.setTypeface(t);	
		
		value_tv = (TextView) view.findViewById(R.id.tv_details_adapter_value);
		String key = keys.get(position);
		// A label stored for this bank and key takes precedence over the raw key.
		String tfp_field_value = d_store.getTempFieldLabel(bank_name, key);
		// Null when the key has no entry in details.
		String value = details.get(key);
		
		if (tfp_field_value != null ){
			tv_fieldname.setText(tfp_field_value + "  :");
			value_tv.setText(value);
		} else {
			// Fallback label from the key itself, e.g. "account_no" is shown as "account no  :".
			key  = key.replace("_", " ");
			tv_fieldname.setText(key + "  :");
			value_tv.setText(value);
		}

		return view;
	}

}
