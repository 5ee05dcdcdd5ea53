/*
 * Saves record 1 through the database helper, with a 320x240 JPEG in the resource folder, then
 * opens Show_details for it. One test checks the rows of the value list and the image grid's cell
 * with its decoded bitmap. It also checks that OK marks the record pending, starts
 * BackgroundService and moves to Accepted_CaseList. The other test checks that Cancel goes back to
 * BuildForm and leaves nothing pending.
 */
package com.calrilix.calculus_prototype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrilix.util.DeviceHelper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A saved record's values and images; OK queues it for sending. */
public class ShowDetailsTest extends FieldAppTest {

	private Show_details details;

	/** a record of dropbox 1 (client 1's form), saved as the form and the camera save it */
	@Before
	public void openASavedRecord() throws Exception {
		logIn("ravi", "ravi@123", Home.class);
		// The JPEG is written under the file name the record stores, so the grid cell has a file
		// to decode.
		DeviceHelper.getResDir().mkdirs();
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(DeviceHelper.getResDir(), "1_house_photo.jpg"));
		database().saveFieldValue("1", "applicant_name", "Asha Rao", "1");
		database().saveFieldValue("1", "house_photo", "1_house_photo.jpg", "6");

		// The "id" extra selects which saved record the screen shows.
		details = Robolectric.buildActivity(Show_details.class, new Intent().putExtra("id", "1")).setup().get();
	}

	@Test
	public void showsTheValuesAndImagesAndOkQueuesTheSend() {
		ListView values = details.findViewById(R.id.lv_show_detail);
		// Robolectric does not lay out the list, so populateItems is called to make it build one
		// child view per adapter item.
		shadowOf(values).populateItems();
		assertEquals(2, values.getChildCount());
		View row = values.getChildAt(0);
		assertEquals("Applicant Name  :",
				((TextView) row.findViewById(R.id.tv_details_adapter_field_name)).getText().toString());
		assertEquals("Asha Rao", ((TextView) row.findViewById(R.id.tv_details_adapter_value)).getText().toString());

		GridView images = details.findViewById(R.id.gridview);
		// The adapter is asked for the first cell directly, because the grid is never laid out in
		// this test.
		View cell = images.getAdapter().getView(0, null, images);
		assertEquals("House Photo", ((TextView) cell.findViewById(R.id.tv_label_image_adapter)).getText().toString());
		assertNotNull(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.iv_image_adapter)).getDrawable())
				.getBitmap());

		details.findViewById(R.id.btn_show_detail_ok).performClick();
		assertEquals("Data is Ready to Send !!", ShadowToast.getTextOfLatestToast());
		// OK records record 1 as the one waiting to be sent.
		assertEquals("1", database().getPendingSendId());
		assertEquals(BackgroundService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		awaitNextScreen(details, Accepted_CaseList.class);
	}

	@Test
	public void cancelReturnsToTheForm() {
		details.findViewById(R.id.btn_show_detail_cancel).performClick();
		awaitNextScreen(details, BuildForm.class);
		// Cancel must not queue the record.
		assertNull(database().getPendingSendId());
	}
}
