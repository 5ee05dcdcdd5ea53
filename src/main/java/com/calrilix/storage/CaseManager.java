package com.calrilix.storage;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * CaseManager creates cases to be filled.
 */
public class CaseManager {
	Context context;
	VersionPrefs settings;
	DatabaseManager d_store;
	HashMap<String, ArrayList<String>> partitioned_list;
	int version_no = 0;

	public CaseManager(Context contx) {
		context = contx;
		settings = new VersionPrefs(context);
		version_no = settings.getNewVersionCode();
		partitioned_list = new HashMap<String, ArrayList<String>>();
		d_store = new DatabaseManager(context, "PAMAC", version_no);

	}

	/**
	 * Partitions banks into those that already have a table ("createdList")
	 * and those that do not yet have one ("nocreated_list").
	 * 
	 * @param list_banks
	 * @return the partition, or null if no tables exist
	 */
	private HashMap<String, ArrayList<String>> partitionBanks(
			ArrayList<String> list_banks) {
		HashMap<String, ArrayList<String>> to_return = new HashMap<String, ArrayList<String>>();
		ArrayList<String> tables_list = new ArrayList<String>();
		tables_list = d_store.getTableNames();

		if (isListEmpty(tables_list)) {
			to_return = null;
		} else {
			// Intersection keeps table order. The difference below keeps bank order, including any
			// duplicates in list_banks.
			ArrayList<String> dup_list = new ArrayList<String>(tables_list);
			dup_list.retainAll(list_banks);

			ArrayList<String> nocreated_list = new ArrayList<String>(list_banks);
			nocreated_list.removeAll(tables_list);

			to_return.put("createdList", dup_list);
			to_return.put("nocreated_list", nocreated_list);
		}
		return to_return;

	}

	private boolean isListEmpty(ArrayList<String> list) {
		boolean is_empty = false;
		if (list.isEmpty()) {
			is_empty = true;
		}
		return is_empty;
	}
	

	/**
	 * Creates cases for the given banks. If every bank already has a table,
	 * the database is recreated with a new version and the case ids are
	 * inserted. Otherwise the database is recreated with tables for the banks
	 * not yet created, then the case ids are inserted.
	 * 
	 * @param bank_caseIds
	 *            - hashmap with the bank names, the case ids and the accepted
	 *            banks
	 * @param jsaons
	 *            -case values and field keys
	 * @return - the banks not yet created together with the empty tables of
	 *         those already created, or null if nothing was inserted
	 */
	public ArrayList<String> createCases(
			HashMap<String, ArrayList<String>> bank_caseIds,
			HashMap<String, JSONArray> jsaons) {

		HashMap<String, String> fl_tree = new HashMap<String, String>();
		HashMap<String, JSONArray> org_jsons = new HashMap<String, JSONArray>();
		ArrayList<String> new_list = new ArrayList<String>();
		ArrayList<String> caseIds = new ArrayList<String>();
		ArrayList<String> bankname = new ArrayList<String>();
		ArrayList<String> org_list = new ArrayList<String>();
		ArrayList<String> fl_keys = new ArrayList<String>();
		ArrayList<String> fl_values = new ArrayList<String>();
		HashMap<String, ArrayList<String>> created_tables = new HashMap<String, ArrayList<String>>();
		
		ArrayList<String> masterList = new ArrayList<String>();

		int caseInserted = 0;
		
		// The map keys are read exactly as spelled: "bankname", "caseid" and "accpeted_bank".
		if (bank_caseIds.isEmpty()) {
			masterList = null;
		} else {
			bankname = bank_caseIds.get("bankname");
			caseIds = bank_caseIds.get("caseid");
			org_list = bank_caseIds.get("accpeted_bank");
		
		

			HashMap<String, ArrayList<String>> partitioned_cases = partitionBanks(bankname);
			// With no existing tables the result is null, even when banks are given.
			if (partitioned_cases == null || partitioned_cases.isEmpty()) {
				masterList = null;
			} else {
				ArrayList<String> not_empty = partitioned_cases.get("createdList");
				ArrayList<String> empty = partitioned_cases
						.get("nocreated_list");

				if (empty.isEmpty()) {
					if (!not_empty.isEmpty()) {
						ArrayList<String> swollen = new ArrayList<String>();
						// Queried on the current store before it is replaced by the new version
						// below.
						swollen  = d_store.getEmptyTables(not_empty);
						masterList.addAll(swollen);
						
						// Re-read so the bump is based on the last saved code, e.g. saved 3 opens
						// version 4 and then saves 4.
						version_no = settings.getNewVersionCode();
						
						int new_version = version_no + 1;
						
						// create new DB insert all
						d_store = new DatabaseManager(context, "PAMAC",
								new_version, caseIds, 1);

						caseInserted = d_store.insertCaseIds(caseIds,
								org_list, jsaons);
						settings.saveOldList(caseIds);
						// Saved only after the insert, so the next store opens the new version. A
						// zero insert still keeps the bump but returns null.
						settings.setNewVersionCode(new_version);
						
						if (caseInserted == 0){
							masterList = null;
						}
					} else {
						masterList = null;
					}
				} else {
					// create new DB - create tables for the banks not yet created
					// insert all
					
					masterList.addAll(empty);
					if  (!not_empty.isEmpty()){
						ArrayList<String> treated = d_store.getEmptyTables(not_empty);
						masterList.addAll(treated);
					}
					
					
					version_no = settings.getNewVersionCode();					
					
					
					// Tables are created here only for the banks in "empty". Unlike the branch
					// above, no old list is saved.
					d_store = new DatabaseManager(context, "PAMAC",
							version_no + 1, empty, caseIds);
					
					caseInserted = d_store.insertCaseIds(caseIds,	org_list, jsaons);
					settings.setNewVersionCode(version_no + 1);
					
					if (caseInserted == 0){
						masterList = null;
					}
			
				}
			}
		}
		return masterList;
	}
}
