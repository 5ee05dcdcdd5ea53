/*
 * Runs ServiceSyncTask on a Timer every two minutes while the service lives. Each onStartCommand
 * builds fresh helpers (preferences, web service, the "PAMAC" database, network checker, GPS
 * tracker, form XML) and then reschedules the task, cancelling the one an earlier start set so
 * repeated starts never stack tasks. The task receives this service as a reference. onDestroy
 * cancels the Timer, and deleteFiles removes image files named in a map from the results
 * directory.
 */
package com.calrilix.calculus_prototype;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calrilix.crash.CrashHandler;
import com.calrilix.util.DataUtils;
import com.calrilix.util.DeviceHelper;
import com.calrilix.util.NetworkChecker;
import com.calrilix.formxml.FormXml;
import com.calrilix.location.GpsTracker;
import com.calrilix.storage.CaseIdPrefs;
import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.VersionPrefs;
import com.calrilix.ui.Toaster;
import com.calrilix.webservice.WebService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class BackgroundService extends Service{
   
	HashMap<String,String> dropboxPaths = new HashMap<String,String>();
	HashMap<String,String> imagePaths = new HashMap<String,String>(); 
	/**
	 * One Timer serves the whole life of the service; its single background thread runs every
	 * scheduled task in turn.
	 */
	private Timer timer = new Timer();
	private ServiceSyncTask syncTask;
	NetworkChecker networkChecker;
	DatabaseManager caseDatabase;
	FormXml formXml;
	VersionPrefs versionPrefs;
	WebService webService;
	GpsTracker gpsTracker;
	CaseIdPrefs caseIdPrefs;
	
	private void schedulePeriodicSync()
	{
		// schedules the task to be run in an interval, in place of the one an earlier start set
		if (syncTask != null) {
			// Cancelling the old task stops its future runs, but the Timer and its thread stay in
			// use for the new task.
			syncTask.cancel();
		}
		syncTask = new ServiceSyncTask(this);
		// First run has no delay, then one every 120000 ms (two minutes), timed from each
		// scheduled start rather than from each finish.
		timer.scheduleAtFixedRate(syncTask, 0, 120000L);
	}
	
	/**
	 * Walks the map in the key order that DataUtils.sortedKeys gives. Each value is a file name
	 * relative to the results directory; "NA" in any case is skipped, and so are files that do not
	 * exist. For {"img1":"a.jpg","img2":"NA"} only resDir/a.jpg is deleted. A null value throws
	 * inside the try, which ends the loop, so later files stay.
	 */
	final void deleteFiles(HashMap<String,String> imagePaths)
	{
		try
        {
		if(imagePaths!=null)
		{
			DataUtils dataUtils = new DataUtils();
			ArrayList<String> pathList = dataUtils.sortedKeys(imagePaths);
			for(int index=0;index<pathList.size();index++)
			{
				String currentImage = imagePaths.get(pathList.get(index));
				if(!currentImage.equalsIgnoreCase("NA"))
				{
					
				File resultDir = DeviceHelper.getResDir();
				String finalPath = resultDir.getPath()+File.separator+currentImage;
				File fileToDelete = new File(finalPath);
				if(fileToDelete.exists())
				{
					 fileToDelete.delete();
				}
				}
			}
		
		}
        }
		catch(Exception e)
        {
     	e.printStackTrace();
        }
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		// No binding is offered; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the Timer thread and drops any runs still pending.
		timer.cancel();
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Helpers are rebuilt on every start, replacing the instances from the previous start.
		versionPrefs = new VersionPrefs(this);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,Home.class));
		int databaseVersion = versionPrefs.getNewVersionCode();
		webService = new WebService();
		caseDatabase = new DatabaseManager(this,"PAMAC",databaseVersion);
		networkChecker = new NetworkChecker(this);
		Toaster notifier = new Toaster(this);
		gpsTracker = new GpsTracker(this);
		caseIdPrefs = new CaseIdPrefs(this);
		formXml = new FormXml(this);
		
		
		
		
		 try
		 {
			 // Any exception while scheduling is reported with a toast instead of stopping the
			 // service.
			 schedulePeriodicSync();
			 	 
		 }
		 catch(NullPointerException e)
		 {
		  e.printStackTrace();
		  notifier.showToast("ERROR:Sending(Null Background)");
		 }
		 catch(Exception e)
		 {
		  e.printStackTrace();
		  notifier.showToast("ERROR:Sending(Background)");
		 }
		// Returns the start mode of the base Service class.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
