/*
 * Builds an Android form screen from field metadata stored in the database, then validates what
 * the user entered and saves it. loadUI walks the form's field keys and draws either a grey
 * section header or a labelled row, and for each row calls addField, which creates the widget for
 * the field's type code and records it in a per-type list. validateAndSave later walks those lists
 * in a fixed order (edit fields, spinners, radio buttons, check boxes, dates) and saves each value
 * against the static selectedDropBoxId. It returns a map whose "return_value" is "0" on success or
 * an error code together with "field_name". loadUI must run before validateAndSave, because it
 * resets the lists and the rule map that the save pass reads.
 */
package com.calrilix.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calrilix.calculus_prototype.R;
import com.calrilix.util.CameraHelper;
import com.calrilix.util.DataUtils;
import com.calrilix.util.DeviceHelper;
import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.VersionPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Listens for clicks only on date fields: addField registers this instance on each date TextView,
 * and onClick opens a picker for whichever one was tapped.
 */
public class FormRenderer implements OnClickListener {
	/**
	 * context inflates the plain views and loads drawables, while activityContext backs the
	 * database, preferences, camera helper, dialogs, toasts, the spinner and the date picker.
	 */
	Context context,activityContext;
	/**
	 * Per-type widget lists that validateAndSave iterates; each widget's tag holds its field key,
	 * which is how a value finds its rule and its database column.
	 */
	ArrayList<CheckBox> checkBoxes;
	ArrayList<EditText> editFields;
	ArrayList<Spinner> spinners;
	/**
	 * labelKeys holds the form's field keys in display order, and dropDownItems is the backing
	 * list for the drop-box spinner's adapter.
	 */
	ArrayList<String> labelKeys,clientIds,dropDownItems;
	/**
	 * Most recent spinner built; loadDropDown sets its adapter, so it must be assigned before
	 * loadDropDown is called.
	 */
	Spinner spinnerField;
	EditText editField;
	RadioButton radioButtonField;
	RadioGroup radioGroupField;
	CheckBox checkBoxField;
	ImageView imageField;
	CameraHelper cameraHelper;
	ArrayAdapter<String> dropDownAdapter;
	VersionPrefs settings;
	Toaster messenger;
	/**
	 * validationRules maps a field key to its raw rule string, such as "required" or
	 * "required|max_length[10]"; fieldConfig holds the metadata map of the field being built.
	 */
	HashMap<String, String> fieldValues,fieldConfig,validationRules;
	/**
	 * The add call sits inside the option loop, so a group receives one entry per option: a
	 * three-option field puts the same group in this list three times.
	 */
	ArrayList<RadioGroup> radioGroups;
	ArrayList<RadioButton> radioButtons;
	ArrayList<ImageView> imageFields;
	ArrayList<TextView> dateFields;
	DialogHelper alertHelper;
	LinearLayout rowLayout,containerLayout;
	DatabaseManager dbHelper;
	DataUtils converter;
	TextView labelView,dateField;
	/**
	 * photoDropBoxId copies selectedDropBoxId when an image field is built, and imageTag keeps the
	 * key of the last image field.
	 */
	String photoDropBoxId,imageTag,formName,clientId,separator = ",";
	HashMap<String, Integer> indexMap;
	/**
	 * Today's date, captured when a date field is built; onClick seeds the picker with it. The
	 * month is zero-based, as Calendar and DatePickerDialog both expect.
	 */
	private int pickerYear,pickerMonth,pickerDay;
	/**
	 * Set by onClick to the date view that was tapped; the instance holding it is handed to
	 * DateSetListener.
	 */
	TextView dateTarget;
	int selectionIndex = 0,lastIndex = 0 ;
	/**
	 * Read by position elsewhere (0 alpha, 1 numeric, 2 valid_email, 3 required, 4 max_length, 5
	 * min_length, 6 read_only), so reordering this array changes which rule each check applies.
	 */
	String[] validationTypes = {"alpha", "numeric", "valid_email", "required", "max_length", "min_length", "read_only"};
	/**
	 * Set from the loadUI client argument when a client_id field is built; no widget is created
	 * for that field.
	 */
	public static String currentClientId;
	/**
	 * Every saveFieldValue call in validateAndSave and every lookup in findRequiredError is keyed
	 * by this id, so all of a form's values are stored under the drop box chosen at that moment.
	 */
	public static String selectedDropBoxId;
	/** The number shown for selectedDropBoxId; set with it by DropdownSelectListener. */
	public static String selectedDropBoxNumber;
	public static String lastDropBoxId;
	/**
	 * During the check-box save pass, holds the tag of the previous checked box, so the pass can
	 * tell whether the next box continues the same field's CSV or starts a new one.
	 */
	String lastCheckboxTag = null;
	/**
	 * Class constructor 
	 * */
	public FormRenderer(Context context,Context activityContext) {
		this.context = context;
		this.activityContext = activityContext;
		settings = new VersionPrefs(activityContext);
		int newVersionCode = settings.getNewVersionCode();
		// The database handle is opened with the version code read from preferences; loadUI and
		// addField reopen it the same way, so each one reads the version code current at its call.
		this.dbHelper = new DatabaseManager(activityContext,"PAMAC",newVersionCode);
		this.labelKeys = new ArrayList<String>();
		this.fieldConfig = new HashMap<String, String>();	
		this.validationRules = new HashMap<String, String>();	
		this.checkBoxes = new ArrayList<CheckBox>();
		this.editFields = new ArrayList<EditText>();
		this.spinners = new ArrayList<Spinner>();
		this.radioGroups = new ArrayList<RadioGroup>();
		this.radioButtons = new ArrayList<RadioButton>();
		this.imageFields = new ArrayList<ImageView>();
		this.dateFields =  new ArrayList<TextView>();
		this.clientIds = new ArrayList<String>();
		this.dropDownItems = new ArrayList<String>();
		this.cameraHelper = new CameraHelper(activityContext);
		this.fieldValues = new HashMap<String, String>();
		this.messenger = new Toaster(activityContext);
		this.indexMap = new HashMap<String, Integer>();
		this.converter = new DataUtils();	
		lastCheckboxTag = null;
	}
	
