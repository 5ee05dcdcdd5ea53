/*
 * Stores and reads app data in one SQLite database opened through FormDbHelper. It covers case ids
 * with their UI JSON, per-case field tables named "c_" plus the case id, client and dropbox
 * records, a send queue, a drop list and template dates. Every method fetches a readable or
 * writable handle from the helper and stores it in the shared db field, so no method depends on an
 * earlier call having opened it. A case moves through three steps: insertCaseIds puts it in
 * CaseidList, queueCaseForSend moves it to SendList with flag "0", and removeSentCase clears it
 * and records it in DropList. Table and column names go through quoteIdentifier, while row values
 * are bound as query arguments.
 */
package com.calrilix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calrilix.util.DataUtils;

public class DatabaseManager {
	/**
	 * Name of the database file, handed to FormDbHelper by each constructor.
	 */
	String dbName;
	FormDbHelper helper;
	Context context;
	ArrayList<String> itemList,extraList;
	/**
	 * Handle shared by all methods; each method reassigns it before use, so its value outside a
	 * call carries no meaning.
	 */
	SQLiteDatabase db;
	DataUtils encoder;
	/**
	 * Stays 0 when the three-argument constructor is used, because that constructor passes its
	 * version straight to the helper without storing it.
	 */
	int version=0;
	/**
	 * Wraps a name in double quotes and doubles any quote inside it, so ab"c becomes "ab""c" and
	 * SQL reads it as one identifier. A null name passes through String.valueOf and becomes the
	 * identifier "null".
	 */
	private static String quoteIdentifier(String name)
	{
		return "\""+String.valueOf(name).replace("\"","\"\"")+"\"";
	}
	/**
	 * Leaves itemList and extraList null and passes only the name and version to the helper.
	 */
	public DatabaseManager(Context context,String dbName,int version)
	{
		this.dbName=dbName;
		this.context=context;
		encoder=new DataUtils();
		helper=new FormDbHelper(this.context,this.dbName,null,version);
	}
	
	/**
	 * Passes tableListSwitch unchanged to the helper, which receives the item list for table
	 * setup.
	 */
	public DatabaseManager(Context context,String dbName,int version,ArrayList<String> itemList,int tableListSwitch)
	{
		this.dbName=dbName;
		this.context=context;
		this.itemList=itemList;
		this.version=version;
		encoder=new DataUtils();
		helper=new FormDbHelper(this.context,this.dbName,null,this.version,this.itemList,tableListSwitch);
	}
	
	/**
	 * Hands both lists to the helper. This is the only constructor that sets extraList.
	 */
	public DatabaseManager(Context context,String dbName,int version,ArrayList<String> itemList,ArrayList<String> extraList)
	{
		this.dbName=dbName;
		this.context=context;
		this.itemList=itemList;
		this.extraList=extraList;
		encoder=new DataUtils();
		this.version=version;
		helper=new FormDbHelper(this.context,this.dbName,null,this.version,this.itemList,this.extraList);
	}
	
	/**
	 * Returns 1 when both lists are the same size and 0 otherwise, in which case nothing is
	 * written. The return value does not count inserts: for ids [a,b] with a already stored, only
	 * b is inserted and 1 is still returned. A single ContentValues is reused, which works because
	 * every insert overwrites the same three keys.
	 */
	public int insertCaseIds(ArrayList<String> caseIdList,ArrayList<String> bankNameList,HashMap<String,JSONArray> caseJsonMap)
	{
		int ret=0;
		ContentValues values=new ContentValues();
		if(caseIdList.size()==bankNameList.size())
		{
		int size=caseIdList.size();
		boolean exists=false;
		db=helper.getWritableDatabase();
		for(int i=0;i<size;i++)
		{
			String caseId=caseIdList.get(i);
			// Ids already in CaseidList are skipped, so calling this again with the same list adds
			// no duplicate rows.
			exists=existsById(caseId,"CaseidList");
			String bankName=bankNameList.get(i);
			// The stored bank_name is the escaped form. getCaseIdsByTemplate compares template
			// names against this column, so those names must match after escaping.
			bankName=encoder.escapeHtmlEntities(bankName);
			if(!exists)
			{
				values.put("bank_name", bankName);
				JSONArray caseJson=caseJsonMap.get(caseId);
				System.out.println("in insert caseidList ");
				System.out.println("Caseid :"+caseId);
				System.out.println("JSON array:"+caseJson);
				values.put("id", caseId);
				// caseJsonMap must hold an entry for every id that gets inserted, because toString
				// is called on the looked-up array.
				values.put("UI_JSON", caseJson.toString());
				db.insert("CaseidList", null,values);
			}
		}
		ret=1;
		}
		return ret;
	}
	
