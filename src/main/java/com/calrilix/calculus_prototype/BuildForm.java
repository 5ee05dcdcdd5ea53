/*
 * Lets the user fill in and submit the form for one case. onCreate reads the "caseid" extra and
 * checks its temporary table "tbl_tmp_<caseId>": an empty table hides the submit button, otherwise
 * the client spinner is filled from the database. addDynamicForm rebuilds the form for a case and
 * client through FormRenderer and resets caseId and formTable, which submit then uses. On submit,
 * FormRenderer.validateAndSave returns a status code; code 0 queues the selected dropbox for
 * sending, starts BackgroundService and returns to Home, and the other codes show a toast. After a
 * camera result the captured image is shown and the camera's gallery copy is removed from
 * MediaStore.
 */
package com.calrilix.calculus_prototype;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrilix.crash.CrashHandler;
import com.calrilix.util.CameraHelper;
import com.calrilix.util.DeviceHelper;
import com.calrilix.util.NetworkChecker;
import com.calrilix.formxml.FormXml;
import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.LogPrefs;
import com.calrilix.storage.VersionPrefs;
import com.calrilix.ui.FormRenderer;
import com.calrilix.ui.Toaster;
import com.calrilix.webservice.WebService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/*
 * 
 * This Activity is responsible to perform form building operations dynamically
 * 
 */
public class BuildForm extends Activity implements View.OnClickListener {
    
	WebService webService;
	FormXml formXml;
	FormRenderer formBuilder; // object to perform ui related operation
	LinearLayout dynamicForm,parentForm; // dynamic layout to add ui dynamic
	Button submitButton; // button to submit entered input
	DatabaseManager caseDatabase; // helper to perform database related
										// operation
    VersionPrefs versionPrefs; // helper to know version code
	NetworkChecker networkChecker;
	Toaster notifier; // helper for all toasts
	ImageView menuButton,logoutButton;
	LogPrefs logPrefs; // helper to manage login details
	Intent menuIntent;
	Spinner clientSpinner;
	ArrayList<String> clientList;
	TextView clientLabel;
	
	/**
	 * caseId comes from the intent in onCreate and is overwritten by addDynamicForm; formTable is
	 * always "tbl_tmp_" followed by that id.
	 */
	String caseId = null, formTable = null;
	int clientIndex = 0;
	
	/*Method to setup client spinner*/
		 private void setupClientSpinner()
		 {
			 // Client names come from the database; ClientSelectListener gets this activity so it
			 // can react to a choice.
			 clientList = caseDatabase.getClientNameList();
			 System.out.println("Client List "+clientList);
			 ArrayAdapter<String> clientAdapter = new ArrayAdapter<String>(getApplicationContext(),
			 							R.layout.spinner_text,clientList);
			 clientAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
			 clientSpinner.setAdapter(clientAdapter);
			 clientSpinner.setOnItemSelectedListener(new ClientSelectListener(this));
		 }

	/* Method to initialize all helper objects */
	private void initHelpers() {
		webService = new WebService();
		formXml = new FormXml(this);
		versionPrefs = new VersionPrefs(getApplicationContext());
		int databaseVersion = versionPrefs.getNewVersionCode();
		// Same database name and stored version as BackgroundService, so both work on the same
		// tables.
		caseDatabase = new DatabaseManager(this,
				"PAMAC", databaseVersion);
		formBuilder = new FormRenderer(getApplicationContext(),this);
		notifier = new Toaster(this);
		logPrefs = new LogPrefs(this);
		networkChecker = new NetworkChecker(getApplicationContext());
	}

