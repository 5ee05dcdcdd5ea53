/*
 * Drives BuildForm through Robolectric against the FieldWebService server that FieldAppTest starts
 * for each test. openForm logs in, follows Home's Assigned button and waits until the dynamic form
 * has rows. The helpers then find each rendered field by its tag, which is the field name, or by
 * the text it shows. One test fills every kind of field, answers the camera through
 * DeviceMediaStore, saves a signature, submits, then runs BackgroundService and checks what the
 * server received and that local rows and files are cleared. The other tests submit values that a
 * rule refuses and check each toast, that nothing is queued, and what is stored once the refused
 * field is corrected.
 */
package com.calrilix.calculus_prototype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrilix.util.DeviceHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fieldserver.FieldWebService;

/** Filling a form, and sending it in the background. */
public class BuildFormTest extends FieldAppTest {

	/**
	 * The device's media store, which the host lacks: it answers the platform's scan of the
	 * camera's file Uri, and holds the copy (id, path) that a camera app files under DCIM.
	 */
	public static class DeviceMediaStore extends ContentProvider {
		/**
		 * Each row is {id, path}, and query returns the rows in the order they were added, so the
		 * test adds the newest first; delete matches the id against its first selection argument.
		 */
		final List<String[]> images = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Whatever method is named, the reply carries a file Uri built from arg under
		 * EXTRA_STREAM; nothing is added to images.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The selection and sort order are ignored. MatrixCursor.addRow throws if a row's
			// length differs from the projection, so the caller's projection must have exactly two
			// columns, id then path.
			MatrixCursor cursor = new MatrixCursor(projection);
			images.forEach(cursor::addRow);
			return cursor;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Removes every row whose id equals args[0] and reports 1 if any went, otherwise 0.
			return images.removeIf(image -> image[0].equals(args[0])) ? 1 : 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Logs in, opens the form from Home's Assigned, and waits for the first client's form. */
	private BuildForm openForm() {
		// logIn returns the intent that Login started for Home, so Home is built as it would be
		// opened right after login.
		Home home = Robolectric.buildActivity(Home.class, logIn("ravi", "ravi@123", Home.class)).setup().get();
		home.findViewById(R.id.btn_home_assigned_case).performClick();
		// awaitNextScreen asserts that Home started BuildForm and returns that intent, so the form
		// opens with the extras Home set.
		BuildForm form = Robolectric.buildActivity(BuildForm.class, awaitNextScreen(home, BuildForm.class))
				.setup().get();
		LinearLayout fields = form.findViewById(R.id.dynamic_form);
		// The fields are added by background work after setup, so the test runs the looper until
		// the container has children.
		await("the form", () -> fields.getChildCount() > 0);
		return form;
	}

	private static void choose(Spinner spinner, int position) {
		spinner.setSelection(position);
		// Idling the main looper runs what the selection queued, so selection listeners have acted
		// before the test reads the form.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View field(Activity form, String name) {
		// Every rendered field carries its field name as its tag, so the name alone finds it
		// inside the form container.
		return ((View) form.findViewById(R.id.dynamic_form)).findViewWithTag(name);
	}

	private static void type(Activity form, String name, String text) {
		((EditText) field(form, name)).setText(text);
	}

	/** the option of a radio or check-box field, whose text is " " and the option */
	private static void tick(Activity form, String name, String option) {
		ViewGroup fields = form.findViewById(R.id.dynamic_form);
		ArrayList<View> found = new ArrayList<>();
		// The search uses the leading space that option labels carry. The tag check below skips
		// matches in other fields, since several fields can share an option text.
		fields.findViewsWithText(found, " " + option, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (name.equals(view.getTag())) {
				((CompoundButton) view).setChecked(true);
			}
		}
	}