	/**
	 * Returns a map whose single key "id" holds every CaseidList id. It returns null, not an empty
	 * map, when the table has no rows.
	 */
	public HashMap<String,ArrayList<String>> getCaseIdMap()
	{
		ArrayList<String> currlist=new ArrayList<>();
		HashMap<String,ArrayList<String>> map=new HashMap<>();
		db=helper.getReadableDatabase();
		String query="select id from CaseidList";
		Cursor cursor=db.rawQuery(query, null);
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do
			{
				String caseId=cursor.getString(cursor.getColumnIndex("id"));
				currlist.add(caseId);
			}while(cursor.moveToNext());
			cursor.close();
			map.put("id",currlist);
		}
		else
		{
			cursor.close();
			map=null;
		}
		return map;
	
	}
	//load list view
	public HashMap<String,JSONArray> loadJsonByCaseIds(ArrayList<String> currlist){
		System.out.println("In side load list view ");
		HashMap<String,JSONArray> jsonMap=new HashMap<>();
		for(int i=0;i<currlist.size();i++){
			String currId=currlist.get(i);
			System.out.println("case id:"+currId);
			JSONArray caseJson=loadCaseJson(currId);
			System.out.println("JSON Array:"+caseJson);
			if(caseJson!=null){
				jsonMap.put(currId, caseJson);
			}
					
		}
		System.out.println("In side load list view Map :"+jsonMap);
		return jsonMap;
	}
	/**
	 * Returns null when no row matches or when parsing throws, since the exception is caught and
	 * only printed. If several rows share the id, the loop keeps the last one's JSON.
	 */
	public JSONArray loadCaseJson(String caseId){
		JSONArray jsonArray=null;
		try{
			db=helper.getReadableDatabase();
			String query="select UI_JSON from CaseidList where id=?";
			Cursor cursor=db.rawQuery(query,new String[]{caseId});
			if(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				String caseJSON=null;
				do{
					caseJSON=cursor.getString(cursor.getColumnIndex("UI_JSON"));
				}while(cursor.moveToNext());
				cursor.close();
				// Parsing happens after the cursor is closed, so a malformed string fails here and
				// falls through to the catch block.
				jsonArray=new JSONArray(caseJSON);
				return jsonArray;
			}
			else{
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Exception:"+e);
		}
		return jsonArray;
	}
	
	/**
	 * Upserts one field into the case table "c_"+uniqueCode. It first updates the row whose
	 * field_name matches. If no row changed, it adds field_name to the same values and inserts, so
	 * each field keeps at most one row when only this method writes.
	 */
	public void saveFieldValue(String uniqueCode,String fieldName,String value,String type)
	{
		
		ContentValues values=new ContentValues();
		if(value!=null)
		{
			value=value.trim();
			// Null, blank-after-trim and the text "null" in any case are all stored as "NA". For
			// example "  NULL " trims to "NULL" and becomes "NA".
			if(value.length()==0||value.equalsIgnoreCase("null"))
				value="NA";
		}
		else
			value="NA";
		db=helper.getWritableDatabase();
		values.put("value", value);
		values.put("input_type", type);
		String fieldwhere="field_name=?";
		String fieldWhere[]={fieldName};
		int updated=db.update(quoteIdentifier("c_"+uniqueCode), values, fieldwhere, fieldWhere);
		if(updated==0)
		{
			values.put("field_name", fieldName);
			db.insert(quoteIdentifier("c_"+uniqueCode), null, values);
		}
	}
	
	/**
	 * Runs one delete per id against the id column. Ids with no matching row are ignored.
	 */
	public void deleteRowsById(ArrayList<String> deleteIdList,String tableName)
	{
		db=helper.getWritableDatabase();
		for(int i=0;i<deleteIdList.size();i++)
		{
			String delId=deleteIdList.get(i);
			String delWhere="id=?";
			String delWhereArgs[]={delId};
			db.delete(quoteIdentifier(tableName), delWhere, delWhereArgs);
		}
	}
	
	/**
	 * New rows start with value "NE", which is a different marker from the "NA" that
	 * saveFieldValue writes for empty input. Keys missing from the map are stored as null.
	 */
	public void insertFieldRow(HashMap<String,String> fieldMapping,String tableName)
	{
		ContentValues values=new ContentValues();
		String fieldName=fieldMapping.get("field_name");
		String inputType=fieldMapping.get("input_type");
		String label=fieldMapping.get("label");
		String option=fieldMapping.get("option");
		String validation=fieldMapping.get("validation");
		values.put("field_name",fieldName);
		values.put("input_type", inputType);
		values.put("option", option);
		values.put("label", label);
		values.put("value", "NE");
		values.put("validation",validation);
		db=helper.getWritableDatabase();
		db.insert(quoteIdentifier(tableName), null,values);
	}
	
	/**
	 * Each element is handled in its own try block, so a JSONException on one client is printed
	 * and the loop moves on to the next. A client is inserted only when both name fields are
	 * present and its client_id is not already in the client table.
	 */
	public void insertClients(JSONArray clientAssignArray)
	{
		ContentValues values;
		for(int i=0;i<clientAssignArray.length();i++)
		{
			try {
				values=new ContentValues();
				JSONObject clientObj=clientAssignArray.getJSONObject(i);
				if(!clientObj.isNull("dropboxassign_client_name")&&!clientObj.isNull("client_name")){
					String clientname=clientObj.getString("client_name");
					String clientid=clientObj.getString("dropboxassign_client_name");
					// template_id is read with getString, so an element lacking it throws here and
					// that client is skipped.
					String templateId=clientObj.getString("template_id");
					boolean exists=existsWhere("client", "client_id", clientid);
					
					if(!exists)
					{
					db=helper.getWritableDatabase();
					System.out.println("Client name="+clientname);
					System.out.println("Client id="+clientid);
					values.put("client_id", clientid);
					values.put("client_name", clientname);
					values.put("template_id", templateId);
					db.insert("client", null, values);
					System.out.println("Client Data inserted");
					}
				}else{
					String blankClientId=clientObj.getString("dropboxassign_client_name");
					System.out.println("in side client details object value is null:"+blankClientId);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("Exception in insert into client :"+e);
			}
		}
	}
	//check details before insert into caseidlist
	public boolean existsById(String id,String tableName)
	{
		String query="select * from "+quoteIdentifier(tableName)+" where id=?";
		db=helper.getReadableDatabase();
		boolean exists=true;
		Cursor cursor=db.rawQuery(query, new String[]{id});
		if(cursor.getCount()>0)
			cursor.close();
		else
		{
			exists=false;
			cursor.close();
		}
		return exists;
	}
	
	/**
	 * Same row test as existsById, but on any column. Both table and column names are quoted.
	 */
	public boolean existsWhere(String table,String field,String value)
	{
		String query="select * from "+quoteIdentifier(table)+" where "+quoteIdentifier(field)+"=?";
		db=helper.getReadableDatabase();
		boolean exists=true;
		Cursor cursor=db.rawQuery(query, new String[]{value});
		if(cursor.getCount()>0)
			cursor.close();
		else
		{
			exists=false;
			cursor.close();
		}
		return exists;
	}
	
	/**
	 * Unlike several other getters, this returns an empty list, never null, when CaseidList has no
	 * rows.
	 */
	public ArrayList<String> getCaseIdList()
	{
		db=helper.getReadableDatabase();
		ArrayList<String> caseidList=new ArrayList<>();
		String query="Select id from CaseidList";
		Cursor cursor=db.rawQuery(query, null);
		if(cursor.getCount()>0)
		{
			String currId;
			cursor.moveToFirst();
			do
			{
				currId=cursor.getString(cursor.getColumnIndex("id"));
				caseidList.add(currId);
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
		{
			cursor.close();
		}
		return caseidList;
	}
	
	/**
	 * Returns null when given no names. Otherwise it returns the (possibly empty) subset of tables
	 * whose select returns zero rows, checked one table at a time in input order.
	 */
	public ArrayList<String> getEmptyTables(ArrayList<String> tableNames)
	{
		ArrayList<String> emptyNames=null;
		ArrayList<String> emptyTables=new ArrayList<>();
		if(!tableNames.isEmpty())
		{
			db=helper.getReadableDatabase();
			Cursor cursor=null;
			for(String tableName:tableNames)
			{
				String query="select * from "+quoteIdentifier(tableName);
				cursor=db.rawQuery(query,null);
				
				if(cursor.getCount()==0)
					emptyTables.add(tableName);
				cursor.close();
			}
			emptyNames=emptyTables;
		}
		return emptyNames;
	}
	
	/**
	 * Appends the id to DropList with no existence check, so repeated calls add repeated rows.
	 */
	public void addDropId(String caseId)
	{
		db=helper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("id",caseId);
		db.insert("DropList",null,values);
	}
	
	/**
	 * Changes flag only on SendList rows with this id. An id not in SendList changes nothing.
	 */
	public void updateSendFlag(String id,String flag)
	{
		db=helper.getWritableDatabase();
		ContentValues values=new ContentValues();
		String updateWhere="id=?";
		String whereArgs[]={id};
		values.put("flag",flag);
		db.update("SendList", values, updateWhere, whereArgs);
		
	}
	
	/**
	 * Walks each client's dropboxlist array and inserts one dropbox row per entry that has all
	 * three fields. Entries whose dropbox_id already exists are skipped. A JSONException stops
	 * only the current client element.
	 */
	public void insertDropboxes(JSONArray currDropArray)
	{
		ContentValues values;
		for(int i=0;i<currDropArray.length();i++)
		{
			try {
				values=new ContentValues();
				JSONObject clientObj=currDropArray.getJSONObject(i);
				if(!clientObj.isNull("dropboxlist")){
					JSONArray dropBoxArray=clientObj.getJSONArray("dropboxlist");
					for(int j=0;j<dropBoxArray.length();j++)
					{
						JSONObject dropBoxObj=dropBoxArray.getJSONObject(j);
						if(!dropBoxObj.isNull("dropboxassign_dropboxid") && !dropBoxObj.isNull("dropboxassign_client_name") && !dropBoxObj.isNull("dropbox_name")){
							String clientid=dropBoxObj.getString("dropboxassign_client_name");
							String dropboxid=dropBoxObj.getString("dropboxassign_dropboxid");
							String dropBoxName=dropBoxObj.getString("dropbox_name");
							// isNull has already ruled out missing and JSON null, so this check
							// also rejects values that are the literal text "null" in any case.
							if(clientid!=null&&dropboxid!=null&&dropBoxName!=null && !dropBoxName.equalsIgnoreCase("null") && !dropboxid.equalsIgnoreCase("null") && !clientid.equalsIgnoreCase("null")){
								System.out.println("Dropbox name="+dropBoxName);
								boolean exists=existsWhere("dropbox", "dropbox_id", dropboxid);
								
								if(!exists)
								{
									values.put("dropbox_id", dropboxid);
									values.put("client_id", clientid);
									values.put("dropbox_number",dropBoxName);
									db=helper.getWritableDatabase();
									db.insert("dropbox", null,values);
								}
							}
						}else{
							System.out.println("drop details are empty");
						}
					}
				}else{
					System.out.println("drop box list is null");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("Exception in insert into drop box:"+e);
			}
		}
		
	}
	
	/**
	 * Returns a new list holding the same ids as getCaseIdList, so callers may change it without
	 * touching that result.
	 */
	public ArrayList<String> getCaseIdCopy()
	{
		
		ArrayList<String> caseidList=getCaseIdList();
		ArrayList<String> caseidCopyList=new ArrayList<>();
		if(!caseidList.isEmpty())
			caseidCopyList.addAll(caseidList);
		return caseidCopyList;
		
	}
	/**
	 * Maps input_type to the key "type", alongside label, validation and option. When several rows
	 * share the field name, the last row's values remain. It returns null when none match.
	 */
	public HashMap<String,String> getFieldMeta(String fieldName,String tableName)
	{
		System.out.println("Table name="+tableName);
		HashMap<String,String> fieldMeta=new HashMap<>();
		db=helper.getReadableDatabase();
		String query="Select input_type,label,option,validation from "+quoteIdentifier(tableName)+" where field_name=?";
		Cursor cursor=db.rawQuery(query,new String[]{fieldName});
		if(cursor.getCount()>0)
		{
			String inputType,label,option,validation;
			cursor.moveToFirst();
			
		do{
			
			inputType=cursor.getString(cursor.getColumnIndex("input_type"));
			label=cursor.getString(cursor.getColumnIndex("label"));
			option=cursor.getString(cursor.getColumnIndex("option"));
			validation=cursor.getString(cursor.getColumnIndex("validation"));
			
			fieldMeta.put("type", inputType);
			fieldMeta.put("label", label);
			fieldMeta.put("validation",validation);
			fieldMeta.put("option", option);
		}while(cursor.moveToNext());
		cursor.close();
		}
		else
		{
			cursor.close();
			fieldMeta=null;
		}
		return fieldMeta;
	}
	
	/**
	 * The delete from CaseidList and the insert into SendList are separate statements. The "0"
	 * flag is what getPendingSendId searches for.
	 */
	public void queueCaseForSend(String caseId)
	{
		String where="id=?";
		String whereArg[]={caseId};
		db=helper.getWritableDatabase();
		db.delete("CaseidList", where, whereArg);
		ContentValues values=new ContentValues();
		values.put("id",caseId );
		values.put("flag","0");
		db.insert("SendList", null, values);
	}
	
	/**
	 * Returns the given id only when it exists in the client table, otherwise null. Callers that
	 * build "tbl_tmp_" names from it will then query "tbl_tmp_null".
	 */
	public String findClientId(String clientId)
	{
		String cId=null;
		db=helper.getReadableDatabase();
		String query="select client_id from client where client_id=?";
		Cursor cursor=db.rawQuery(query, new String[]{clientId});
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do
			{
				cId=cursor.getString(cursor.getColumnIndex("client_id"));
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
			cursor.close();
		return cId;
	}
	
	/**
	 * Finds the label of a field in the client's "tbl_tmp_" table, named from findClientId. It
	 * returns null when the field is absent; with duplicate field names, the last row's label
	 * wins.
	 */
	public String getTempFieldLabel(String clientId,String fieldName)
	{
		String label=null;
		String clientTable="tbl_tmp_"+findClientId(clientId);
		db=helper.getReadableDatabase();
		String query="Select label from "+quoteIdentifier(clientTable)+" where field_name=?";
		Cursor cursor=db.rawQuery(query, new String[]{fieldName});
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do
			{
				label=cursor.getString(cursor.getColumnIndex("label"));
			}
			while(cursor.moveToNext());
			cursor.close();
		}
		else
		{
			cursor.close();
		}
		return label;
	}
	
	/**
	 * Returns null, not an empty list, when DropList has no rows.
	 */
	public ArrayList<String> getDropIds()
	{
		ArrayList<String> droppedIds=new ArrayList<>();
		db=helper.getReadableDatabase();
		String query="Select id from DropList";
		Cursor dropCursor=db.rawQuery(query,null);
		if(dropCursor.getCount()>0)
		{
			dropCursor.moveToFirst();
			do
			{
				String currId=dropCursor.getString(dropCursor.getColumnIndex("id"));
				droppedIds.add(currId);
			}while(dropCursor.moveToNext());
			dropCursor.close();
		}
		else
		{
			dropCursor.close();
			droppedIds=null;
		}
		return droppedIds;
	}
	
	
	/**
	 * Reads only the first row whose flag is the text '0'. The query has no ORDER BY, so which
	 * pending id comes back is not fixed when several are queued.
	 */
	public String getPendingSendId()
	{
		String caseId=null;
		db=helper.getReadableDatabase();
		String query="select id from SendList where flag='0'";
		Cursor cursor=db.rawQuery(query, null);
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
				caseId=cursor.getString(cursor.getColumnIndex("id"));
			cursor.close();
		}
		else
			cursor.close();
		return caseId;
	}

	/**
	 * Looks up the label for a field in any named table. It returns null when no row matches, and
	 * the last row wins on duplicates.
	 */
	public String getFieldLabelInTable(String tableName,String fieldName)
	{
		String fieldlabel=null;
		db=helper.getReadableDatabase();
		String query="Select label from "+quoteIdentifier(tableName)+" where field_name=?";
		Cursor cursor=db.rawQuery(query,new String[]{fieldName});
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do
			{
				fieldlabel=cursor.getString(cursor.getColumnIndex("label"));
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
		{
			cursor.close();
		}
		return fieldlabel;
	}
	/**
	 * Returns null rather than an empty list when the table has no rows.
	 */
	public ArrayList<String> getFieldNames(String clienttable)
	{
		
		ArrayList<String> fieldNames=new ArrayList<>();
		db=helper.getReadableDatabase();
		String query="select field_name from "+quoteIdentifier(clienttable);
		Cursor cursor=db.rawQuery(query, null);
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do
			{
				String currField=cursor.getString(cursor.getColumnIndex("field_name"));
				fieldNames.add(currField);
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
		{
			cursor.close();
			fieldNames=null;
		}
		return fieldNames;
	}
	/**
	 * Resolves the client table the same way as getTempFieldLabel and returns the last matching
	 * row's input_type, or null.
	 */
	public String getFieldInputType(String clientId,String fieldName)
	{
		String clientTable="tbl_tmp_"+findClientId(clientId);
		String inputType=null;
		String query="Select input_type from "+quoteIdentifier(clientTable)+" where field_name=?";
		db=helper.getReadableDatabase();
		Cursor cursor=db.rawQuery(query, new String[]{fieldName});
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do
			{
				inputType=cursor.getString(cursor.getColumnIndex("input_type"));
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
			cursor.close();
		
		return inputType;
	}
	
	/**
	 * Lists every table recorded in sqlite_master, sorted by name. This includes any table not
	 * created by this class.
	 */
	public ArrayList<String> getTableNames()
	{
		ArrayList<String> tableNames=null;
		ArrayList<String> tables=new ArrayList<>();
		db=helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name", null);
		if (cursor != null)
	    {
	    	cursor.moveToFirst();
	    	// moveToFirst on an empty result leaves the cursor after the last row, which this
	    	// check uses to skip the loop.
	    	if(!cursor.isAfterLast())
	    	{
	    		do
	    		{
	    		String currTable=cursor.getString(0);
	    		tables.add(currTable);
	    		}while(cursor.moveToNext());
	    	}
	    	cursor.close();
	    	tableNames=tables;
	    }
		return tableNames;
	}
	/**
	 * Builds a field_name to value map for one case table. It returns null when that table has no
	 * rows, and a repeated field_name keeps the later value.
	 */
	public HashMap<String,String> getFieldValues(String uniqueId)
	{
		HashMap<String,String> valueMap=new HashMap<>();
		db=helper.getReadableDatabase();
		String selectQuery="select field_name,value from "+quoteIdentifier("c_"+uniqueId);
		Cursor cursor=db.rawQuery(selectQuery, null);
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do
			{
			String key=cursor.getString(cursor.getColumnIndex("field_name"));
			String value=cursor.getString(cursor.getColumnIndex("value"));
			valueMap.put(key, value);
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
		{
			cursor.close();
			valueMap=null;
		}
		return valueMap;
	}
	
	
	/**
	 * Returns the stored value for one field of the case table, or null when the field has no row.
	 * A stored "NA" or "NE" is returned as is.
	 */
	public String getFieldValue(String fieldName,String uniqueId)
	{
		String fieldValue=null;
		db=helper.getReadableDatabase();
		String selectQuery="Select value from "+quoteIdentifier("c_"+uniqueId)+" where field_name=?";
		Cursor cursor=db.rawQuery(selectQuery,new String[]{fieldName});
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do
			{
				fieldValue=cursor.getString(cursor.getColumnIndex("value"));
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
		{
			
			cursor.close();
		}
		return fieldValue;
	}
	
	/**
	 * Keys are client ids and values are client names. A repeated client_id keeps the later row's
	 * name. It returns null when the client table is empty.
	 */
	public HashMap<String,String> getClientIdNameMap()
	{
		HashMap<String,String> clientMap=new HashMap<>();
		db=helper.getReadableDatabase();
		Cursor cursor=db.rawQuery("select * from client", null);
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do
			{
				clientMap.put(cursor.getString(cursor.getColumnIndex("client_id")),cursor.getString(cursor.getColumnIndex("client_name")) );
				
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
		{
			cursor.close();
			clientMap=null;
		}
		return clientMap;
	}
	
	/**
	 * Selects only rows whose input_type is the text '6' or '16'. It returns null when none match,
	 * not an empty map.
	 */
	public HashMap<String,String> getImageFieldValues(String uniqueId)
	{
		String table="c_"+uniqueId;
		String query="select field_name,value from "+quoteIdentifier(table)+" where input_type='6' OR input_type='16'";
		db=helper.getReadableDatabase();
		HashMap<String,String> fieldValueMap=new HashMap<String, String>();
		Cursor valueCursor=db.rawQuery(query,null);
		if(valueCursor.getCount()>0)
		{
			valueCursor.moveToFirst();
			do
			{
				String fieldName=valueCursor.getString(valueCursor.getColumnIndex("field_name"));
				String fieldValue=valueCursor.getString(valueCursor.getColumnIndex("value"));
				fieldValueMap.put(fieldName, fieldValue);
			}while(valueCursor.moveToNext());
			valueCursor.close();
		}
		else
		{
			valueCursor.close();
			fieldValueMap=null;
		}
		return fieldValueMap;
	}
	
	/**
	 * Returns null when the client table is empty. Names appear once per row, so duplicates are
	 * kept.
	 */
	public ArrayList<String> getClientNameList()
	{
		ArrayList<String> clientNames=new ArrayList<>();
		db=helper.getReadableDatabase();
		String query="select client_name from client";
		Cursor cursor=db.rawQuery(query, null);
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do
			{
				String currName=cursor.getString(cursor.getColumnIndex("client_name"));
				clientNames.add(currName);
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
		{
			cursor.close();
			clientNames=null;
		}
		return clientNames;
		
	}
	//insert into template-date table
	public void insertTemplateDate(String templateName,String date)
	{
		ContentValues values =new ContentValues();
		db=helper.getWritableDatabase();
		values.put("t_name", templateName);
		values.put("t_date", date);
		db.insert("Template_date", null, values);
	}
	
	/**
	 * Counts rows by selecting every row of the table and checking the cursor count.
	 */
	public boolean isTableEmpty(String tableName)
	{
		db=helper.getWritableDatabase();
		String query="Select * from "+quoteIdentifier(tableName);
		Cursor cursor=db.rawQuery(query, null);
		if(cursor.getCount()==0)
		{
			cursor.close();
			return true;
		}
		else
		{
			cursor.close();
			return false;
		}
	}
	//get dropbox id list
	public ArrayList<String> getDropboxIds()
	{
		ArrayList <String> uploadIds=new ArrayList<>();
		db=helper.getReadableDatabase();
		String query="select dropbox_id from dropbox";
		Cursor dropCursor=db.rawQuery(query, null);
		if(dropCursor.getCount()>0)
		{
			dropCursor.moveToFirst();
			do
			{
				String currId=dropCursor.getString(dropCursor.getColumnIndex("dropbox_id"));
				uploadIds.add(currId);
			}while(dropCursor.moveToNext());
		}
		dropCursor.close();
		return uploadIds;
		
	}
	
	/**
	 * Deletes all rows but keeps the table itself. The emptiness check means an empty table is not
	 * touched by a delete.
	 */
	public void clearTable(String tableName)
	{
		if(!isTableEmpty(tableName))
		{
			db=helper.getWritableDatabase();
			db.delete(quoteIdentifier(tableName), null, null);
		}
	}
	/**
	 * Only updates existing rows. A template name with no row is not inserted here.
	 */
	public void updateTemplateDate(String templateName,String date)
	{
		String updateWhere="t_name=?";
		String updateWhereArg[]={templateName};
		ContentValues values=new ContentValues();
		db=helper.getWritableDatabase();
		values.put("t_date", date);
		db.update("Template_date", values, updateWhere, updateWhereArg);
		
	}
	/**
	 * Deletes the SendList entry, then every row of the case's field table, and then records the
	 * id through addDropId. The "c_" table itself stays in the database, only emptied.
	 */
	public void removeSentCase(String caseId)
	{
		String where="id=?";
		String whereArg[]={caseId};
		db=helper.getWritableDatabase();
		db.delete("SendList", where, whereArg);
		db.delete(quoteIdentifier("c_"+caseId), null, null);
		addDropId(caseId);
	}
	
	/**
	 * Returns the date of the last row with this name, or null when the name is unknown.
	 */
	public String getTemplateDate(String name)
	{
		String date=null;
		String query="Select t_date from Template_date where t_name=?";
		db=helper.getReadableDatabase();
		Cursor cursor =db.rawQuery(query, new String[]{name});
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do{
				date=cursor.getString(cursor.getColumnIndex("t_date"));
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
			cursor.close();
		return date;
	}
	
	/**
	 * Goes from a date to template names through Template_date, then gathers CaseidList ids whose
	 * bank_name equals each name. For example, date D with names [X,Y], where X has cases [1,2]
	 * and Y none, gives [1,2]. It returns null both when no template has the date and when no case
	 * matches.
	 */
	public ArrayList<String> getCaseIdsByTemplate(String templateDate)
	{
		ArrayList<String> caseIds=new ArrayList<>();
		ArrayList<String> templateNames=getTemplateNames(templateDate);
		if(templateNames!=null)
		{
			db=helper.getReadableDatabase();
			String query;
			Cursor cursor=null;
			for(int i=0;i<templateNames.size();i++)
			{
				String templateName=templateNames.get(i);
				query="select id from  CaseidList where bank_name=?";
				cursor=db.rawQuery(query, new String[]{templateName});
				if(cursor.getCount()>0)
				{
					cursor.moveToFirst();
					do{
						String currId=cursor.getString(cursor.getColumnIndex("id"));
						caseIds.add(currId);
					}while(cursor.moveToNext());
				}
				cursor.close();
			}
			if(caseIds.isEmpty())
				caseIds=null;
		}
		else
			caseIds=null;
		return caseIds;
	}
	
	/**
	 * Returns null when no template row has this date.
	 */
	public ArrayList<String> getTemplateNames(String date)
	{
		ArrayList<String> names=new ArrayList<>();
		String query="select t_name from Template_date where t_date=?";
		db=helper.getReadableDatabase();
		Cursor cursor=db.rawQuery(query, new String[]{date});
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do
			{
				String currName=cursor.getString(cursor.getColumnIndex("t_name"));
				names.add(currName);
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
		{
			cursor.close();
			names=null;
		}
		return names;
	}
	
	public void scanFieldNames(String table)
	{
		String query="select * from "+quoteIdentifier(table);
		db=helper.getReadableDatabase();
		Cursor cursor=db.rawQuery(query, null);
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			do{
				String fieldName=cursor.getString(cursor.getColumnIndex("field_name"));
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
			cursor.close();
	}
	
	/**
	 * Returns the dropbox_number of every dropbox for the client, or null when it has none.
	 */
	public ArrayList<String> getDropboxNumbers(String clientId)
	{
		ArrayList<String> names=new ArrayList<>();
		String query="select dropbox_number from dropbox where client_id=?";
		db=helper.getReadableDatabase();
		Cursor cursor=db.rawQuery(query, new String[]{clientId});
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do{
				String currItem=cursor.getString(cursor.getColumnIndex("dropbox_number"));
				names.add(currItem);
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
		{
			cursor.close();
			names=null;
		}
		return names;
		
	}
	/**
	 * Returns the client_id for a name, or null. If several clients share the name, the last row's
	 * id is returned.
	 */
	public String getClientIdByName(String clientName)
	{
		String clientId=null;
		String query="select client_id from client where client_name=?";
		db=helper.getReadableDatabase();
		Cursor cursor=db.rawQuery(query, new String[]{clientName});
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			do{
				clientId=cursor.getString(cursor.getColumnIndex("client_id"));
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
			cursor.close();
		return clientId;
	}
	/**
	 * Same lookup as getClientIdByName but returns template_id. This is the value insertClients
	 * stored for that client.
	 */
	public String getTemplateIdByClientName(String clientName)
	{
		String templateId=null;
		String query="select template_id from client where client_name=?";
		db=helper.getReadableDatabase();
		Cursor cursor=db.rawQuery(query, new String[]{clientName});
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			do{
				templateId=cursor.getString(cursor.getColumnIndex("template_id"));
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
			cursor.close();
		return templateId;
	}
	
	/**
	 * Reverse of the numbers lookup: returns the dropbox_id of the last row with this number, or
	 * null when none matches.
	 */
	public String getDropboxIdByNumber(String dropNumber)
	{
		String dropboxId=null;
		String selectQuery="select dropbox_id from dropbox where dropbox_number=?";
		db=helper.getReadableDatabase();
		Cursor cursor=db.rawQuery(selectQuery, new String[]{dropNumber});
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			do
			{
				dropboxId=cursor.getString(cursor.getColumnIndex("dropbox_id"));
			}while(cursor.moveToNext());
			cursor.close();
		}
		else
			cursor.close();
		return dropboxId;
	}

}
