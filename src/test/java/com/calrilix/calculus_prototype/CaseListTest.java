/*
 * Drives CaseList and Accepted_CaseList against the server that FieldAppTest starts. openCaseList
 * waits for the assigned list's adapter and lays out its rows with populateItems, and the row
 * helpers find a row by the case id it shows. Tests check the server status and database rows
 * after accept and reject, a row's tick surviving a redraw, empty selections and empty lists, an
 * accept the device already holds, and the notification posted when an accept changes a stored
 * template. check toggles a box, so naming a ticked case again unticks it.
 */
package com.calrilix.calculus_prototype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Assigned cases, accepted cases, and a case whose template changed. */
public class CaseListTest extends FieldAppTest {

	private CaseList openCaseList() {
		// The adapter is only set once the background fetch of assigned cases answers.
		CaseList caseList = Robolectric.buildActivity(CaseList.class).setup().get();
		ListView list = caseList.findViewById(R.id.lv_caseList);
		await("assigned cases", () -> list.getAdapter() != null);
		// populateItems lays the rows out so that getChildAt can reach them.
		shadowOf(list).populateItems();
		return caseList;
	}

	private static List<String> shownCaseIds(ListView list) {
		// Rows are laid out again on each call, so the ids match the list as it now stands.
		shadowOf(list).populateItems();
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			ids.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_case_id)).getText().toString());
		}
		return ids;
	}

	private static void check(CaseList caseList, String... caseIds) {
		ListView list = caseList.findViewById(R.id.lv_caseList);
		for (String caseId : caseIds) {
			// The row's position comes from where its id sits among the shown ids; performClick
			// toggles the box.
			View row = list.getChildAt(shownCaseIds(list).indexOf(caseId));
			((CheckBox) row.findViewById(R.id.ch_accept)).performClick();
		}
	}

	/** Accepts the cases from a new assigned list, and returns Accepted_CaseList's intent. */
	private Intent accept(String... caseIds) {
		return accept(openCaseList(), caseIds);
	}

	/** Taps the cases' boxes in this list, then Accept, and returns Accepted_CaseList's intent. */
	private static Intent accept(CaseList caseList, String... caseIds) {
		check(caseList, caseIds);
		// Accept then starts Accepted_CaseList, and awaitNextScreen asserts that and returns the
		// intent.
		caseList.findViewById(R.id.btn_submit_caselist).performClick();
		return awaitNextScreen(caseList, Accepted_CaseList.class);
	}

	@Test
	public void acceptedCasesAreStoredAndListed() {
		logIn("ravi", "ravi@123", Home.class);
		Intent accepted = accept("102", "103");

		// Only the ticked cases change status on the server; the database keeps the accepted ids
		// in the order they were ticked.
		assertEquals("accepted", server.cases.get("102").status);
		assertEquals("accepted", server.cases.get("103").status);
		assertEquals("assigned", server.cases.get("101").status);
		assertEquals(Arrays.asList("102", "103"), database().getCaseIdList());

		Accepted_CaseList acceptedList = Robolectric.buildActivity(Accepted_CaseList.class, accepted).setup().get();
		ListView list = acceptedList.findViewById(R.id.lv_accepted_case_list);
		assertEquals(Arrays.asList("102", "103"), shownCaseIds(list));
	}

	@Test
	public void tappingAnAcceptedCaseOpensTheFormOfItsTemplate() {
		logIn("ravi", "ravi@123", Home.class);
		Accepted_CaseList acceptedList = Robolectric.buildActivity(Accepted_CaseList.class, accept("103"))
				.setup().get();
		ListView list = acceptedList.findViewById(R.id.lv_accepted_case_list);
		// Tapping the only accepted row must open BuildForm.
		shadowOf(list).performItemClick(0);

		Intent form = awaitNextScreen(acceptedList, BuildForm.class);
		// For case 103 the form intent carries caseid "2".
		assertEquals("2", form.getStringExtra("caseid"));
		BuildForm buildForm = Robolectric.buildActivity(BuildForm.class, form).setup().get();
		// The opened form shows its submit button and has filled the client spinner.
		assertEquals(View.VISIBLE, buildForm.findViewById(R.id.btn_buildform_sumbit).getVisibility());
		assertNotNull(((Spinner) buildForm.findViewById(R.id.client_spinner)).getAdapter());
	}

	@Test
	public void rejectedCasesAreCountedAndTheListReloadsWithoutThem() {
		logIn("ravi", "ravi@123", Home.class);
		CaseList caseList = openCaseList();
		check(caseList, "103", "104");
		// Reject toasts the count of ticked cases and marks them on the server. CaseList then
		// starts itself again and finishes, and the new instance lists only the cases still
		// assigned.
		caseList.findViewById(R.id.btn_reject_caselist).performClick();

		awaitToast("Your Rejecting 2 Cases");
		assertEquals("rejected", server.cases.get("103").status);
		assertEquals("rejected", server.cases.get("104").status);
		Intent reload = awaitNextScreen(caseList, CaseList.class);
		assertTrue(caseList.isFinishing());

		CaseList reloaded = Robolectric.buildActivity(CaseList.class, reload).setup().get();
		ListView list = reloaded.findViewById(R.id.lv_caseList);
		await("assigned cases", () -> list.getAdapter() != null);
		assertEquals(Arrays.asList("101", "102"), shownCaseIds(list));
	}

	@Test
	public void aRowDrawnAgainShowsItsOwnCheck() {
		logIn("ravi", "ravi@123", Home.class);
		ListView list = openCaseList().findViewById(R.id.lv_caseList);
		// the list draws the last row again (scrolled back); the user ticks the first, then it
		View last = list.getAdapter().getView(3, null, list);
		((CheckBox) list.getChildAt(0).findViewById(R.id.ch_accept)).performClick();
		((CheckBox) last.findViewById(R.id.ch_accept)).performClick();

		// Drawing row 3 again with no view to reuse must show it ticked, so the tick comes from
		// what the list keeps for position 3, not from a reused view.
		View again = list.getAdapter().getView(3, null, list);
		assertTrue(((CheckBox) again.findViewById(R.id.ch_accept)).isChecked());
	}

	@Test
	public void afterARefusedRejectTheCasesStillCheckedAreAcceptedWithTheirTemplates() {
		logIn("ravi", "ravi@123", Home.class);
		CaseList caseList = openCaseList();
		check(caseList, "101", "103");
		// meanwhile 101 was taken elsewhere, so the server refuses the reject
		server.cases.get("101").status = "accepted";
		caseList.findViewById(R.id.btn_reject_caselist).performClick();
		awaitToast("ERROR : Inserting at Server!!");

		// tapping 101 again unticks it
		accept(caseList, "101");
		// Only 103 is accepted, and it is stored under its template's date key.
		assertEquals(Arrays.asList("103"), database().getCaseIdsByTemplate("2026-12-05 11:00:00"));
	}

	@Test
	public void acceptOrRejectWithNoCaseCheckedAsksForOne() {
		logIn("ravi", "ravi@123", Home.class);
		CaseList caseList = openCaseList();

		// Both buttons show the same toast when nothing is ticked, and no accept_cases request
		// reaches the server.
		caseList.findViewById(R.id.btn_submit_caselist).performClick();
		assertEquals("Please Select a Case !!!", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		caseList.findViewById(R.id.btn_reject_caselist).performClick();
		assertEquals("Please Select a Case !!!", ShadowToast.getTextOfLatestToast());
		assertNull(server.received.get("accept_cases"));
	}

	@Test
	public void casesAlreadyStoredAreNotSentAgain() {
		logIn("ravi", "ravi@123", Home.class);
		// Case 102 is stored on the device after this accept.
		accept("102");
		// the server assigns the case once more, though this device holds it
		server.cases.get("102").status = "assigned";

		CaseList caseList = openCaseList();
		check(caseList, "102");
		caseList.findViewById(R.id.btn_submit_caselist).performClick();

		// Accepting it again gives this toast, and only the first accept_cases request is
		// recorded.
		awaitToast("Case already Accepted!!");
		assertEquals(1, server.received.get("accept_cases").size());

		// a case of the other template accepted from the reloaded list is stored with its own
		accept(caseList, "103");
		assertEquals(Arrays.asList("103"), database().getCaseIdsByTemplate("2026-12-05 11:00:00"));
	}

	@Test
	public void noAssignedCaseIsSaid() {
		logIn("ravi", "ravi@123", Home.class);
		// With every case rejected on the server, the assigned list is empty and the screen says
		// so.
		server.cases.values().forEach(k -> k.status = "rejected");
		Robolectric.buildActivity(CaseList.class).setup();
		awaitToast("Assigned Case is empty !!");
	}

	@Test
	public void anEmptyAcceptedListIsSaid() {
		logIn("ravi", "ravi@123", Home.class);
		// The toast here is read at once, without awaiting, because it is shown during setup.
		Robolectric.buildActivity(Accepted_CaseList.class).setup();
		assertEquals("Accepted list is empty !!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void acceptingACaseWhoseTemplateChangedPostsANotification() {
		logIn("ravi", "ravi@123", Home.class);
		// The second accept makes the app store a new date for tbl_tmp_1 and send template_name
		// "1". One notification then names both cases in the order they were accepted, and it
		// opens Accepted_CaseList.
		accept("102");
		accept("101");

		assertEquals("2026-12-10 09:30:00", database().getTemplateDate("tbl_tmp_1"));
		assertEquals("1", server.received.get("accept_cases").get(1).get("template_name"));
		assertEquals("Mobile", database().getFieldLabelInTable("tbl_tmp_1", "mobile"));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Form for Cases: 102,101 has been Updated !!",
				posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Accepted_CaseList.class.getName(),
				shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