	/* Method to initialize all graphical objects */
	private void initViews() {
		Typeface economica = DeviceHelper.loadEconomicaFont(getApplicationContext());
		dynamicForm = (LinearLayout) findViewById(R.id.dynamic_form);
		parentForm = (LinearLayout) findViewById(R.id.dynamic_parent_form);
		clientSpinner = (Spinner)findViewById(R.id.client_spinner);
		clientLabel = (TextView)findViewById(R.id.txt_label_client);
		
		// The label is styled in code: white, 18 sp, eight ems wide with 10 px left padding.
		clientLabel.setText("Client");
		clientLabel.setTextColor(Color.WHITE);
		clientLabel.setEms(8);
		clientLabel.setTypeface(economica);
		clientLabel.setTextSize(18);
		clientLabel.setPadding(10, 0, 0, 0);
		submitButton = (Button) findViewById(R.id.btn_buildform_sumbit);
		submitButton.setOnClickListener(this);
		submitButton.setTypeface(economica);
		
		menuButton = (ImageView)findViewById(R.id.iv_menu);
		menuButton.setOnClickListener(this);
		logoutButton = (ImageView)findViewById(R.id.newheader_iv_loogout);
		logoutButton.setOnClickListener(this);
	}
	
	 
	 @SuppressLint("SimpleDateFormat")
	public ArrayList<Integer> getCapturedImageIds()
	 {
	 	  Uri uri =  MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	 	  String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
	 	  ArrayList<Integer> listOfAllImages = new ArrayList<Integer>();
	 	 
	 	  Cursor cursor = getContentResolver().query(uri, projection, null, null,MediaStore.Images.Media.DATE_TAKEN + " DESC");
	 	  // no media store, or no image in it, leaves nothing to delete
	 	  if (cursor == null) {
	 		  return listOfAllImages;
	 	  }
	 	  try {
	 	  if (cursor.moveToFirst()) {
	 	 	  do {
	 		  
	 		  // Both column indexes come from the projection above, so they are always present.
	 		  int captureId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
	 	      String capturedImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
	 		  if(capturedImagePath.contains("DCIM"))
	 		  {
	 			
	 			  Date myDate = new Date();
	 			  String currentTime = new SimpleDateFormat("yyyyMMdd_HH").format(myDate);
	 			  	
	 			  if(capturedImagePath.contains(currentTime))
	 			  {
	 				 System.out.println("Path:"+capturedImagePath);
		 		     listOfAllImages.add(captureId);
		 		     System.out.println("id"+captureId);
		 		     // newest first: this is the camera's copy of the photo just taken
		 		     break;
	 			  }
	 		  }
	 		} while (cursor.moveToNext());
	 	  }
	 	  } finally {
	 	  // Closing in finally releases the cursor even when a row throws.
	 	  cursor.close();
	 	  }
	 	  
	 	  System.out.println("List:"+listOfAllImages);
	 	  return listOfAllImages;
	 }
		
	
	/* Method to embed dynamic form into layout */
	public void addDynamicForm(String caseId,String clientId) {

		/* clear dynamic layout */
		dynamicForm.removeAllViews();

		/* prepare tablename for specific caseid */
		formTable = "tbl_tmp_" + caseId;
		// Submit validates the form shown now, and names its fields from it
		this.caseId = caseId;
		try {
			System.out.println("In add form");
			// FormRenderer fills dynamicForm from the table for this case and client; failures are
			// reported by toast and the layout stays cleared.
			formBuilder.loadUI(dynamicForm, formTable,caseId,clientId);
			

		} catch (NullPointerException e) {
			e.printStackTrace();
			System.out.println("Exception:" + e);
			notifier.showToast("Error : Build UI(Null)");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception:" + e);
			notifier.showToast("Error : Build UI(Exception)");
		}
	}

