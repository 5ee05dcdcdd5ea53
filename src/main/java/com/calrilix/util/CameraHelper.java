/*
 * Takes a photo for a form field, stamps it with the time and shows it in the form. startCapture
 * saves the record id, field name, container and index in static fields and builds the target file
 * RES/<recordId>_<fieldName>.jpg. It then asks the camera app to write there through
 * BuildForm.startActivityForResult with request code 100. Once the camera returns, the static
 * showCapturedImage uses that saved state to swap in a new ImageView, stamp and rewrite the file,
 * record the file name in the database and attach an ImageClickListener. The constructor must run
 * first with a BuildForm context, because it casts the context and sets the static context,
 * database and viewer.
 */
package com.calrilix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrilix.calculus_prototype.BuildForm;
import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.VersionPrefs;
import com.calrilix.ui.DialogHelper;
import com.calrilix.ui.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CameraHelper 
{
	/**
	 * The static fields carry the capture target from startCapture to the later static
	 * showCapturedImage; each new CameraHelper or capture overwrites them.
	 */
	static ImageView imageView;
	Toaster messenger;
	static DatabaseManager database;
	static Context activityContext;
	static BuildForm buildForm;
	/**
	 * The file URI handed to the camera; saveStampedImage decodes the photo from this path.
	 */
	private static Uri imageUri;
	public static String storageDir, imageFileName;
	static int state = 0;
	static String fieldName = null;
	static String recordId = null;
	static int insertIndex = 0;
	static LinearLayout container;
	VersionPrefs versionStore;
	ArrayList<ImageView> imageViews;
	static DialogHelper viewer;

	public CameraHelper(Context context) 
	{
		CameraHelper.activityContext = context;
		buildForm = (BuildForm) context;
		versionStore = new VersionPrefs(context);
		imageViews = new ArrayList<ImageView>();
		viewer = new DialogHelper(activityContext);
		int currentVersion = versionStore.getNewVersionCode();
		messenger = new Toaster(activityContext);		
		database = new DatabaseManager(context, "PAMAC", currentVersion);
	}

	private static Bitmap copyBitmapThroughFile(Bitmap source)//Copies the source Bitmap through a memory-mapped temporary file
	{
		Bitmap copy = null;
		File outputDir;
		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap.Config bitmapConfig = source.getConfig();
		outputDir = activityContext.getFilesDir();
		System.out.println("output dir:"+ outputDir.getAbsolutePath());
		File output = null;
		RandomAccessFile accessFile = null;
		try 
		{
			output = File.createTempFile(Long.toString(System.currentTimeMillis()), null, outputDir);
			output.deleteOnExit();
			System.out.println("path:"+ output.getPath());
			accessFile = new RandomAccessFile(output, "rw");
			FileChannel channel = accessFile.getChannel(); 
			// The mapped region is getRowBytes() times height bytes. For example, a 400 by 300
			// ARGB_8888 bitmap has 1600-byte rows, so 480000 bytes are mapped.
			MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, source.getRowBytes() * height);
			source.copyPixelsToBuffer(buffer);
			// The source is recycled here, so callers must use only the returned copy, which is
			// null if any step failed.
			source.recycle();
			// A bitmap made by createBitmap is mutable, unlike the one decodeFile returns. This is
			// what lets saveStampedImage draw on it with a Canvas.
			copy = Bitmap.createBitmap(width, height, bitmapConfig);
			buffer.position(0);
			copy.copyPixelsFromBuffer(buffer);
			channel.close();
			accessFile.close();
			output.delete();
		} 
		catch (Exception exception) 
		{
			copy = null;
		} 
		finally 
		{
			// closing the file closes its channel too; on success both are closed already
			if (accessFile != null)
			{
				try { accessFile.close(); } catch (Exception e) { }
			}
			if (output != null) 
			{
				output.delete();
			}
		}
		return copy;
	} 
	
	/**
	 * Decodes the photo from imageUri rather than from imagePath, draws the time on it and writes
	 * it as a JPEG to imagePath. Returns the stamped bitmap, or null if any step throws.
	 */
	@SuppressLint("SimpleDateFormat")
	private static Bitmap saveStampedImage(String imagePath)
	{
		Bitmap bitmap;
		try 
		{
		  BitmapFactory.Options options = new BitmapFactory.Options();
		  // Each side is cut to one eighth, so a 4000 by 3000 photo decodes to 500 by 375, one
		  // sixty-fourth of the pixels.
		  options.inSampleSize = 8;		  
		  System.out.println("In side inflate data file URI:"+ imageUri.getPath());			 
		  bitmap = BitmapFactory.decodeFile(imageUri.getPath(), options);//get the bitmap from the file by passing the image path
		  bitmap = copyBitmapThroughFile(bitmap);		  
		  Canvas canvas = new Canvas(bitmap);
		   Paint paint = new Paint();
		   paint.setColor(Color.YELLOW);
		   paint.setTextSize(18);//set text size
		   paint.setTextAlign(Paint.Align.LEFT);//set text alignment
		   Date currentDate = new Date();
		   // "HH" is the 24-hour field, so the stamp needs no AM/PM marker.
		   String stamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(currentDate);
		   // The x and y values place the text's baseline 5 pixels from the left edge and 10
		   // pixels above the bottom.
		   canvas.drawText(stamp + "", 5, bitmap.getHeight() - 10, paint);// write the time stamp in the captured image.
		   
		    System.out.println("Path:"+ imagePath);
		    File imageFile = new File(imagePath);
		    // showCapturedImage passes the same RES path the camera wrote to, so the full-size
		    // photo is replaced by the smaller stamped one.
		    try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile))//create fileoutputstream object for saving image; closed on every path
		    {
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);//compress the fileoutputstream object and save it as jpg with 100% quality
		    fileOutputStream.flush();//flush fileoutputstream object
		    }
	    }
		catch (Exception e) 
	    {
		  e.printStackTrace();
		  bitmap = null;
		  System.out.println("Exception:"+ e);	      
	    }	
		return bitmap;
	}

	/**
	 * Runs after the camera returns. It uses the static target set by startCapture; an exception
	 * is logged and passed on, so that the caller asks for the photo again.
	 */
	public static void showCapturedImage()
	{
		try 
		{
			Bitmap bitmap;
			// Removing and re-adding at the same index swaps whatever view held that slot for the
			// new image view.
			container.removeViewAt(insertIndex);
			imageView = new ImageView(activityContext);
			container.addView(imageView, insertIndex); 	  
			File resDir = DeviceHelper.getResDir();
			String imagePath = resDir.getPath() + File.separator + imageFileName;
			bitmap = saveStampedImage(imagePath);				
			// Only the file name is saved, not the path, so it is relative to the RES folder.
			database.saveFieldValue(recordId, fieldName, imageFileName, "6");  
			// If stamping failed, the bitmap is null and the view shows nothing, even though the
			// file name was already saved.
			imageView.setImageBitmap(bitmap);
			ImageClickListener listener = new ImageClickListener(imagePath);
			imageView.setOnClickListener(listener);
		} 
		catch (NullPointerException e)
		{
			e.printStackTrace();
			System.out.println("Null pointer Exception:"+ e);
			throw e;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Exception:"+ e);
			throw e;
		}
	}		
			
	/**
	 * Returns null only when the RES folder is missing and cannot be created. The name depends
	 * only on the record id and field name, so taking the same photo again reuses the same file.
	 */
	public static File createImageFile(int state) 
	{
		File resDir = DeviceHelper.getResDir();
		if (!resDir.exists())
		{ 
			if (!resDir.mkdirs())
			{
				System.out.println("Fail to create..");
				return null;
			}
		}
		storageDir = resDir.getPath();
		// Also read later by showCapturedImage, so the name must not change between capture and
		// return.
		imageFileName = recordId + "_" + fieldName + ".jpg";
		File imageFile = new File(resDir.getPath() + File.separator + imageFileName);
		return imageFile;
	}

	private boolean hasCamera()
	{
			return activityContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	public Uri getOutputUri(int state) 
	{
		// null when the folder cannot be made, which startCapture answers with "Please Click Again"
		File imageFile = createImageFile(state);
		return imageFile == null ? null : Uri.fromFile(imageFile);
	}

	/**
	 * The static target is set before any check, so a failed attempt still replaces the previous
	 * target. The checks run in order: storage mounted, then camera present, then a usable output
	 * URI.
	 */
	public void startCapture(String recordId, String fieldName, int index, LinearLayout container) 
	{		
			CameraHelper.recordId = recordId;
			CameraHelper.container = container;
			CameraHelper.insertIndex = index;
			CameraHelper.fieldName = fieldName;
			if (DeviceHelper.isExternalStorageMounted()) 
			{
				if (hasCamera()) 
				{		
					try 
					{
						Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						imageUri = getOutputUri(1);							
						System.out.println("URI " + imageUri);							    
						if(imageUri != null)
						{
							callCameraApplicationIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							// The result code 100 is what the activity's result handler will
							// receive for this capture.
							buildForm.startActivityForResult(callCameraApplicationIntent, 100);				      							
						}
						else
						{
							messenger.showToast("Please Click Again !!");
						}
					}
					catch(RuntimeException e)
					{
						// Covers runtime failures such as ActivityNotFoundException when no app
						// handles the capture intent.
						e.printStackTrace();
						messenger.showToast("This device is not supported to Camera!!");
					}
				} 
				else 
				{		
					messenger.showToast("This device is not supported to Camera!!");
				}
			} 
			else 
			{
				messenger.showToast("No SD card found !!");
			}
	}
}
