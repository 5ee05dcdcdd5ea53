/*
 * Static device lookups: a bundled font from the assets, the RES folder at the root of external
 * storage where CameraHelper keeps photos, whether that storage is mounted, and the device's
 * model, manufacturer and SDK level.
 */
package com.calrilix.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;

public class DeviceHelper 
{
	public static Typeface loadEconomicaFont(Context context)
	{
		return Typeface.createFromAsset(context.getAssets(), "font/Economica-Bold-OTF.otf");
	}
	
	public static File getResDir()
	{
		return new File(Environment.getExternalStorageDirectory(), "RES");
	}
	
	public static boolean isExternalStorageMounted() 
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Returns the keys MODEL, MANUFACTURER and VERSION. Any empty value becomes "NA", and a
	 * NullPointerException sets all three to "NA".
	 */
	public static HashMap<String, String> getDeviceInfo() 
	{
		HashMap<String, String> infoMap = new HashMap<String, String>();
		String model = Build.MODEL;
		String manufacturer = Build.MANUFACTURER;
		String versionCode = String.valueOf(Build.VERSION.SDK_INT);
		try
		{
			if (manufacturer.length() == 0)
			{
				manufacturer = "NA";
			}  
			if (model.length() == 0) 
			{
				model = "NA";
			}  
			if(versionCode.length() == 0)
			{
				versionCode = "NA";
			}					    
			infoMap.put("MODEL", model);
			infoMap.put("MANUFACTURER", manufacturer);
			infoMap.put("VERSION", versionCode);
		    return infoMap;
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
			System.out.println("Exception:"+ e);
			infoMap.put("MODEL", "NA");
			infoMap.put("MANUFACTURER", "NA");
			infoMap.put("VERSION", "NA");
			return infoMap;
		}		
	}
}
