/*
 * Parses the server's JSON for a login, for case details and for form templates, and rebuilds
 * local tables from them. parseLoginResponse uses splitSections to pull out the client, dropbox
 * and template arrays. When Login.rememberFlag is 0 it also rewrites the client and dropbox tables
 * through DatabaseManager, opening it with version codes it keeps in VersionPrefs.
 * parseCaseDetails fills instance maps that getCaseJsonArrays and getModifiedDates later hand out.
 * saveTemplates passes each new template's XML to FormXml for table "tbl_tmp_" plus the template
 * id. State lives on the instance, so repeated calls on one SyncManager build on earlier ones.
 */
package com.calrilix.sync;

import android.content.Context;

import com.calrilix.calculus_prototype.Login;
import com.calrilix.util.DataUtils;
import com.calrilix.formxml.FormXml;
import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.VersionPrefs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager 
{
	FormXml tableWriter;
	/**
	 * These hold the last values read while parsing case fields. templateId carries over from one
	 * field to the next, so a modified_date is filed under whatever template_id came before it.
	 */
	String caseId, templateId, modifiedDate;
	Context context;
	DataUtils dataUtils;
	/**
	 * Maps a table name "tbl_tmp_<template id>" to its modified date; cleared at the start of
	 * every parseCaseDetails call.
	 */
	HashMap<String, String> modifiedDates;
	/**
	 * Maps a case id to that case's raw field array. It is never cleared, so entries from earlier
	 * parseCaseDetails calls remain.
	 */
	HashMap<String, JSONArray> caseJsonArrays;
	HashMap<String, JSONArray> sectionData;
	VersionPrefs versionStore;
	JSONArray clientArray;
	JSONArray dropboxArray;
	DatabaseManager dbHelper;
	/**
	 * Template ids already written through FormXml by this instance; saveTemplates skips any id
	 * listed here.
	 */
	ArrayList<String> loadedTemplateIds;
	
	public SyncManager(Context context)
	{	
		this.context = context; 
		tableWriter = new FormXml(context);
		dataUtils = new DataUtils();
		modifiedDates = new HashMap<String, String>();
		caseJsonArrays = new HashMap<String, JSONArray>();
		sectionData = new HashMap<String, JSONArray>();
		versionStore = new VersionPrefs(context);
		clientArray = new JSONArray();
		dropboxArray = new JSONArray();
		loadedTemplateIds = new ArrayList<String>();
		
	}
	
	/**
	 * Creates modifiedDates and nothing else, so every other field stays null on this path.
	 */
	public SyncManager()
	{
		modifiedDates = new HashMap<String, String>();
	}

	public HashMap<String, JSONArray> getCaseJsonArrays() 
	{
		System.out.println("dynamic Map:" + caseJsonArrays);
		return caseJsonArrays;
	}

	/**
	 * Returns FE_id, Success, flag and FE_name from the login JSON. Returns null when JSON parsing
	 * fails or splitSections finds a section missing.
	 */
	public HashMap<String, String> parseLoginResponse(String json) 
	{
		int lastVersionCode, updatedVersionCode;
		JSONObject jsonObject;
		HashMap<String, String> result = new HashMap<String, String>();
		try 
		{
			 json = json.trim();
			 System.out.println("JSON :"+ json);			 
			 // splitSections returns null unless client, dropbox, template, FE_name and FE_id are
			 // all present, so a partial response leaves the tables untouched.
			 sectionData = splitSections(json);
			 if (sectionData == null) {
				 return null;
			 }
			 clientArray = sectionData.get("client");
			 dropboxArray = sectionData.get("dropbox");
			 ArrayList<String> clientIds;
			 ArrayList<String> dropboxIds;
			 System.out.println("Login Flag value "+ Login.rememberFlag);
			 
			 if(Login.rememberFlag == 0)
			 {
				 lastVersionCode = versionStore.getNewVersionCode();
				 dbHelper = new DatabaseManager(context, "PAMAC", lastVersionCode);
				 
				 // Each pass through this branch raises the stored version code by two. With a
				 // stored code of 3, this step opens at 4 and stores 4, and the step below reads
				 // 4, opens at 5 with the id lists and stores 5.
				 updatedVersionCode = versionStore.getNewVersionCode() ;
				 dbHelper = new DatabaseManager(context, "PAMAC", updatedVersionCode + 1);
				 versionStore.setNewVersionCode(updatedVersionCode + 1);
				 dbHelper.clearTable("client");
				 dbHelper.clearTable("dropbox");
				 dbHelper.insertClients(clientArray);
				 dbHelper.insertDropboxes(dropboxArray);
		 
				 HashMap<String, String> clientIdNameList = dbHelper.getClientIdNameMap();	 
				 
				 clientIds = dataUtils.sortedKeys(clientIdNameList);
				 System.out.println("Client ID LIst "+ clientIds);		
				 
				 dropboxIds = dbHelper.getDropboxIds();
				 System.out.println("All Dropbox number "+ dropboxIds);
				 		 
				 lastVersionCode = versionStore.getNewVersionCode() ; 
				 updatedVersionCode = lastVersionCode + 1; 
				 
				 System.out.println("Previous version code " + lastVersionCode + "\n" + "Updated version code " + updatedVersionCode);
				 
				 dbHelper = new DatabaseManager(context, "PAMAC", updatedVersionCode ,clientIds, dropboxIds);
			     versionStore.setNewVersionCode(updatedVersionCode);
			     
			     // Runs once for each client id, on that client's table "tbl_tmp_<client id>".
			     for(int i = 0 ; i < clientIds.size(); i++)
			     {
			    	 dbHelper.scanFieldNames("tbl_tmp_" + clientIds.get(i));
			     }
			     
			     for(int i = 0 ; i < dropboxIds.size(); i++)
			     {
			    	 dbHelper.getFieldValues(dropboxIds.get(i));
			     }
			 } 
			 // The text is parsed a second time here. splitSections has already checked FE_id and
			 // FE_name, so only a missing Success or flag can fail now, and by then the tables may
			 // already have been rewritten.
			 jsonObject = new JSONObject(json);
			 result.put("FE_id", jsonObject.getString("FE_id"));			 
			 result.put("Success", jsonObject.getString("Success"));
			 result.put("flag", jsonObject.getString("flag"));
			 result.put("FE_name", jsonObject.getString("FE_name"));
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			System.out.println("Exception :" + e);
			return null;
		}
		return result;	
	}
	
	public HashMap<String, String> getModifiedDates()
	{
		return modifiedDates;
	}

	/**
	 * Returns "id" with the case ids in order and "bankname" with "tbl_tmp_" plus each template
	 * id. The map is empty when case_details is empty, and the result is null on any JSON error.
	 * For example, one case with case_id " 17 " and template_id "5" gives id ["17"], bankname
	 * ["tbl_tmp_5"], and stores "17" mapped to that case's array.
	 */
	public HashMap<String, ArrayList<String>> parseCaseDetails(String json)
	{ 
		 ArrayList<String> list = new ArrayList<String>();
		 ArrayList<String> caseTemplatesList =  new ArrayList<String>();
		 HashMap<String, ArrayList<String>> caseIdList = new  HashMap<String, ArrayList<String>>();
		 if(!modifiedDates.isEmpty())
		 {
			 modifiedDates.clear(); 
		 }
		 try 
		 {
			  json = json.trim();			 
			  JSONObject jsonObject = new JSONObject(json);		  
			  System.out.println("Case datails :"+ json);
			  JSONArray caseDetailsArray = jsonObject.getJSONArray("case_details");
			  if(caseDetailsArray.length() != 0)
			  {
				  for(int i=0; i< caseDetailsArray.length(); i++) 
				  {
					  JSONObject obj = caseDetailsArray.getJSONObject(i);
					  JSONArray dynamicArray = obj.getJSONArray("case"); 			   
					  for(int j=0; j< dynamicArray.length(); j++) 
					  {
							JSONObject object = dynamicArray.getJSONObject(j);
							System.out.println("j:"+ j);		
							
							String fieldName = object.getString("field_name");					
							if(fieldName.equalsIgnoreCase("case_id"))
							{
								caseId = "";
								caseId = object.getString("value");
								caseId = caseId.trim();
								list.add(caseId);			
							}				
							else  if(fieldName.equalsIgnoreCase("template_id"))
							{
								templateId = object.getString("value");		
								templateId = templateId.trim();
								caseTemplatesList.add("tbl_tmp_"+ templateId);
							
							}
							else  if(fieldName.equalsIgnoreCase("modified_date"))
							{
								modifiedDate = object.getString("value");
							    modifiedDate  = modifiedDate.trim();
							    // A modified_date that comes before any template_id is stored
							    // under "tbl_tmp_null", because concatenating a null String gives
							    // "null".
							    modifiedDates.put("tbl_tmp_"+ templateId, modifiedDate); 
							}		
					    }
					    // The key is the last case_id seen. A case with no case_id field is stored
					    // under the previous case's id, or under null for the first case.
					    caseJsonArrays.put(caseId, dynamicArray);
					}
					caseIdList.put("id", list);	
					caseIdList.put("bankname", caseTemplatesList);	
			  }
		  }
		  catch (JSONException e) 
		  {
			  e.printStackTrace();
			  System.out.println("exception:"+ e);
			  return null;
		  }
		 return caseIdList;
		}

	/**
	 * Returns 1 when a "template" array is present, even if it is empty, and 2 when the key is
	 * missing or is not an array, since optJSONArray then gives null. Returns 0 on a JSON error.
	 */
	public int saveTemplates(String json) 
	{
	 String templateName,xml, templateId;
	 int flag = 0;
	  try {
		    JSONObject jsonObject = new JSONObject(json);
			System.out.println("JSON :"+ json);
			JSONArray array = jsonObject.optJSONArray("template");
			if(array != null)
			{ 											 		
				for(int i= 0; i < array.length(); i++ )
				{
					JSONObject obj = array.getJSONObject(i);
					templateName = obj.getString("template_name");
					xml = obj.getString("xml");
					templateId = obj.getString("template_id");
					System.out.println("Template ID "+ templateId);
					templateName = templateName.trim();
					xml = xml.trim();
					System.out.println("Bank name :"+ templateName);
					System.out.println("Xml :"+ xml);					
					// An entry is skipped only when both its name and its XML are "NA", in any
					// case; an entry with just one of them "NA" is still parsed.
					if(!(templateName.equalsIgnoreCase("NA") && xml.equalsIgnoreCase("NA")))
					{
						if(loadedTemplateIds.contains(templateId))
						{
							System.out.println("True");
						}
						else
						{
							loadedTemplateIds.add(templateId);//remembers the templateId so the same template is not written again
							System.out.println("False");
							
								InputStream inputStream = dataUtils.toInputStream(xml);	
								tableWriter.parseXml(inputStream, "tbl_tmp_" + templateId);
						}
					}				
				}
				flag = 1;
			}
			else
			{
				flag = 2;
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			System.out.println("Exveption :"+ e);
			return 0;
		}
		return flag;	
	}
	
	/**
	 * Returns the client, dropbox and template arrays keyed by those names, or null if any of
	 * them, FE_name or FE_id is missing. FE_name and FE_id are only read, never stored.
	 */
	public HashMap<String, JSONArray> splitSections(String json)
	{
		HashMap<String, JSONArray> sections = new HashMap<String, JSONArray>();
		try 
		{
			JSONObject jsonObject = new JSONObject(json);
			// This local shadows the field of the same name; parseLoginResponse copies the result
			// into the field.
			JSONArray clientArray = jsonObject.getJSONArray("client");
			JSONArray dropBoxArray = jsonObject.getJSONArray("dropbox");
			JSONArray templateArray = jsonObject.getJSONArray("template");
			String name = jsonObject.getString("FE_name");
			System.out.println("Fe name:"+ name); 
			jsonObject.getString("FE_id");
			sections.put("client", clientArray);
			sections.put("dropbox", dropBoxArray);
			sections.put("template", templateArray);		
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}
		return  sections;
	}	
}
