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
	DatabaseManager database;
	HashMap<String, ArrayList<String>> partitioned_list;
	int versionCode = 0;

	public CaseManager(Context context) {
		this.context = context;
		settings = new VersionPrefs(context);
		versionCode = settings.getNewVersionCode();
		partitioned_list = new HashMap<String, ArrayList<String>>();
		database = new DatabaseManager(context, "PAMAC", versionCode);

	}

	/**
	 * Partitions banks into those that already have a table ("createdList")
	 * and those that do not yet have one ("nocreated_list").
	 * 
	 * @param banks
	 * @return the partition, or null if no tables exist
	 */
	private HashMap<String, ArrayList<String>> partitionBanks(
			ArrayList<String> banks) {
		HashMap<String, ArrayList<String>> partition = new HashMap<String, ArrayList<String>>();
		ArrayList<String> tableNames = database.getTableNames();

		if (isListEmpty(tableNames)) {
			partition = null;
		} else {
			// Intersection keeps table order. The difference below keeps bank order, including any
			// duplicates in banks.
			ArrayList<String> createdBanks = new ArrayList<String>(tableNames);
			createdBanks.retainAll(banks);

			ArrayList<String> notCreatedBanks = new ArrayList<String>(banks);
			notCreatedBanks.removeAll(tableNames);

			partition.put("createdList", createdBanks);
			partition.put("nocreated_list", notCreatedBanks);
		}
		return partition;

	}

	private boolean isListEmpty(ArrayList<String> list) {
		boolean listEmpty = false;
		if (list.isEmpty()) {
			listEmpty = true;
		}
		return listEmpty;
	}
	

	/**
	 * Creates cases for the given banks. If every bank already has a table,
	 * the database is recreated with a new version and the case ids are
	 * inserted. Otherwise the database is recreated with tables for the banks
	 * not yet created, then the case ids are inserted.
	 * 
	 * @param bankCaseIds
	 *            - hashmap with the bank names, the case ids and the accepted
	 *            banks
	 * @param caseJsons
	 *            -case values and field keys
	 * @return - the banks not yet created together with the empty tables of
	 *         those already created, or null if nothing was inserted
	 */
	public ArrayList<String> createCases(
			HashMap<String, ArrayList<String>> bankCaseIds,
			HashMap<String, JSONArray> caseJsons) {

		ArrayList<String> caseIds = new ArrayList<String>();
		ArrayList<String> bankNames = new ArrayList<String>();
		ArrayList<String> acceptedBanks = new ArrayList<String>();
		
		ArrayList<String> masterList = new ArrayList<String>();

		int caseInserted = 0;
		
		// The map keys are read exactly as spelled: "bankname", "caseid" and "accpeted_bank".
		if (bankCaseIds.isEmpty()) {
			masterList = null;
		} else {
			bankNames = bankCaseIds.get("bankname");
			caseIds = bankCaseIds.get("caseid");
			acceptedBanks = bankCaseIds.get("accpeted_bank");
		
		

			HashMap<String, ArrayList<String>> partitionedBanks = partitionBanks(bankNames);
			// With no existing tables the result is null, even when banks are given.
			if (partitionedBanks == null || partitionedBanks.isEmpty()) {
				masterList = null;
			} else {
				ArrayList<String> existingBanks = partitionedBanks.get("createdList");
				ArrayList<String> newBanks = partitionedBanks
						.get("nocreated_list");

				if (newBanks.isEmpty()) {
					if (!existingBanks.isEmpty()) {
						// Queried on the current store before it is replaced by the new version
						// below.
						ArrayList<String> emptyTables = database.getEmptyTables(existingBanks);
						masterList.addAll(emptyTables);
						
						// Re-read so the bump is based on the last saved code, e.g. saved 3 opens
						// version 4 and then saves 4.
						versionCode = settings.getNewVersionCode();
						
						int newVersion = versionCode + 1;
						
						// create new DB insert all
						database = new DatabaseManager(context, "PAMAC",
								newVersion, caseIds, 1);

						caseInserted = database.insertCaseIds(caseIds,
								acceptedBanks, caseJsons);
						settings.saveOldList(caseIds);
						// Saved only after the insert, so the next store opens the new version. A
						// zero insert still keeps the bump but returns null.
						settings.setNewVersionCode(newVersion);
						
						if (caseInserted == 0){
							masterList = null;
						}
					} else {
						masterList = null;
					}
				} else {
					// create new DB - create tables for the banks not yet created
					// insert all
					
					masterList.addAll(newBanks);
					if  (!existingBanks.isEmpty()){
						ArrayList<String> emptyTables = database.getEmptyTables(existingBanks);
						masterList.addAll(emptyTables);
					}
					
					
					versionCode = settings.getNewVersionCode();					
					
					
					// Tables are created here only for the banks in newBanks. Unlike the branch
					// above, no old list is saved.
					database = new DatabaseManager(context, "PAMAC",
							versionCode + 1, newBanks, caseIds);
					
					caseInserted = database.insertCaseIds(caseIds,	acceptedBanks, caseJsons);
					settings.setNewVersionCode(versionCode + 1);
					
					if (caseInserted == 0){
						masterList = null;
					}
			
				}
			}
		}
		return masterList;
	}
}
