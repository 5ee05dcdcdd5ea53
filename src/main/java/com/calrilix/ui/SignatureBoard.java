/*
 * Collects finger strokes into one Path and draws it in blue over a date and time stamp.
 * clearBoard empties the path. saveSignature renders a given view into a bitmap, writes it as a
 * JPEG named key_value.jpg in the resource directory, then records that file name in the database.
 */
package com.calrilix.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.VersionPrefs;
import com.calrilix.util.DeviceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignatureBoard extends View {

	Context context;
	/**
	 * Created at the first save at the view's size, then reused, so later saves keep that first
	 * size.
	 */
	Bitmap bitmap;
	private Paint paint = new Paint();
	DatabaseManager database;
	/**
	 * Holds every stroke since the last clearBoard. Each ACTION_DOWN starts a new subpath without
	 * erasing earlier ones.
	 */
	private Path path = new Path();
	VersionPrefs settings;

	public SignatureBoard(Context context) {
		super(context);
		this.context = context;
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.BEVEL);
		paint.setStrokeWidth(7f);

		settings = new VersionPrefs(context);
		int versionCode = settings.getNewVersionCode();
		database = new DatabaseManager(context, "PAMAC", versionCode);
	}

	public void clearBoard() {
		path.reset();
		invalidate();
	}

	@SuppressLint("SimpleDateFormat")
	public void saveSignature(View v, String key, String value) {

		String imageName;

		File dirPath = null;

		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

		}
		Canvas canvas = new Canvas(bitmap);
		// JPEG has no alpha channel, so the white fill gives the signature a solid background.
		canvas.drawColor(Color.WHITE);

		try {
			dirPath = DeviceHelper.getResDir();

			// For example, key "12" and value "sign" give "12_sign.jpg". The same pair overwrites
			// the earlier file.
			imageName = key + "_" + value + ".jpg";

			File imgFile = new File(dirPath, imageName);
			System.out.println("PATH:" + imgFile.getPath());
			try (FileOutputStream fos = new FileOutputStream(imgFile.getPath())) {
				// Drawing v renders the container and its children, including this board, so both
				// the strokes and the stamp land in the bitmap.
				v.draw(canvas);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			}
			System.out.println("image name=" + imageName);
			// This runs only after the file has been written without an exception.
			database.saveFieldValue(key, value, imageName, "16");

		} catch (Exception e) {
			// If one occurs before saveFieldValue, no record is stored: the user is told so.
			System.out.println("Exception:" + e);
			new Toaster(context).showToast("Please Save Signature Again !!");
		}
	}

	@Override
	@SuppressLint({
	        "SimpleDateFormat", "DrawAllocation"
	})
	protected void onDraw(Canvas canvas) {

		Paint stampPaint = new Paint();
		stampPaint.setColor(Color.BLUE);
		stampPaint.setTextSize(35);
		stampPaint.setTextAlign(Paint.Align.LEFT);
		stampPaint.setStyle(Paint.Style.STROKE);
		stampPaint.setStrokeJoin(Paint.Join.BEVEL);
		stampPaint.setStrokeWidth(3);

		Date now = new Date();
		// The stamp shows the time of each redraw, so the saved image carries the save time. HH is
		// the 24-hour clock.
		String dateStamp = "" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(now);

		canvas.drawText(dateStamp, 10, (canvas.getHeight() - 20), stampPaint);

		canvas.drawPath(path, paint);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;

		float eventX = event.getX();
		float eventY = event.getY();

		// Only ACTION_DOWN returns true, which makes the view receive the rest of the gesture.
		// ACTION_MOVE falls through into ACTION_UP so that both trigger a redraw.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(eventX, eventY);
				result = true;
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(eventX, eventY);
			case MotionEvent.ACTION_UP:
				postInvalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
		}
		return result;
	}
}