	private static void clickButton(Activity form, String text) {
		ArrayList<View> found = new ArrayList<>();
		((View) form.findViewById(R.id.dynamic_form)).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view whose text matches, then idles the looper so the click's result,
		// such as the camera intent or the signature dialog, exists before the test reads it.
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void filledFormIsSavedAndSentWithItsImages() throws Exception {
		BuildForm form = openForm();
		Spinner dropbox = (Spinner) field(form, "dropbox_no");
		// Position 1 is the second dropbox number of the first client. The xml later carries "3"
		// for this field, not the label shown here.
		choose(dropbox, 1);
		assertEquals("NW-02", dropbox.getSelectedItem());

		type(form, "applicant_name", "Asha Rao");
		type(form, "mobile", "9876543210");
		type(form, "email", "asha@example.com");
		type(form, "remarks", "Gate locked");
		// The disabled reference field is never typed into and is later expected in the xml as NA.
		assertFalse(field(form, "reference_no").isEnabled());
		tick(form, "residence_type", "Rented");
		tick(form, "documents_seen", "PAN");
		tick(form, "documents_seen", "Salary Slip");

		field(form, "visit_date").performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a month index from 0, so 11 arrives in the field as month 12 through
		// DateSetListener's +1. The xml later carries the same date year first.
		picker.updateDate(2026, 11, 20);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("20-12-2026", ((TextView) field(form, "visit_date")).getText().toString());

		// the camera app is outside: it writes the photo where the app asked, files a copy under
		// DCIM, and answers OK
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// MediaStore Uris use the authority "media", so the app's media queries and deletes reach
		// this provider.
		DeviceMediaStore media = Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
		clickButton(form, "Take Photo");
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The output file name joins 3, the key under which the database and the server later hold
		// this form, with the field name.
		assertEquals("3_house_photo.jpg", photo.getName());
		// Writes a real JPEG at the requested path so the upload later has bytes to send.
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// newest first, as the app asks: the copy, then a photo the user took earlier this hour
		String hour = new SimpleDateFormat("yyyyMMdd_HH").format(new Date());
		media.images.add(new String[] { "41", "/sdcard/DCIM/Camera/IMG_" + hour + "5959.jpg" });
		media.images.add(new String[] { "40", "/sdcard/DCIM/Camera/IMG_" + hour + "0000.jpg" });
		// After RESULT_OK the app must delete only the copy (id 41), keep the user's earlier photo
		// (id 40), and store the file name as the field's value for form 3.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(1, media.images.size());
		assertEquals("40", media.images.get(0)[0]);
		assertEquals("3_house_photo.jpg", database().getFieldValue("house_photo", "3"));

		clickButton(form, "Get Signature");
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		// Saving the board writes <form key>_applicant_signature.jpg into
		// DeviceHelper.getResDir().
		board.findViewById(R.id.btn_signature_save).performClick();
		File signature = new File(DeviceHelper.getResDir(), "3_applicant_signature.jpg");
		assertTrue(signature.exists());

		// Submit returns to Home and starts BackgroundService. The service does nothing here until
		// the test builds it from the recorded intent.
		form.findViewById(R.id.btn_buildform_sumbit).performClick();
		awaitNextScreen(form, Home.class);
		Intent send = shadowOf(app).getNextStartedService();
		assertEquals(BackgroundService.class.getName(), send.getComponent().getClassName());

		// startCommand(0, 1) delivers the intent with start id 1. The test then counts the photo
		// file's removal as the end of the send.
		ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class, send)
				.create().startCommand(0, 1);
		await("the send", () -> !photo.exists());
		service.destroy();

		FieldWebService.Form sent = server.forms.get("3");
		// Image tags arrive as one comma-joined list, with the signature first.
		assertEquals("applicant_signature,house_photo", sent.parts.get("image_tag"));
		assertEquals("7", sent.parts.get("fe_id"));
		String xml = sent.parts.get("xml");
		// Ticked check boxes are joined with a comma, and the date is year first. The assertion
		// message includes the whole xml, so a missing pair can be found in it.
		for (String value : new String[] { "<field_name>applicant_name</field_name><value>Asha Rao</value>",
				"<value>9876543210</value>", "<value>asha@example.com</value>",
				"<field_name>residence_type</field_name><value>Rented</value>",
				"<field_name>documents_seen</field_name><value>PAN,Salary Slip</value>",
				"<field_name>visit_date</field_name><value>2026-12-20</value>",
				"<field_name>dropbox_no</field_name><value>3</value>",
				"<field_name>house_photo</field_name><value>3_house_photo.jpg</value>",
				"<field_name>reference_no</field_name><value>NA</value>" }) {
			assertTrue(value + " in " + xml, xml.contains(value));
		}
		assertTrue(sent.files.get("house_photo").length > 0);
		assertTrue(sent.files.get("applicant_signature").length > 0);

		// After the send, nothing is pending, the form's stored values are gone, and the signature
		// file is deleted.
		assertNull(database().getPendingSendId());
		assertNull(database().getFieldValues("3"));
		assertFalse(signature.exists());
	}