	/**
	 * Compare all the values with the validation list and check if required field is empty
	 * */
	private HashMap<String, String> findRequiredError(String formId,
			HashMap<String, String> validationRules) {
		// Keys are visited in the converter's sorted order, so when several required fields are
		// missing, the first one in that order is reported.
		ArrayList<String> sortedKeys = converter.sortedKeys(validationRules);
		for (int i = 0; i < sortedKeys.size(); i++) {
			String validationKey =  sortedKeys.get(i);
			String validationValue  = validationRules.get(validationKey);
			// A null result means the rule string has no pipe, so the else branch treats the whole
			// string as a single rule.
			ArrayList<String> validationList =  splitOptions(validationValue);
			// The human-readable label is looked up only so the caller can name the field in its
			// error message.
			String fieldName = dbHelper.getTempFieldLabel(formId, validationKey);
			// what this pass saved: nothing for a radio or check-box field left unchosen
			String savedValue = dbHelper.getFieldValue(validationKey, selectedDropBoxId);
			HashMap<String, String> map = null;
			if(validationList != null){
				for (int j = 0; j < validationList.size(); j++) {
					String temp  = validationList.get(j);
					if(temp.equalsIgnoreCase("required")){
						// validateAndSave writes "NA" for a blank optional edit field and for a
						// spinner left on "Please Select", so that value counts as missing here
						// just like a value that was never saved.
						if(savedValue == null || savedValue.equalsIgnoreCase("NA")){
							map = new HashMap<String, String>();
							map.put("return_value","1");
							map.put("field_name",fieldName);
							return map;
						}	
					}
				}
			}else {
				if(validationValue.equalsIgnoreCase("required")){
					if(savedValue == null || savedValue.equalsIgnoreCase("NA")){
						map = new HashMap<String, String>();
						map.put("return_value","1");
						map.put("field_name",fieldName);
						return map;
					}	
				}
			}		
		}
		// Null tells validateAndSave that every field marked required has a stored value.
		return null;
	}
	/**
	 * Check if a particular value associated with the key is reviously selected or not
	 * */
	private boolean isValueSelected(String fieldName, String value,String formId) {		
		// Reads the stored value under the given id and splits it as CSV, so a check-box field
		// saved as "a,b" reports both "a" and "b" as selected.
		String associatedValues = dbHelper.getFieldValue(fieldName, formId);
		if(associatedValues != null){
			ArrayList<String> previousValues = converter.splitCsv(associatedValues);
			Iterator<String> iterator = previousValues.iterator();
			// Both sides are trimmed and compared ignoring case, so a stored " Yes" matches the
			// option "yes".
			String currentValue = value.trim();
			boolean retValue = false;
			// The loop has no early exit; the result is true if any stored piece matches.
			while (iterator.hasNext()) {
				String temp = iterator.next().trim();
				if(currentValue.equalsIgnoreCase(temp)){
					retValue = true;
				}
			}
			return retValue;
		}else {
			return false;
		}	
	}
	/**
	 * Split all the options separated by either comma or pipe operator to an array list   *
	 * */
	private ArrayList<String> splitOptions(String str){
		System.out.println("String:"+str);
		ArrayList<String> list = null;
		if(str.indexOf("|") == -1){
			list = null;
		}else {
			String replace = str.replace("|",",");
			System.out.println("new string:"+replace);
			// String.split drops trailing empty strings, so "required|" becomes "required," and
			// then the one-item list ["required"].
			List<String> split = Arrays.asList(replace.split(","));
			list = new ArrayList<String>(split);
			System.out.println("list:"+list);
		}	
		return list;
	}
	/**
	 * Check whether string is integer or not 
	 * */
	private boolean isInteger( String input ){
		// True only when parseInt succeeds: "10" passes, while " 10", "" and "99999999999"
		// (outside int range) fail, since parseInt does not trim and rejects overflow.
		boolean retVal = false;
		try{
			Integer.parseInt( input );
			retVal = true;
		}
		catch( NumberFormatException e ){
		}
		return retVal;
	}
	/**
	 * loads the user interface for the form received
	 * */
	public void loadUI(LinearLayout formContainer,String formName,String formId,String clientName){
		// validateAndSave reads these: only the widgets and rules of the form shown now
		validationRules = new HashMap<String, String>();
		spinners = new ArrayList<Spinner>();
		editFields = new ArrayList<EditText>();
		radioButtons = new ArrayList<RadioButton>();
		checkBoxes = new ArrayList<CheckBox>();
		dateFields = new ArrayList<TextView>();
		// The handle is reopened with the current version code before any field metadata is read.
		int newVersionCode = settings.getNewVersionCode();
		this.dbHelper = new DatabaseManager(activityContext,"PAMAC",newVersionCode);
		this.containerLayout = formContainer;
		this.formName = formName;
		System.out.println("In Load UI");
		this.clientId = clientName;
		System.out.println("Client ID passed "+this.clientId);
		this.alertHelper = new DialogHelper(activityContext);
		if(labelKeys != null){
			labelKeys.clear();
		}
		if (dropDownItems != null) {
			dropDownItems.clear(); 
		}
		// A null result skips building entirely and shows a toast; an empty list builds nothing.
		labelKeys = dbHelper.getFieldNames(formName);
		if(labelKeys != null){
			for (int i = 0; i < labelKeys.size(); i++) {	
				// Each key gets its own row container, which is added to the form even when no
				// widget ends up inside it.
				rowLayout  = new LinearLayout(context);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
				layoutParams.setMargins(5, 5,5, 5);
				rowLayout.setLayoutParams(layoutParams);
				String keyName =  labelKeys.get(i);
				// Keys containing the substring "NA" become section headers: they take their text
				// from getFieldLabelInTable, get no widget and add no validation rule. The test is
				// case-sensitive, so "NAME" matches and "name" does not.
				if(keyName.contains("NA")){
					labelView = new TextView(context);
					String labelValue = dbHelper.getFieldLabelInTable(formName, keyName);
					Typeface font = DeviceHelper.loadEconomicaFont(context);
					labelView.setText(labelValue);
					LayoutParams labelLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					labelLayoutParam.setMargins(5, 5,5, 5);
					labelView.setBackgroundColor(Color.DKGRAY);
					labelView.setTypeface(font);
					labelView.setTextSize(25);	
					labelView.setPadding(10,0, 0, 0);			
					rowLayout.setLayoutParams(labelLayoutParam);		
					rowLayout.setOrientation(LinearLayout.VERTICAL);		
					rowLayout.setBackgroundColor(Color.GRAY);
					rowLayout.addView(labelView);				
				}else{
					// The metadata map is read for "type", "label", "validation" and "option";
					// when it is null, the row stays empty.
					fieldConfig = dbHelper.getFieldMeta(keyName,formName);
					if(fieldConfig != null){
						String fieldType = fieldConfig.get("type");
						Typeface font = DeviceHelper.loadEconomicaFont(context);
						String fieldLabel = fieldConfig.get("label");
						String validation = fieldConfig.get("validation");
						labelView = new TextView(context);
						labelView.setText(fieldLabel);
						labelView.setEms(8);
						labelView.setTextColor(Color.WHITE);
						labelView.setTypeface(font);
						labelView.setTextSize(18);
						labelView.setPadding(10,0, 0, 0);	
						// The type must be a numeric string, or parseInt throws before the row is
						// built.
						int typeCode = Integer.parseInt(fieldType);
						// Types 3, 4, 6 and 16 put the label to the left of the widget. A
						// client_id field gets no label, and addField builds no widget for it, so
						// that row stays empty.
						if(typeCode == 3 || typeCode == 4 
						 || typeCode == 6 || typeCode == 16){
							rowLayout.setOrientation(LinearLayout.HORIZONTAL);
							if(!keyName.equalsIgnoreCase("client_id")){
								rowLayout.addView(labelView);
							}							
						}else if (typeCode == 1 || typeCode == 2 || typeCode == 5 || typeCode == 10){
							rowLayout.setOrientation(LinearLayout.VERTICAL);
							rowLayout.addView(labelView);
						}
						//adding validation to the hashMap
						this.validationRules.put(keyName,validation);
						// Every field is built with its stored option: the choices of a radio or
						// check-box field, and "NA" for the others, so edit and date fields start
						// blank with a hint and images with the default icon.
						addField(fieldType, keyName, fieldConfig.get("option"), rowLayout,formId,validation);	
					}
				}
				// The row is added whether or not a widget was placed in it.
				formContainer.addView(rowLayout);	
			}			
		}else {
			messenger.showToast("Label list is empty!!");
		}
	}
	/**
	 * Load dropdown list
	 * */
	protected void loadDropDown(String clientId) {
		System.out.println("Client ID "+clientId);
		dropDownItems = dbHelper.getDropboxNumbers(clientId);
		System.out.println("DropList inside dropbox spinner "+dropDownItems);
		dropDownAdapter = new ArrayAdapter<String>(activityContext,R.layout.spinner_text,dropDownItems);
		dropDownAdapter.setDropDownViewResource(R.layout.spinner_drop_down);	
		// addField sets the same adapter again after this call, so the second set has no further
		// effect.
		spinnerField.setAdapter(dropDownAdapter);
		dropDownAdapter.notifyDataSetChanged();	
	}
	/**
	 * Dispatches on the trimmed type string: 1 or 2 an edit field, 3 a drop-box spinner, 4 radio
	 * buttons, 5 check boxes, 6 an image with a photo button, 10 a date field and 16 a signature
	 * button; any other type builds nothing. Only widgets of types 1, 2, 3, 4, 5 and 10 enter the
	 * lists that validateAndSave saves.
	 */
	public void addField(String type, String label, String value,LinearLayout parentLayout,final String formId,String validations) {
		Typeface font = DeviceHelper.loadEconomicaFont(context);
		String fieldType = type.trim();
		ArrayList<String> options;
		//updating database version
		int newVersionCode = settings.getNewVersionCode();
		this.dbHelper = new DatabaseManager(activityContext,"PAMAC",newVersionCode);
		ArrayList<String> dropList = new ArrayList<String>();
		if(fieldType.equalsIgnoreCase("1") || fieldType.equalsIgnoreCase("2")){
			editField = new EditText(context);
			editField.setHintTextColor(Color.parseColor("#42a8e4"));
			editField.setGravity(Gravity.CENTER);
			// A null value, an empty value and "NA" all leave the field blank with a hint instead
			// of showing text.
			if(value == null){
				editField.setText("");
				editField.setHint("Enter Data");
			}
			else if(value.length() == 0){
				editField.setText("");
				editField.setHint("Enter Data");
			}else if (value.equalsIgnoreCase("NA")) {
				editField.setText("");
				editField.setHint("Enter Data");
			}else{
				editField.setText(value);
			}
			editField.setTextColor(Color.WHITE);
			editField.setBackgroundResource(R.drawable.input);
			editField.setTag(label);
			editField.setEms(12);
			// max_length and min_length change nothing at build time; they are checked only in
			// validateAndSave.
			ArrayList<String> validationList =  splitOptions(validations);
			if(validationList == null){
				// The rule string must be non-null here, since trim is called on it directly.
				String temp  = validations.trim();
				if(temp.equalsIgnoreCase("numeric")){
					editField.setInputType(InputType.TYPE_CLASS_NUMBER);
					editField.setHint("Enter Numbers Only");
					editField.setHintTextColor(Color.RED);
				}else if(temp.equalsIgnoreCase("valid_email")){
					editField.setHint("Enter Email Address");
					editField.setHintTextColor(Color.RED);
					editField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				}else if(temp.equalsIgnoreCase("alpha")){
					editField.setInputType(InputType.TYPE_CLASS_TEXT);
					editField.setHint("Enter Alphabets Only");
					editField.setHintTextColor(Color.RED);
				}else if(temp.equalsIgnoreCase("required")){
					editField.setHint("Compulsory");
					editField.setHintTextColor(Color.RED);
				}else if(temp.equalsIgnoreCase("read_only")){
					System.out.println("in side if read only");
					editField.setEnabled(false);
					editField.setClickable(false);
					editField.setFocusable(false);
				}
			} else {
				// Rules apply in list order and later ones overwrite the hint: "numeric|required"
				// keeps number input but ends with the hint "Compulsory".
				for (int j = 0; j < validationList.size(); j++) {
					String temp = validationList.get(j);
					temp = temp.trim();
					if(temp.equalsIgnoreCase(validationTypes[0])){
						editField.setInputType(InputType.TYPE_CLASS_TEXT);
						editField.setHint("Enter Alphabets Only");
						editField.setHintTextColor(Color.RED);
					}else if(temp.equalsIgnoreCase(validationTypes[1])){
						editField.setInputType(InputType.TYPE_CLASS_NUMBER);
						editField.setHint("Enter Numbers Only");
						editField.setHintTextColor(Color.RED);
					}else if(temp.equalsIgnoreCase(validationTypes[2])){
						editField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);		
						editField.setHint("Enter Email Address");
						editField.setHintTextColor(Color.RED);
					}else if(temp.equalsIgnoreCase(validationTypes[3])){
						editField.setHint("Compulsory");
						editField.setHintTextColor(Color.RED);
					}else if(temp.equalsIgnoreCase(validationTypes[6])){
						System.out.println("in side if read only list");
						System.out.println("valid type:"+validationTypes[6]);
						editField.setEnabled(false);
						editField.setClickable(false);
						editField.setFocusable(false);
					}
				}
			}
			// Registering the field here is what makes validateAndSave check and save it.
			editFields.add(editField);	
			parentLayout.addView(editField);
		}else if (fieldType.equalsIgnoreCase("3")){
			if(dropList != null){
				dropList.clear();
			}
			// For client_id, the client list is fetched into dropList and clientIds, but no
			// spinner is created. Any type-3 key other than client_id or dropbox_no gets no widget
			// at all.
			if(label.equalsIgnoreCase("client_id")){
				dropList = dbHelper.getClientNameList();
				clientIds = dbHelper.getClientNameList();
			}
			
			if(dropList != null){
				if(label.equalsIgnoreCase("client_id")){
					currentClientId = clientId;
				}
				else if(label.equalsIgnoreCase("dropbox_no")){
					spinnerField = new Spinner(activityContext);
					spinnerField.setTag(label);
					// spinnerField has to be assigned first, because loadDropDown sets its adapter
					// through that field.
					loadDropDown(clientId);
					spinnerField.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
					spinnerField.setAdapter(dropDownAdapter);
					spinners.add(spinnerField);						
					parentLayout.addView(spinnerField);
					// DropdownSelectListener receives this renderer; per the comment on
					// selectedDropBoxNumber, a selection sets the drop-box id and number that the
					// saves use.
					spinnerField.setOnItemSelectedListener(new DropdownSelectListener(this));
				}
			}else {
				// Reached only for client_id when the stored client list is null, since dropList
				// otherwise starts as an empty non-null list.
				Toast.makeText(activityContext, "Drop List is Empty !!", Toast.LENGTH_SHORT).show();
			}
		}else if (fieldType.equalsIgnoreCase("4")) {
			if(dropList != null){
				dropList.clear();
			}
			// The option string is split as CSV, one radio button per item.
			options = converter.splitCsv(value);
			radioGroupField = new RadioGroup(context);	
			RadioGroup.LayoutParams layoutParam = new RadioGroup.LayoutParams(context, null);
			layoutParam.setMargins(10,0,10,10);
			for (int i = 0; i < options.size(); i++) {														
				String listValue = options.get(i);				
				radioButtonField = new RadioButton(context);
				// The leading space is for display only; validateAndSave trims the text, so the
				// saved value is the bare option.
				radioButtonField.setText(" "+listValue);
				radioButtonField.setTag(label);
				// Ids 0 to n-1 are unique only within this group, and check uses them to preselect
				// inside the group; two radio fields reuse the same ids in their own groups.
				radioButtonField.setId(i);
				radioButtonField.setLayoutParams(layoutParam);
				radioButtonField.setButtonDrawable(context.getResources().getDrawable(R.drawable.custome_radio));
				radioButtonField.setTextColor(Color.WHITE);
				radioButtonField.setTypeface(font);
				radioButtonField.setTextSize(18);
				radioButtons.add(radioButtonField);	
				radioGroupField.addView(radioButtonField);
				// Preselects the option whose text matches the stored value, so a reloaded form
				// shows the earlier answer.
				boolean valueSelected = isValueSelected(label, listValue, formId);
				if(valueSelected){
					radioGroupField.check(radioButtonField.getId());
				}				
				radioGroups.add(radioGroupField);	
			}
			radioGroupField.setOrientation(LinearLayout.VERTICAL);
			parentLayout.addView(radioGroupField);			
		}else if (fieldType.equalsIgnoreCase("5")) {
			if(dropList != null){
				dropList.clear();
			}
			options = converter.splitCsv(value);
			LinearLayout checkBoxRow = null;
			//creating checkbox
			for (int i = 0; i < options.size(); i++) {
				// A new horizontal row starts at every even index, so the boxes sit two to a row:
				// five options give rows of 2, 2 and 1. Index 0 always creates a row, so
				// checkBoxRow is never null when a box is added.
				if(i % 2 == 0){
					checkBoxRow  = new LinearLayout(context);
					//set the properties for my table row
					checkBoxRow.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));					
					checkBoxRow.setOrientation(LinearLayout.HORIZONTAL);
					parentLayout.addView(checkBoxRow);
				}			
				String listValue = options.get(i);			
				checkBoxField = new CheckBox(context);
				checkBoxField.setTextColor(Color.WHITE);
				checkBoxField.setText(" "+listValue);
				// All boxes of one field share this tag and are added to checkBoxes one after
				// another; the save pass relies on that adjacency to join them into one CSV.
				checkBoxField.setTag(label);
				checkBoxField.setTypeface(font);
				checkBoxField.setTextSize(18);
				checkBoxField.setEms(7);
				LayoutParams checkBoxParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
				checkBoxParams.setMargins(12, 0, 20, 0);
				checkBoxField.setLayoutParams(checkBoxParams);
				checkBoxField.setButtonDrawable(context.getResources().getDrawable(R.drawable.custom_checkbox_design));
				boolean valueSelected = isValueSelected(label, listValue, formId);
				if(valueSelected){
					checkBoxField.setChecked(true);
				}
				checkBoxes.add(checkBoxField);
				checkBoxRow.addView(checkBoxField);		
			}
		}else if (fieldType.equalsIgnoreCase("6")) {			
			//creating ImageView	
			photoDropBoxId = selectedDropBoxId;
			LinearLayout imageLayout  = new LinearLayout(context);
			imageLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));			
			imageLayout.setOrientation(LinearLayout.VERTICAL);
			imageField = new ImageView(context);
			Button photoButton = new Button(context);
			photoButton.setText("Take Photo");
			photoButton.setTextColor(Color.WHITE);
			photoButton.setTypeface(font);
			photoButton.setTextSize(18);
			photoButton.setBackgroundResource(R.drawable.custom_button);
			// The stored value picks the click behaviour: null uses ResetClickListener; "NA",
			// "null" or empty uses ClearClickListener; a file that decodes uses ItemClickListener
			// with its path; a file that fails to decode uses CloseClickListener.
			if(value == null){
				imageField.setImageResource(R.drawable.ic_launcher);	
				imageField.setOnClickListener(new ResetClickListener(this));
			}else if(value.equalsIgnoreCase("NA") || value.equalsIgnoreCase("null") || value.length() == 0) {
				imageField.setImageResource(R.drawable.ic_launcher);
				imageField.setOnClickListener(new ClearClickListener(this));
			}else {
				File mediaStorageDir = DeviceHelper.getResDir();
				// The stored value is a file name relative to the app's resource directory.
				String path = mediaStorageDir.getPath()+File.separator+value;
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				imageField.setAdjustViewBounds(true);
				imageField.setScaleType(ScaleType.FIT_CENTER);
				if(bitmap != null){
					// Forced to 80x80 without filtering, so a non-square photo is stretched to a
					// square.
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, false);
					imageField.setImageBitmap(scaledBitmap);
					imageField.setOnClickListener(new ItemClickListener(this, path));				
				}else {
					imageField.setImageResource(R.drawable.ic_launcher);	
					imageField.setOnClickListener(new CloseClickListener(this));
					}
			 }
			
			photoButton.setGravity(Gravity.CENTER);
			imageTag = label;
			imageField.setTag(label);
			imageField.setClickable(true);
			imageFields.add(imageField);
			imageLayout.addView(imageField);
			imageLayout.addView(photoButton);	
			// The image is the layout's first child, so this index is 0 when handed to the photo
			// button's listener.
			int indexOfField = imageLayout.indexOfChild(imageField);			
			photoButton.setOnClickListener(new ImageClickListener(this,label, indexOfField,imageLayout));
			parentLayout.addView(imageLayout);
		}
		else if (fieldType.equalsIgnoreCase("10")) {	
			//creating DateEdittext
			Calendar calendar = Calendar.getInstance();
			pickerYear = calendar.get(Calendar.YEAR);
			pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
			pickerMonth = calendar.get(Calendar.MONTH);
			dateField = new TextView(context);
			// A null value, an empty value and "NA" show only the hint, so the view's text stays
			// empty; the save pass treats empty text as no date.
			if (value == null) {
				dateField.setHint("Select Date");			
			} else if(value.length() == 0) {
				dateField.setHint("Select Date");			
			}else if(value.equalsIgnoreCase("NA")) {
				dateField.setHint("Select Date");			
			}else {
				// convert the stored date to the display format
				String displayDate = converter.toDisplayDate(value);
				dateField.setText(displayDate);
			}
			dateField.setTextColor(Color.WHITE);
			dateField.setTag(label);
			dateField.setEms(12);
			dateField.setTypeface(font);
			dateField.setTextSize(18);
			dateField.setGravity(Gravity.CENTER);
			dateField.setHintTextColor(Color.parseColor("#42a8e4"));
			dateField.setBackgroundResource(R.drawable.input);
			// Registers this renderer, whose onClick opens the date picker for this view.
			dateField.setOnClickListener(this);				
			dateFields.add(dateField);	
			parentLayout.addView(dateField);
		}else if (fieldType.equalsIgnoreCase("16")) {	
			//creating signature button
			Button signatureButton = new Button(context);
			signatureButton.setText("Get Signature");		
			signatureButton.setTextColor(Color.WHITE);
			signatureButton.setTypeface(font);
			signatureButton.setTextSize(18);
			signatureButton.setBackgroundResource(R.drawable.custom_button);
			// The button is not added to any list, so validateAndSave neither checks nor saves a
			// signature field.
			signatureButton.setOnClickListener(new SaveClickListener(this, label));
			signatureButton.setGravity(Gravity.CENTER);		
			parentLayout.addView(signatureButton);
		}		
	}
	/**
	 * Runs the passes in order (edit fields, spinners, radio buttons, check boxes, dates) and then
	 * a stored-value check. Each field is saved as soon as it passes, so an error return leaves
	 * earlier fields already written. Codes: "1" required, "3" email, "4" too long (with "len"),
	 * "5" too short (with "len"), "0" success.
	 */
	public HashMap<String, String> validateAndSave(String formId){
		HashMap<String, String> map = null;	
		//**** For EditText Field ****
		for (EditText currentField : editFields) {
			String tagString  = (String) currentField.getTag();
			String currentValue  = currentField.getText().toString();	
			// The text is used untrimmed, so spaces count toward the length limits and a field
			// holding only spaces passes "required".
			String trimmedValue = currentValue;
			// Each tag must have a rule string, or the trim call throws; loadUI stores one for
			// every field it builds.
			String validationString = validationRules.get(tagString).trim();
			ArrayList<String> validationList = splitOptions(validationString);
			System.out.println("validation list:"+validationList);
			String fieldName = dbHelper.getTempFieldLabel(formId, tagString);	
			if(validationList != null){
				for (int i = 0; i < validationList.size(); i++) {
					String tempString = validationList.get(i);
					System.out.println("temp validation:"+tempString);
					// The limit is the text between the first "[" and "]": "max_length[10]" gives
					// "10", and an 11-character entry returns code "4". Missing brackets or a
					// non-integer limit leave the rule unchecked.
					if(tempString.contains(validationTypes[4])){// max_length						
						int indexOfStart = tempString.indexOf("[");
						int indexOfEnd = tempString.indexOf("]");
						if(indexOfStart != -1 && indexOfEnd != -1){
							System.out.println("index of [:"+indexOfStart);
							System.out.println("index of ]:"+indexOfEnd);
							String charLen =tempString.substring(indexOfStart+1, indexOfEnd);
							boolean lengthIsNumber = isInteger(charLen);
							if(lengthIsNumber){
								int convertedIntLen = Integer.parseInt(charLen);
								if(trimmedValue.length() > convertedIntLen){
									currentField.setError(fieldName+" should be less than  "+convertedIntLen+" digit or character ");
									map = new HashMap<String, String>();
									map.put("return_value","4");
									map.put("field_name",fieldName);
									map.put("len",charLen);
									return map;
								}
							}
							System.out.println("Char len:"+charLen);
						}
					} else if(tempString.contains(validationTypes[5])){// min_length						
						int indexOfStart = tempString.indexOf("[");
						int indexOfEnd = tempString.indexOf("]");
						if(indexOfStart != -1 && indexOfEnd != -1){
							System.out.println("index of [:"+indexOfStart);
							System.out.println("index of ]:"+indexOfEnd);
							String charLen =tempString.substring(indexOfStart+1, indexOfEnd);
							boolean lengthIsNumber = isInteger(charLen);
							if(lengthIsNumber){
								int convertedIntLen = Integer.parseInt(charLen);
								if(trimmedValue.length() < convertedIntLen){
									currentField.setError("At least "+convertedIntLen+" digit or character required ");
									map = new HashMap<String, String>();
									map.put("return_value","5");
									map.put("field_name",fieldName);
									map.put("len",charLen);
									return map;
								}
							}
							System.out.println("Char len:"+charLen);
						}
					}else if(tempString.equalsIgnoreCase(validationTypes[3])){//required	
						if(trimmedValue.length() == 0){
							currentField.setError("Required");
							map = new HashMap<String, String>();
							map.put("return_value","1");
							map.put("field_name",fieldName);
							return map;
						}
					}else if(tempString.equalsIgnoreCase(validationTypes[1])){		//numeric								
						if(trimmedValue.length() == 0){
							trimmedValue = "0";
						}
					}else if(tempString.equalsIgnoreCase(validationTypes[2])){ //valid_email
						if(!trimmedValue.contains("@")){
							currentField.setError("Valid Email Address");
							map = new HashMap<String, String>();
							map.put("return_value","3");
							map.put("field_name",fieldName);
							return map;
						}else {								
							String substring = trimmedValue.substring(trimmedValue.indexOf("@"), trimmedValue.length());
							if(!substring.contains(".")){
								System.out.println("sub string :"+substring);
								currentField.setError("Valid Email Address");
								map = new HashMap<String, String>();
								map.put("return_value","3");
								map.put("field_name",fieldName);
								return map;
								//**** validation to consider that email contains '.' ****
							}
						}
					}else {				
						// Any other rule, such as alpha or read_only, stores a blank entry as
						// "NA". Because rules run in order, "alpha|numeric" saves a blank as "NA"
						// while "numeric|alpha" saves "0".
						if(trimmedValue.length() == 0){
							trimmedValue = "NA";
						}
					}
				}
			}else {
				// Single-rule branch: the same checks as the list branch, applied to the whole
				// rule string.
				if(validationString.equalsIgnoreCase(validationTypes[3])){	//required							
					if(trimmedValue.length() == 0){
						currentField.setError("Required");
						map = new HashMap<String, String>();
						map.put("return_value","1");
						map.put("field_name",fieldName);
						return map;
					}
				}else if(validationString.contains(validationTypes[4])){		//max_length							
					int indexOfStart = validationString.indexOf("[");
					int indexOfEnd = validationString.indexOf("]");
					if(indexOfStart != -1 && indexOfEnd != -1){
						System.out.println("index of [:"+indexOfStart);
						System.out.println("index of ]:"+indexOfEnd);
						String charLen = validationString.substring(indexOfStart+1, indexOfEnd);
						boolean lengthIsNumber = isInteger(charLen);
						if(lengthIsNumber){
							int convertedIntLen = Integer.parseInt(charLen);
							if(trimmedValue.length() > convertedIntLen){
								currentField.setError(fieldName+" should be less than "+convertedIntLen+" digit or character in length");
								map = new HashMap<String, String>();
								map.put("return_value","4");
								map.put("field_name",fieldName);
								map.put("len",charLen);
								return map;
							}
						}
						System.out.println("Char len:"+charLen);
					}
				} else if(validationString.contains(validationTypes[5])){// min_length						
					int indexOfStart = validationString.indexOf("[");
					int indexOfEnd = validationString.indexOf("]");
					if(indexOfStart != -1 && indexOfEnd != -1){
						System.out.println("index of [:"+indexOfStart);
						System.out.println("index of ]:"+indexOfEnd);
						String charLen =validationString.substring(indexOfStart+1, indexOfEnd);
						boolean lengthIsNumber = isInteger(charLen);
						if(lengthIsNumber){
							int convertedIntLen = Integer.parseInt(charLen);
							if(trimmedValue.length() < convertedIntLen){
								currentField.setError("At least "+convertedIntLen+" digit or character required ");
								map = new HashMap<String, String>();
								map.put("return_value","5");
								map.put("field_name",fieldName);
								map.put("len",charLen);
								return map;
							}
						}
						System.out.println("Char len:"+charLen);
					}
				}
				else if(validationString.equalsIgnoreCase(validationTypes[1])){               //numeric								
					if(trimmedValue.length() == 0){
						trimmedValue = "0";
					}
				}else if(validationString.equalsIgnoreCase(validationTypes[2])){ //valid_email
					if(!trimmedValue.contains("@")){
						currentField.setError("Valid Email Address");
						map = new HashMap<String, String>();
						map.put("return_value","3");
						map.put("field_name",fieldName);
						return map;
					}else {								
						String substring = trimmedValue.substring(trimmedValue.indexOf("@"), trimmedValue.length());
						if(!substring.contains(".")){
							System.out.println("sub string :"+substring);
							currentField.setError("Valid Email Address");
							map = new HashMap<String, String>();
							map.put("return_value","3");
							map.put("field_name",fieldName);
							return map;
							//**** validation to consider that email contains '.' ****
						}
					}
				}else {				
					if(trimmedValue.length() == 0){
						trimmedValue = "NA";
					}
				}		
			}			
			//saving value against the selected dropbox id
			System.out.println("Selected DropBox ID "+selectedDropBoxId);
			// The fourth argument is the widget kind ("1" for every edit field, whether its type
			// was 1 or 2); the pass values below use "3", "4", "5" and "10".
			dbHelper.saveFieldValue(selectedDropBoxId, tagString, trimmedValue,"1");	
		}
	
		//**** For DropList Field  ****
		System.out.println("Spinner LIst "+spinners);
		for (Spinner currentSpinner : spinners) {
			String tagString = (String) currentSpinner.getTag();
			// A spinner must have a selected item here, since toString is called on it directly.
			String valueString = currentSpinner.getSelectedItem().toString();
			if(tagString.equalsIgnoreCase("client_id")){
				valueString = clientId;
			}else if(tagString.equalsIgnoreCase("dropbox_no")){
				// The spinner shows drop-box numbers, but the stored value is the matching
				// drop-box id.
				valueString = dbHelper.getDropboxIdByNumber(valueString);
			}
			String trimmedValue = valueString.trim();
			String validationString = validationRules.get(tagString).trim();
			String fieldName = dbHelper.getTempFieldLabel(formId, tagString);
			if(validationString.equalsIgnoreCase("required")){	
				if(trimmedValue.length() == 0){
					map = new HashMap<String, String>();
					map.put("return_value","1");
					map.put("field_name",fieldName);
					return map;
				}else {
					// "Please Select" passes the non-empty test yet is stored as "NA", which
					// findRequiredError later reports as missing.
					if(trimmedValue.equalsIgnoreCase("Please Select")){
						trimmedValue = "NA";
					}
				}			
			}else {
				if(trimmedValue.equalsIgnoreCase("Please Select")){
					trimmedValue = "NA";
				}
			}	
			System.out.println("Selected DropBox ID "+selectedDropBoxId);
			dbHelper.saveFieldValue(selectedDropBoxId, tagString, trimmedValue,"3");	
		}
		//**** For RadioTypeField Field ****	
		for (int i = 0; i < radioButtons.size(); i++) {
			RadioButton currentButton = radioButtons.get(i);
			// Only checked buttons are saved; a radio field with nothing chosen writes nothing in
			// this pass and is left to findRequiredError.
			if(currentButton.isChecked()){
				String tagString = (String) currentButton.getTag();
				String validationString = validationRules.get(tagString).trim();				
				// The text is trimmed, so the leading space added at build time does not reach the
				// database.
				String valueString = currentButton.getText().toString().trim();					
				String trimmedTagKey = tagString.trim();
				String fieldName = dbHelper.getTempFieldLabel(formId, trimmedTagKey);
				if(validationString.equalsIgnoreCase("required")){
					if(valueString.length() == 0){
						map = new HashMap<String, String>();
						map.put("return_value","1");
						map.put("field_name",fieldName);
						return map;
					}
				}else {	
					if(valueString.length() == 0){
						valueString = "NA";
					}
				}
				System.out.println("Selected DropBox ID "+selectedDropBoxId);
				//**** Save value to database ****
				dbHelper.saveFieldValue(selectedDropBoxId, trimmedTagKey, valueString,"4");
			}
		}
		
		//**** For CheckBox Field ****
			StringBuilder checkedValues = new StringBuilder();
	
			// Reset so that the first checked box never matches the previous tag, because
			// equalsIgnoreCase(null) returns false.
			lastCheckboxTag = null;
			for (int i = 0; i < checkBoxes.size(); i++) {
				CheckBox currentCheckBox = checkBoxes.get(i);
				if(currentCheckBox.isChecked()){
					String tagString = (String) currentCheckBox.getTag();
					String valueString = currentCheckBox.getText().toString().trim();
					
		            // A checked box of the same field appends ",value" and saves the growing CSV
		            // again: checking A and C of one field saves "A", then "A,C".
		            if(tagString.equalsIgnoreCase(lastCheckboxTag)){
		            	if(valueString.length() > 0 || valueString != null){
		            		checkedValues.append(",");
		            	}		            	
		            	checkedValues.append(valueString);
		            	String valuesWithCsv = checkedValues.toString();
		            	String validationString = this.validationRules.get(tagString);
		            	String fieldName = dbHelper.getTempFieldLabel(formId, tagString);
				    	if(validationString.equalsIgnoreCase("required")){					    		
					    	if(valuesWithCsv.length() == 0){
					    		map = new HashMap<String, String>();
								map.put("return_value","1");
								map.put("field_name",fieldName);
								return map;		    		
					    	}
				    	}
						dbHelper.saveFieldValue(selectedDropBoxId, tagString, valuesWithCsv,"5");	//saving the comma separated values
		            }else {
		            	if(checkedValues != null){
		    	        	checkedValues.delete(0, checkedValues.length());
		    			}
		            	// The first checked box of a field starts a fresh builder and is saved
		            	// alone, so a field with one checked box stores just that value.
		            	checkedValues = new StringBuilder(valueString);
		            	dbHelper.saveFieldValue(selectedDropBoxId, tagString, checkedValues.toString(),"5");  //Saving the first value to database.	            	
		            }
		            // Boxes that are not checked leave this tag unchanged, so unchecked boxes
		            // between two checked ones do not split a field's CSV.
		            lastCheckboxTag = tagString;			        	
				}       
			}
			//**** For Date Fields ***
	for (TextView currentDate : dateFields) {
					String tagString = (String) currentDate.getTag();
					 // A date field that was never picked has empty text, because only its hint is
					 // set, and that empty text is what the required check sees.
					 String displayDate = currentDate.getText().toString();		
					 String trimmedTag = tagString.trim();
					 String validationString = this.validationRules.get(trimmedTag).trim();
					 // The date rule is compared as a whole string, so only an exact "required"
					 // makes an empty date an error.
					 String fieldName = dbHelper.getTempFieldLabel(formId, trimmedTag);
					 if(validationString.equalsIgnoreCase("required")){
						 if(displayDate.length() == 0){
							 currentDate.setError("Required");
							 map = new HashMap<String, String>();
							 map.put("return_value","1");
							 map.put("field_name",fieldName);
							 return map;       		
						 }	
					 }
					 // convert the displayed date to the stored format
					 String saveDate = converter.toIsoDate(displayDate);
					dbHelper.saveFieldValue(selectedDropBoxId, trimmedTag, saveDate,"10");				
		}
	// Runs after every save, re-reading stored values so that required radio or check-box fields
	// left unchosen, and values stored as "NA", are still reported.
	map = findRequiredError(formId, validationRules);	
	if(map != null){
		return map;
	}else {
		map = new HashMap<String, String>();
		map.put("return_value","0");
		return map;
	}	
}
	
	/**
	 * Opens the date picker for the clicked date field
	 * */
	@Override
	public void onClick(View v) {
		// The cast holds because only date TextViews register this listener.
		dateTarget = (TextView) v;
		// The picker opens on the date captured when the last date field was built, not on the
		// date already shown in the tapped field.
		DatePickerDialog datePicker = new DatePickerDialog(activityContext,new DateSetListener(this), pickerYear, pickerMonth, pickerDay);
		datePicker.show();
	}
}
