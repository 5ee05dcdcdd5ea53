/*
 * Shows one grid cell per field name. Each cell has a label looked up in the database by caseId
 * and field name, and an image decoded from the resource directory. The image's file name comes
 * from imagePaths. Decoding is downsampled according to the field's input type from the database.
 * A new cell view is inflated on every call.
 */
package com.calrilix.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrilix.calculus_prototype.R;
import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.VersionPrefs;
import com.calrilix.util.DeviceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	ImageView imageView;
	TextView label;
	ArrayList<String> fieldNames;
	HashMap<String, String> imagePaths;
	VersionPrefs settings;
	DatabaseManager database;
	String caseId;

	public ImageAdapter(Context context, ArrayList<String> fieldNames,HashMap<String, String> imagePaths, String caseId) {
		this.context = context;
		this.fieldNames = fieldNames;
		this.imagePaths = imagePaths;
		this.caseId = caseId; 
		settings = new VersionPrefs(this.context);
		int versionCode = settings.getNewVersionCode();
		database = new DatabaseManager(this.context, "PAMAC", versionCode);
	}

	@Override
	public int getCount() {
		return fieldNames.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView = inflater.inflate(R.layout.image_adapter, null);

		imageView = (ImageView) gridView.findViewById(R.id.iv_image_adapter);
		label = (TextView) gridView.findViewById(R.id.tv_label_image_adapter);
		String fieldName = fieldNames.get(position);
		String labelText = database.getTempFieldLabel(caseId, fieldName);
		label.setText(labelText);
		String imageName = imagePaths.get(fieldName);
		File dirPath = DeviceHelper.getResDir();
		// If imagePaths has no entry for the field, the name becomes the text "null", no file is
		// found, and the cell shows no image.
		String path = dirPath.getPath() + File.separator + imageName;
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		String inputType = database.getFieldInputType(caseId, fieldName);
		System.out.println("Image adapter field_name:"+fieldName +" input type:"+inputType);
		// An inSampleSize of 8 decodes at one-eighth per side, so 4000 by 3200 becomes 500 by 400.
		// A size of 16 gives 250 by 200. Any other type decodes at full size.
		if (inputType.equalsIgnoreCase("6")) {
			options.inSampleSize = 8;
		} else if (inputType.equalsIgnoreCase("16")) {
			options.inSampleSize = 16;
		}
		
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		imageView.setImageBitmap(bitmap);
		return gridView;
	}
}
