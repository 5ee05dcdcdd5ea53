/*
 * Creates and upgrades the app's SQLite schema: fixed tables for case ids, send and drop lists,
 * template dates, dropboxes and clients, plus per-id tables built from lists given to the
 * constructor. Each constructor decides which lists are set, and so which per-id tables the
 * framework callbacks touch. onCreate runs when the database file is first made; onUpgrade runs
 * when the version passed in is higher than the stored one. It drops the listed "c_" tables and
 * calls onCreate again.
 */
package com.calrilix.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class FormDbHelper extends SQLiteOpenHelper {

	/**
	 * Ids for "tbl_tmp_" template tables, set only by the three-list constructor.
	 */
	ArrayList<String> formTableIds;
	/**
	 * Ids for "c_" case tables to create.
	 */
	ArrayList<String> caseTableIds;
	/**
	 * Ids for "c_" case tables to drop on upgrade.
	 */
	ArrayList<String> dropTableIds;

	public FormDbHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);

	}

	/*
	 * Constructor that keeps the list either as case tables to create (switch
	 * 1) or as case tables to drop on upgrade
	 */

	public FormDbHelper(Context context, String name, CursorFactory factory,
			int version, ArrayList<String> tableList, int tableListSwitch) {
		super(context, name, factory, version);

		// Switch 1 keeps the list as tables to create; any other value keeps it as tables to drop,
		// leaving the other list null.
		if (tableListSwitch == 1) {
			this.caseTableIds = tableList;
		} else {
			this.dropTableIds = tableList;
		}
	}

	/* Constructor used to create all tables specified in list */
	public FormDbHelper(Context context, String name, CursorFactory factory,
			int version, ArrayList<String> formTableList,
			ArrayList<String> caseTableList) {
		super(context, name, factory, version);
		this.formTableIds = formTableList;
		this.caseTableIds = caseTableList;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		System.out.println("Inside onCreate");
		// IF NOT EXISTS lets onUpgrade run onCreate again without failing on tables that already
		// exist.
		database.execSQL("CREATE TABLE IF NOT EXISTS CaseidList(id text,bank_name text,UI_JSON text)");
		database.execSQL("CREATE TABLE IF NOT EXISTS SendList(id text,flag text)");
		database.execSQL("CREATE TABLE IF NOT EXISTS DropList(id text)");
		database.execSQL("CREATE TABLE IF NOT EXISTS Template_date(t_name text,t_date DATETIME)");
		database.execSQL("create table IF NOT EXISTS dropbox(dropbox_id text,client_id text,dropbox_number text)");
		database.execSQL("create table IF NOT EXISTS client(client_id text,client_name text, template_id text)");
		if (formTableIds != null) {
			System.out.println("inside banklist's if ");
			for (String clientId : formTableIds) {
				// An id "7" gives table "tbl_tmp_7" with six text columns. Ids are joined straight
				// into the SQL, so each must be valid as part of a table name.
				String tempTableName = "tbl_tmp_"
						+ clientId;
				/* Prepare query for temporary table */
				String queryCreateTempTable = "CREATE TABLE IF NOT EXISTS "
						+ tempTableName
						+ "(field_name text,input_type text,label text,option text,value text,validation text)";
				/* Execute the Query */
				database.execSQL(queryCreateTempTable);
			}
		}
		if (caseTableIds != null) {
			System.out.println("Case list=" + caseTableIds);
			for (String caseId : caseTableIds) {
				/* Prepare Table_Name For Case Specific Table */
				String tableName = "c_"
						+ caseId;
				/* Prepare Query for Case table */
				String queryToCreateCaseSpecificTable = "CREATE TABLE IF NOT EXISTS  "
						+ tableName
						+ "(field_name text,value text,input_type text)";
				/* Execute the Query */
				database.execSQL(queryToCreateCaseSpecificTable);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (dropTableIds != null) {
			for (String caseId : dropTableIds) {
				String queryToDropTable = "DROP TABLE IF EXISTS "
						+ "c_" + caseId;
				// Dropping removes the case table and its rows; tables whose ids are not in the
				// list are kept.
				db.execSQL(queryToDropTable);
			}
		}
		// Recreates any dropped case tables that are also in the create list, along with any
		// missing fixed tables.
		onCreate(db);
	}

}
