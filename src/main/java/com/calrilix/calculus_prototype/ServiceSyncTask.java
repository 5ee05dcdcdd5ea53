/*
 * TimerTask that uploads at most one pending case of a BackgroundService per run. It reads the
 * pending case id from the database and, when online, builds XML from the case's field values. The
 * XML, image paths, location and FE id go through saveForm, and the answer is compared with the
 * trimmed case id, ignoring case. A matching answer removes the case and deletes its image files;
 * any other answer sets its send flag back to 0.
 */
package com.calrilix.calculus_prototype;

import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.VersionPrefs;

import java.util.TimerTask;

class ServiceSyncTask extends TimerTask {
		final BackgroundService service;

		ServiceSyncTask(BackgroundService service){
			this.service=service;
		}
		
		@Override
		public void run() {	
			int version = service.versionPrefs.getNewVersionCode();
			service.caseDatabase = new DatabaseManager(service, "PAMAC", version);
			String caseId= service.caseDatabase.getPendingSendId();
			if(caseId!=null){
				if(service.networkChecker.isConnected()){
				service.dropboxPaths=service.caseDatabase.getFieldValues(caseId);
				service.imagePaths=service.caseDatabase.getImageFieldValues(caseId);
				System.out.println("Image map:"+service.imagePaths);
				System.out.println("Hashmap:"+service.dropboxPaths);
				String xml=service.formXml.toXml(service.dropboxPaths);
				System.out.println("XML "+xml);
				String latitude=String.valueOf(service.gpsTracker.getLatitude());
				String longitude=String.valueOf(service.gpsTracker.getLongitude());
				String feId= String.valueOf(service.caseIdPrefs.getId());
				VersionPrefs prefs = new VersionPrefs(service);
				int currentVersion = prefs.getNewVersionCode();
				DatabaseManager database = new DatabaseManager(service, "PAMAC", currentVersion);
				// The flag is set to 1 before the blocking saveForm call. The comparison below
				// then either removes the case or resets the flag to 0.
				database.updateSendFlag(caseId, "1");
				String answer=service.webService.saveForm(xml, latitude, longitude,feId,caseId,service.imagePaths,service);				
				int versionCode = prefs.getNewVersionCode();
				DatabaseManager caseDb = new DatabaseManager(service, "PAMAC", versionCode);				
				caseId=caseId.trim();
				answer = answer.trim();
				if(caseId.equalsIgnoreCase(answer)){
					System.out.println("Sucees!!");
					caseDb.removeSentCase(answer);
					service.deleteFiles(service.imagePaths);
				}else{
					caseDb.updateSendFlag(caseId, "0");
				}			
				
			}else System.out.println("in service Please check internet connection");
		}
		      
		}
		
		
	}
