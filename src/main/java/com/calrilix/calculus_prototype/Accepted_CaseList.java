/*
 * Shows the accepted cases kept in the local "PAMAC" database as a tappable list. onCreate
 * installs the crash handler, builds the helpers, binds the header views and then asks the
 * database for its case id map. The "id" list from that map drives both the JSON lookup and the
 * CaseListAdapter rows, and CaseItemClickListener takes over on a tap. The header menu icon
 * returns to Home, logout closes the screen and clears remember-me, and onResume makes sure the
 * results directory exists on external storage.
 */
package com.calrilix.calculus_prototype;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrilix.crash.CrashHandler;
import com.calrilix.util.DeviceHelper;
import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.LogPrefs;
import com.calrilix.storage.VersionPrefs;
import com.calrilix.ui.CaseListAdapter;
import com.calrilix.ui.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class Accepted_CaseList extends Activity implements android.view.View.OnClickListener {

	ListView listView;
	CaseListAdapter adapter;
	TextView label;
	DatabaseManager caseDatabase;
	VersionPrefs versionPrefs;
	/**
	 * Filled from DatabaseManager.getCaseIdMap; only its "id" entry is read here.
	 */
	HashMap<String,ArrayList<String>> caseMap;
	ArrayList<String> caseIds;
	ArrayList<String> acceptedIds, pendingIds, rejectedIds;
	MenuInflater menuInflater;
	LogPrefs logPrefs;
	Toaster notifier;
	ImageView menuButton,logoutButton;
	public void initViews()
	{
		listView = (ListView)findViewById(R.id.lv_accepted_case_list);
		label = (TextView)findViewById(R.id.tv_accepted_case_label);
		Typeface economica = DeviceHelper.loadEconomicaFont(getApplicationContext());
		label.setTypeface(economica);
		
		menuButton = (ImageView)findViewById(R.id.iv_menu);
		menuButton.setOnClickListener(this);
		logoutButton = (ImageView)findViewById(R.id.newheader_iv_loogout);
		logoutButton.setOnClickListener(this);
	}
	
	/**
	 * Empties the given list in place, so anyone holding the same list sees it empty; a null list
	 * is ignored.
	 */
	public void clearList(ArrayList<String> caseIds)
	{
	
    if(caseIds!=null)
    	caseIds.clear();
	}

	/**
	 * Opens the database at the version stored in VersionPrefs (1 when none is stored), so this
	 * screen and the other components open the same schema. It must run before onCreate reads
	 * caseDatabase or notifier.
	 */
	public void initHelpers()
	{
		versionPrefs = new VersionPrefs(getApplicationContext());
		int databaseVersion = versionPrefs.getNewVersionCode();
		caseDatabase = new DatabaseManager(this,"PAMAC",databaseVersion);
		caseMap = new HashMap<String, ArrayList<String>>();
		caseIds = new ArrayList<String>();
		acceptedIds = new ArrayList<String>();
		pendingIds = new ArrayList<String>();
		rejectedIds = new ArrayList<String>();
		logPrefs = new LogPrefs(this);
		notifier = new Toaster(this);
	}	


	@Override
	public void onBackPressed() {
	 // The base call finishes this screen; Home is then started so back lands on Home rather than
	 // on whatever was below.
	 super.onBackPressed();
	 Intent homeIntent = new Intent(getApplicationContext(),Home.class);
	 startActivity(homeIntent);
	}


	@Override
	public void onClick(View v) {
     switch(v.getId())
     {
      case R.id.iv_menu : Intent menuIntent = new Intent(getApplicationContext(),Home.class);
      startActivity(menuIntent);
      finish();
     break;
     case R.id.newheader_iv_loogout : finish();
      // With false, LogPrefs also removes the saved password, leaving only the user name behind.
      logPrefs.setRemember(false);
     break;
     }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_accepted__case_list);
		// Replaces the process-wide default handler, so crashes on any thread go to CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,Accepted_CaseList.class));
		initHelpers();
		initViews();
		clearList(caseIds);
		caseMap = caseDatabase.getCaseIdMap();
		// A null map means there is nothing to list: the user gets a toast and the list view keeps
		// no adapter.
		if(caseMap==null)
		{
			notifier.showToast("Accepted list is empty !!!");
		}
		
		else
		{
			// The "id" list replaces the list that clearList emptied. The same list is passed to
			// the JSON loader and the adapter, so each row finds its JSON under its own id.
			caseIds = caseMap.get("id");
			HashMap<String, JSONArray> caseJsons = caseDatabase.loadJsonByCaseIds(caseIds);
			listView.invalidateViews();
			adapter = new CaseListAdapter(getApplicationContext(), R.layout.case_list_adapter, caseIds, null,caseJsons,2);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new CaseItemClickListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuInflater = new MenuInflater(getApplicationContext());
		menuInflater.inflate(R.menu.accepted__case_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
	super.onResume();
	File resultDir;
	 // Runs on every resume, so the directory is recreated if it was removed while the screen was
	 // in the background.
	 if (DeviceHelper.isExternalStorageMounted())
     {
     	
   	   resultDir = DeviceHelper.getResDir();
   	
   	   if(!resultDir.exists())
   	   {
   	    resultDir.mkdirs(); 
   	   }
   	  }
     else
     {
    	 notifier.showToast("Please Insert SD card");
     }
	}

}
