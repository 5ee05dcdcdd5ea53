/*
 * When an image view is tapped, shows that photo's path in CameraHelper's shared dialog viewer.
 */
package com.calrilix.util;

import android.view.View;

class ImageClickListener implements View.OnClickListener 
	{
		private final String imagePath;   
		ImageClickListener(String imagePath) 
		{
			this.imagePath = imagePath;
		}

		@Override
		public void onClick(View v) 
		{		
			CameraHelper.viewer.showAlertDialog(imagePath);	      
		}
	}
