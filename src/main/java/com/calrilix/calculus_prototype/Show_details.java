/*
 * Shows one case's stored field values in a list and its image fields in a grid before the case is
 * queued for sending. The case id comes from the id extra. Cancel and Back reopen BuildForm with
 * that id. OK queues the case in the database, starts BackgroundService and opens the
 * accepted-case list. Image taps are handled by DetailItemClickListener, which reads imageKeys,
 * imageMap and dialogHelper from this activity.
 */
package com.calrilix.calculus_prototype;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.calrilix.crash.CrashHandler;
import com.calrilix.util.DataUtils;
import com.calrilix.util.DeviceHelper;
import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.VersionPrefs;
import com.calrilix.ui.DetailsAdapter;
import com.calrilix.ui.DialogHelper;
import com.calrilix.ui.ImageAdapter;
import com.calrilix.ui.Toaster;

import java.util.ArrayList;
import java.util.HashMap;

public class Show_details extends Activity implements View.OnClickListener  {
	

	Button cancelButton,okButton;
	Intent intent;	
	DatabaseManager database;
	String caseId;
	ListView detailsList;
	GridView imageGrid;
	/**
	 * A grid position indexes imageKeys, the same list given to ImageAdapter, so the two stay in
	 * step.
	 */
	ArrayList<String> keys,imageKeys;
	HashMap<String, String> dataMap;
	HashMap<String, String> imageMap;
	DataUtils dataUtils;
	DetailsAdapter detailsAdapter;
	ImageAdapter imageAdapter;
	VersionPrefs versionPrefs;
	Toaster messenger;
	DialogHelper dialogHelper;
	HorizontalScrollView imageScroll;
	
	private void bindViews() {
		Typeface font = DeviceHelper.loadEconomicaFont(getApplicationContext());
		cancelButton = (Button) findViewById(R.id.btn_show_detail_cancel);
		cancelButton.setOnClickListener(this);
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setTextSize(20);
		cancelButton.setTypeface(font);
		
		okButton = (Button) findViewById(R.id.btn_show_detail_ok);
		okButton.setOnClickListener(this);
		okButton.setTextColor(Color.WHITE);
		okButton.setTextSize(20);
		okButton.setTypeface(font);
		
		detailsList = (ListView)findViewById(R.id.lv_show_detail);
		
		imageGrid = (GridView)findViewById(R.id.gridview);
		
		imageScroll = (HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
	}
	
	/**
	 * Opens the database at the version saved in VersionPrefs. The maps and lists start empty, and
	 * onCreate replaces them with the case's data.
	 */
	private void initServices() {
		versionPrefs = new VersionPrefs(getApplicationContext());
		int versionCode =  versionPrefs.getNewVersionCode();
		database = new DatabaseManager(getApplicationContext(), "PAMAC", versionCode);
		dataMap = new HashMap<String, String>();
		dataUtils = new DataUtils();
		keys = new ArrayList<String>();
		imageKeys = new ArrayList<String>();
		imageMap = new HashMap<String, String>();
		messenger = new Toaster(Show_details.this);
		dialogHelper = new DialogHelper(Show_details.this);
	}
	
	/**
	 * The default back handling finishes this activity; BuildForm is then started with this case's
	 * id.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	  	intent = new Intent(getApplicationContext(), BuildForm.class);
	    intent.putExtra("caseid", caseId);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onClick(View v) { 
		switch(v.getId()){
		case R.id.btn_show_detail_cancel:
			intent = new Intent(getApplicationContext(), BuildForm.class);
		     intent.putExtra("caseid", caseId);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_show_detail_ok:
			messenger.showToast("Data is Ready to Send !!");			
			database.queueCaseForSend(caseId);
			startService(new Intent(getApplicationContext(),BackgroundService.class));
			startActivity(new Intent(getApplicationContext(),Accepted_CaseList.class));
			finish();
			break;
		}
	}
	/**
	 * Services are created before the views are bound, and both happen before the database reads
	 * below. A null id extra is passed to the queries as is. Any exception while loading is
	 * printed, and the screen keeps whatever had been set before it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_details);
		// CrashHandler is given BuildForm.class rather than this activity's class.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Show_details.this,BuildForm.class));
		
		Intent intent = getIntent();
		caseId = intent.getStringExtra("id");
		 
		initServices();
		bindViews();
		try {
			
			dataMap = database.getFieldValues(caseId);
			keys = dataUtils.sortedKeys(dataMap);
			detailsAdapter = new DetailsAdapter(getApplicationContext(), R.layout.show_detail_adapater, keys, dataMap, caseId);
			detailsList.setAdapter(detailsAdapter);
			
			imageMap = database.getImageFieldValues(caseId);
			// Without an image map the scroll holding the grid is hidden, and no adapter or click
			// listener is set.
			if(imageMap != null){
				imageKeys = dataUtils.sortedKeys(imageMap);
				imageAdapter = new ImageAdapter(getApplicationContext(), imageKeys, imageMap,caseId);
				imageGrid.setAdapter(imageAdapter);
				imageGrid.setOnItemClickListener(new DetailItemClickListener(Show_details.this));
			}else{
				imageScroll.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception:"+e);
		} 
	}

}