	@Test
	public void eachRuleStopsTheSubmitWithItsMessage() {
		BuildForm form = openForm();
		// A row with three entries types a value, submits and expects that toast. A two-entry row
		// restores a valid value so the next rule can be reached. The email rule must refuse an
		// address with no @ and one with no dot after it. The remarks text is 40 characters,
		// against a limit under 30.
		String[][] steps = {
				{ "applicant_name", "", "Applicant Name field is compulsory" },
				{ "applicant_name", "Asha Rao" },
				{ "mobile", "98765", "At least 10 digit or character is required" },
				{ "mobile", "9876543210" },
				{ "email", "asha.example.com", "Please Enter valid email address for Email" },
				{ "email", "asha@example", "Please Enter valid email address for Email" },
				{ "email", "asha@example.com" },
				{ "remarks", "Gate locked at the front, back door open",
						"Remarks should be less than 30 digit or character in length" } };
		for (String[] step : steps) {
			type(form, step[0], step[1]);
			if (step.length == 3) {
				form.findViewById(R.id.btn_buildform_sumbit).performClick();
				assertEquals(step[2], ShadowToast.getTextOfLatestToast());
				// The form stays open after every refused submit.
				assertFalse(form.isFinishing());
			}
		}
		// No BackgroundService start was recorded, since every submit was refused.
		assertNull(shadowOf(app).getNextStartedService());
		// nothing refused is queued for sending
		assertNull(database().getPendingSendId());
	}

	@Test
	public void submitAfterARefusedOneSavesTheTickedOptionsWithoutALeadingComma() {
		// The first submit is refused only for the empty visit date, after the options were
		// ticked. The second submit must store exactly "PAN,Salary Slip", with nothing carried
		// over from the refused attempt.
		BuildForm form = openForm();
		type(form, "applicant_name", "Asha Rao");
		type(form, "mobile", "9876543210");
		type(form, "email", "asha@example.com");
		tick(form, "residence_type", "Owned");
		tick(form, "documents_seen", "PAN");
		tick(form, "documents_seen", "Salary Slip");
		form.findViewById(R.id.btn_buildform_sumbit).performClick();
		assertEquals("Visit Date field is compulsory", ShadowToast.getTextOfLatestToast());

		((TextView) field(form, "visit_date")).setText("20-12-2026");
		form.findViewById(R.id.btn_buildform_sumbit).performClick();
		awaitNextScreen(form, Home.class);
		assertEquals("PAN,Salary Slip", database().getFieldValue("documents_seen", "1"));
	}

	@Test
	public void anotherClientsFormIsValidatedAloneAndAnEmptyNumberIsSavedAsZero() {
		// Choosing the second client renders that client's fields. Only that client's rules apply,
		// so the first client's empty fields do not block the submit. The check-box group is
		// compulsory, the empty odometer is stored as "0", and the form key is 2.
		BuildForm form = openForm();
		choose(form.findViewById(R.id.client_spinner), 1);
		type(form, "owner_name", "Farah Khan");
		type(form, "owner_email", "farah@example.com");
		type(form, "pin_code", "411001");
		form.findViewById(R.id.btn_buildform_sumbit).performClick();
		assertEquals("Accessories field is compulsory", ShadowToast.getTextOfLatestToast());

		tick(form, "accessories", "Jack");
		form.findViewById(R.id.btn_buildform_sumbit).performClick();
		awaitNextScreen(form, Home.class);
		assertEquals("0", database().getFieldValue("odometer", "2"));
		assertEquals("Farah Khan", database().getFieldValue("owner_name", "2"));
	}
}
