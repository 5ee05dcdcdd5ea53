/*
 * Shows a tapped grid image. The position picks a key from imageKeys, and imageMap gives that
 * key's file name. The name is joined to the resource directory to form the path passed to the
 * alert dialog.
 */
package com.calrilix.calculus_prototype;

import android.view.View;
import android.widget.AdapterView;

import com.calrilix.util.DeviceHelper;

import java.io.File;

class DetailItemClickListener implements AdapterView.OnItemClickListener {
	final Show_details activity;
	
	DetailItemClickListener(Show_details activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
		String key = activity.imageKeys.get(position);
		String value = activity.imageMap.get(key);
		File storageDir = DeviceHelper.getResDir();
		String path = storageDir.getPath() + File.separator + value; 
		activity.dialogHelper.showAlertDialog(path);
	}
}
