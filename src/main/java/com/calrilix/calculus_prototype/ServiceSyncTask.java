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
				if(service.imageStore.isConnected()){
				service.dropboxPaths=service.caseDatabase.getFieldValues(caseId);
				service.imagePaths=service.caseDatabase.getEditableFieldValues(caseId);
				System.out.println("Image map:"+service.imagePaths);
				System.out.println("Hashmap:"+service.dropboxPaths);
				String xml=service.networkClient.toXml(service.dropboxPaths);
				System.out.println("XML "+xml);
				String latitude=String.valueOf(service.backgroundSync.getLatitude());
				String longitude=String.valueOf(service.backgroundSync.getLongitude());
				String feId= String.valueOf(service.caseIdPrefs.getId());
				VersionPrefs v = new VersionPrefs(service);
				int vode = v.getNewVersionCode();
				DatabaseManager d = new DatabaseManager(service, "PAMAC", vode);
				d.updateSendFlag(caseId, "1");
				String ans=service.sessionState.saveForm(xml, latitude, longitude,feId,caseId,service.imagePaths,service);				
				int versionCode = v.getNewVersionCode();
				DatabaseManager caseDb = new DatabaseManager(service, "PAMAC", versionCode);				
				caseId=caseId.trim();
				ans = ans.trim();
				if(caseId.equalsIgnoreCase(ans)){
					System.out.println("Sucees!!");
					caseDb.removeSentCase(ans);
					service.deleteFiles(service.imagePaths);
				}else{
					caseDb.updateSendFlag(caseId, "0");
				}			
				
			}else System.out.println("in service Please check internet connection");
		}
		      
		}
		
		
	}