	/**
	 * Deletes each id from the external image store by _ID; the list must not be null, and
	 * getCapturedImageIds never returns null. The printed status is the number of rows removed, 0
	 * when the id is already gone.
	 */
	public void deleteImages(ArrayList<Integer> listOfImages)
	{
		if(!listOfImages.isEmpty())
		{
			for(int index = 0;index<listOfImages.size();index++)
			{
				int image_id = listOfImages.get(index);
				int deleteStatus = getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{Long.toString(image_id)});
                System.out.println("deleted Status:"+deleteStatus);				
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 100 is handled; a cancelled capture or any other
		// request does nothing here.
		if (requestCode == 100
				&& resultCode == RESULT_OK) {
			try {
				System.out.println("On activity result called..");
				// The captured image is shown first, then the camera's gallery copy found by
				// getCapturedImageIds is deleted.
				CameraHelper.showCapturedImage();
				deleteImages(getCapturedImageIds());
			    } catch (NullPointerException e) {
				e.printStackTrace();
				System.out.println("Exception:" + e);
				notifier.showToast("Please Capture Image Again !!");
			} catch(RuntimeException e)
			{
				e.printStackTrace();
				System.out.println("Exception:" + e);
				notifier.showToast("Please Capture Image Again !!");
			}
			catch (Exception e) {
				e.printStackTrace();
				System.out.println("Exception:" + e);
				notifier.showToast("Please Capture Image Again !!");
			}
		} 
	}

	@Override
	public void onBackPressed() {
		// The base call already finishes the screen; Home is started so back always lands on Home.
		super.onBackPressed();
		Intent homeIntent = new Intent(getApplicationContext(),Home.class);
		startActivity(homeIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_menu : menuIntent = new Intent(getApplicationContext(),Home.class); 
		startActivity(menuIntent);
		finish();
		break;
		case R.id.newheader_iv_loogout : finish();
		// With false, LogPrefs also removes the saved password.
		logPrefs.setRemember(false);
		break;
		/* submit button of form */
		case R.id.btn_buildform_sumbit:

			try {
				System.out.println("Case ID in Build Form "+caseId);
				System.out.println("DropBox ID in Build Form "+FormRenderer.selectedDropBoxId);
				
					/* save updated input */
				HashMap<String, String> inputValues = formBuilder.validateAndSave(caseId);
				
					/*
					 * if form has empty field save button will do nothing just
					 * notify the field
					 */

					int returnValue = Integer.parseInt(inputValues.get("return_value"));
					/* if there is no empty field then proceed */
					if (returnValue == 0) {
							
					    // The dropbox chosen in the form is queued; starting the service then
					    // reschedules its periodic task with no initial delay.
					    caseDatabase.queueCaseForSend(FormRenderer.selectedDropBoxId);
					    startService(new Intent(
									getApplicationContext(),
									BackgroundService.class));
							/* transfer to home */
							startActivity(new Intent(
									getApplicationContext(), Home.class));
							finish();
						
					} else if (returnValue == 1) {

						/* notifies compulsory field */
						String fieldName = inputValues.get("field_name");
						notifier.showToast(fieldName+ " field is compulsory");
					} else if (returnValue == 3) {
						String fieldName = inputValues.get("field_name");
						notifier.showToast("Please Enter valid email address for "+fieldName);
					}
					else if(returnValue == 4)
				    {
					   String fieldName = inputValues.get("field_name");
					   String length = inputValues.get("len");
					   // For field "Name" and len "10" this shows "Name should be less than 10
					   // digit or character in length".
					   notifier.showToast(fieldName+" should be less than "+length+" digit or character in length");
				    }
					else if(returnValue == 5)
					{
						String length = inputValues.get("len");
						notifier.showToast("At least "+length+" digit or character is required");
							   
					}
				
			} catch(Exception e) {
				e.printStackTrace();
				notifier.showToast("ERROR:Save Entry");
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buildform);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,BuildForm.class));
		initHelpers();
		initViews();
	    
		// Without the extra, caseId stays null: the user gets a toast, no spinner is set up and
		// submit stays visible.
		caseId = getIntent().getStringExtra("caseid");
		
		
		if(caseId==null)
		{
			notifier.showToast("Please Select Case id !! ");
		}
		else
		{
			formTable = "tbl_tmp_" + caseId;
			if (formTable != null) {
				// An empty template table for the case means there is no form, so submit is hidden
				// to stop an empty save.
				if (caseDatabase.isTableEmpty(formTable)) {
					notifier.showToast("Form is not available !!");
					submitButton.setVisibility(Button.INVISIBLE);
				} else {
					/* Method call to setup client spinner */
					setupClientSpinner();
				} 
			} else {
					notifier.showToast("Case Detail not available !!");
			}
		}
	
	}
	

@Override
	protected void onResume() {
	
		super.onResume();
		System.out.println("on resume called !!");
	
		File resultDir;
		 // Runs on every resume, so the results directory is recreated if it was removed while the
		 // screen was away.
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
	
		
	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
