/*
 * Builds and shows four dialogs: forgot password, image alert, signature board and feedback. Each
 * dialog's buttons are handed to small listener classes that read this helper's fields back when
 * clicked. The shared field is dialog, which holds whichever dialog was shown last, along with
 * context, networkChecker, toaster and the captured location text. The constructor sets up the
 * preference stores, the database, the network checker, the toaster and a GpsTracker.
 */
package com.calrilix.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrilix.calculus_prototype.R;
import com.calrilix.location.GpsTracker;
import com.calrilix.storage.CaseIdPrefs;
import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.LogPrefs;
import com.calrilix.storage.VersionPrefs;
import com.calrilix.util.DeviceHelper;
import com.calrilix.util.NetworkChecker;

public class DialogHelper {

	/**
	 * Each show method replaces this field. Listeners dismiss whatever it holds at click time, so
	 * a dialog opened later from the same helper is the one their buttons close.
	 */
	AlertDialog dialog;
	Context context;
	LayoutInflater inflater;
	VersionPrefs settings;
	CaseIdPrefs userSession;
	LogPrefs logPrefs;
	DatabaseManager database;
	NetworkChecker networkChecker;
	Toaster toaster;
	GpsTracker locationTracker;
	/**
	 * These stay null until a feedback dialog opens while a location provider is enabled. A later
	 * opening without a provider keeps the earlier values.
	 */
	String latitudeText = null;
	String longitudeText = null;

	public DialogHelper(Context context) {
		this.context = context;

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		settings = new VersionPrefs(context);
		userSession = new CaseIdPrefs(context);
		int versionCode = settings.getNewVersionCode();
		logPrefs = new LogPrefs(context);
		database = new DatabaseManager(context, "PAMAC", versionCode);
		networkChecker = new NetworkChecker(context);
		toaster = new Toaster(context);
		// GpsTracker reads the location once, in its constructor. canGetLocation therefore
		// reflects the provider state at this point, not when feedback is opened.
		locationTracker = new GpsTracker(context);
	}

	public void showForgotPasswordDialog() {

		networkChecker = new NetworkChecker(context);
		toaster = new Toaster(context);

		dialog = new AlertDialog.Builder(context).create();
		View forgotLayout = inflater.inflate(R.layout.forgot_pwd_screen, null);
		dialog.setView(forgotLayout);

		Button submitButton = (Button) forgotLayout.findViewById(R.id.btn_forgot_submit);
		Button cancelButton = (Button) forgotLayout.findViewById(R.id.btn_forgot_cancel);

		final EditText userNameField = (EditText) forgotLayout.findViewById(R.id.ed_forgot_pwd);

		dialog.show();
		// Width wraps the content and height is fixed at 490 pixels.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 490);

		cancelButton.setOnClickListener(new ForgotCancelListener(this));

		submitButton.setOnClickListener(new ForgotSubmitListener(this, userNameField));
	}

	/**
	 * When path is null, or decodeFile returns null for the file, the launcher icon is shown.
	 * Otherwise the image is stretched to 350 by 350 without filtering, so a 1200 by 800 image
	 * loses its aspect ratio.
	 */
	public void showAlertDialog(String path) {

		Bitmap bitmap;

		if (path != null) {
			bitmap = BitmapFactory.decodeFile(path);
		} else {
			bitmap = null;
		}

		dialog = new AlertDialog.Builder(context).create();
		View alertLayout = inflater.inflate(R.layout.alert, null);
		dialog.setView(alertLayout);

		Button alertOk = (Button) alertLayout.findViewById(R.id.btn_ok);
		alertOk.setTextColor(Color.WHITE);
		alertOk.setTypeface(DeviceHelper.loadEconomicaFont(context));
		alertOk.setTextSize(18);
		alertOk.setBackgroundResource(R.drawable.custom_button);

		ImageView imageView = (ImageView) alertLayout.findViewById(R.id.iv_alert);

		if (bitmap == null) {
			imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
		} else {
			Bitmap resized = Bitmap.createScaledBitmap(bitmap, 350, 350, false);
			imageView.setImageBitmap(resized);
		}

		dialog.show();

		alertOk.setOnClickListener(new AlertOkListener(this));
	}

	/**
	 * key and value go to SignatureSaveListener unchanged and end up forming the saved file name.
	 * The board is placed inside L_board, and that container is the view drawn into the saved
	 * image.
	 */
	public void showSignatureDialog(String key, String value) {

		dialog = new AlertDialog.Builder(context).create();
		View signatureLayout = inflater.inflate(R.layout.signature_board, null);
		final LinearLayout linearLayout = (LinearLayout) signatureLayout.findViewById(R.id.L_board);

		Button clearButton = (Button) signatureLayout.findViewById(R.id.btn_signature_clear);
		Typeface typeface = DeviceHelper.loadEconomicaFont(context);
		clearButton.setTextColor(Color.WHITE);
		clearButton.setTypeface(typeface);
		clearButton.setTextSize(18);
		clearButton.setBackgroundResource(R.drawable.custom_button);

		Button saveButton = (Button) signatureLayout.findViewById(R.id.btn_signature_save);
		saveButton.setTextColor(Color.WHITE);
		saveButton.setTypeface(typeface);
		saveButton.setTextSize(18);
		saveButton.setBackgroundResource(R.drawable.custom_button);

		final SignatureBoard signatureBoard = new SignatureBoard(context);
		linearLayout.addView(signatureBoard);
		dialog.setView(signatureLayout);

		dialog.show();

		clearButton.setOnClickListener(new SignatureClearListener(this, signatureBoard));

		saveButton.setOnClickListener(new SignatureSaveListener(this, signatureBoard, linearLayout, key, value));
	}

	public void showFeedbackDialog() {

		networkChecker = new NetworkChecker(context);

		dialog = new AlertDialog.Builder(context).create();
		View feedbackLayout = inflater.inflate(R.layout.feedback, null);
		dialog.setView(feedbackLayout);

		Button submitButton = (Button) feedbackLayout.findViewById(R.id.btn_feedback_submit);
		Button cancelButton = (Button) feedbackLayout.findViewById(R.id.btn_feedback_cancel);

		final EditText subjectField = (EditText) feedbackLayout.findViewById(R.id.ed_feedback_subject);
		final EditText feedbackField = (EditText) feedbackLayout.findViewById(R.id.ed_feedback_feedback);

		// The engineer's id is captured when the dialog opens, not at submit.
		final String feId = String.valueOf(userSession.getId());

		feedbackField.setHint("Feedback");
		subjectField.setHint("Subject");
		dialog.setView(feedbackLayout);

		if (locationTracker.canGetLocation()) {
			// GpsTracker returns its stored coordinates, which are 0.0 if no fix was found. The
			// result is then "0.0".
			latitudeText = String.valueOf(locationTracker.getLatitude());
			longitudeText = String.valueOf(locationTracker.getLongitude());
		}

		dialog.show();
		dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 490);

		cancelButton.setOnClickListener(new FeedbackCancelListener(this));

		submitButton.setOnClickListener(new FeedbackSubmitListener(this, subjectField, feedbackField, feId));
	}
}
