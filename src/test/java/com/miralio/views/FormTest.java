/*
 * Robolectric tests that build the form screen from the FORM JSON, fill its fields, press send,
 * and check two things: the dialog message and the line that the local ContentServer records in
 * forms.txt. Each test starts that server on port 8765 over a fresh temporary folder. start builds
 * the activity with the JSON extra, send clicks the last row's button and polls for the result
 * dialog, and sent reads a recorded line back. Other tests tap the phone and mail rows and host
 * the form in a fragment.
 */
package com.miralio.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.activities.aveFormView;
import com.miralio.fragments.aveFormViewFragment;
import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FormTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	/**
	 * Quotes are written as single quotes and swapped for double ones, so the JSON needs no
	 * escapes. The tests find fields by view ids 1 to 5 and tap rows 5 and 6, so reordering
	 * tableItems breaks them.
	 */
	private static final String FORM = ("{'title':'Contact','mainImageName':null,'contentText':'Write to us','tableItems':["
			+ "{'id':'id_1','value':null,'type':'editText','title':'Name','isRequired':'YES'},"
			+ "{'id':'id_2','value':null,'type':'date','title':'Date'},"
			+ "{'id':'id_3','value':null,'type':'time','title':'Time'},"
			+ "{'id':'id_4','value':null,'type':'rating','title':'Score','numStars':5},"
			+ "{'id':'id_5','value':null,'type':'selection','title':'Topic','options':['Sales','Support']},"
			+ "{'id':'id_6','type':'phone','title':'Call','data':'+900'},"
			+ "{'id':'id_7','type':'mail','title':'Mail','data':'a@b.c'}]}").replace('\'', '"');

	@Before
	public void setUp() throws Exception {
		ContentServer.start(data.getRoot(), 8765);
	}

	private static aveFormView start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), aveFormView.class)
				.putExtra("jObj", FORM).putExtra("screenId", 1401);
		// setup() takes the activity through create, start and resume, so the form rows exist when
		// this returns.
		return Robolectric.buildActivity(aveFormView.class, intent).setup().get();
	}

	private static LinearLayout form(Activity a) {
		return (LinearLayout) ((LinearLayout) a.findViewById(R.id.form_widget)).getChildAt(0);
	}

	/** Presses Send and waits for the message the send thread shows. */
	private static String send(Activity a) throws Exception {
		// Cleared so that only a dialog raised by this click can be returned.
		ShadowAlertDialog.reset();
		LinearLayout form = form(a);
		((SendFormItem) form.getChildAt(form.getChildCount() - 1)).sendButton.performClick();
		// The send runs off the main thread, so this polls up to 500 times 10 ms, about 5 s. It
		// idles the main looper so posted dialogs appear, and skips the ProgressDialog shown while
		// sending. A timeout returns null.
		for (int i = 0; i < 500; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (!(dialog instanceof ProgressDialog) && dialog != null) {
				return shadowOf(dialog).getMessage().toString();
			}
		}
		return null;
	}

	private static String sent(int line) throws Exception {
		// A missing file throws NoSuchFileException and a missing line throws
		// IndexOutOfBoundsException; either one fails the test.
		return Files.readAllLines(new File(ContentServer.dataDir(), "forms.txt").toPath()).get(line);
	}

	@Test
	public void filledFieldsReachTheServer() throws Exception {
		aveFormView a = start();
		((EditText) a.findViewById(1)).setText("Ada Lovelace");
		a.findViewById(2).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0 here, so (2024, 4, 17) is expected back as 2024-05-17.
		date.updateDate(2024, 4, 17);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		a.findViewById(3).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Expected as 09%3A30: the hour padded to two digits and the colon URL-encoded.
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((RatingBar) a.findViewById(4)).setRating(4);
		((Spinner) a.findViewById(5)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("The information you entered is sent.", send(a));
		// Form-URL-encoded: the space becomes +, spinner position 2 is expected as id_5=1, and the
		// phone and mail rows add nothing.
		assertEquals("id_1=Ada+Lovelace&id_2=2024-05-17&id_3=09%3A30&id_4=4&id_5=1", sent(0));
	}

	@Test
	public void sendStopsAtAnEmptyRequiredFieldOfflineAndAtAServerError() throws Exception {
		aveFormView a = start();
		// Name is marked isRequired, so an empty form is expected to stop before any /form
		// request.
		assertEquals("Please fill the required fields.", send(a));
		assertFalse(ContentServer.requests.toString().contains("/form"));

		((EditText) a.findViewById(1)).setText("Ada");
		// Pointing formUrl at baseUrl plus missing is expected to end in the generic error.
		MiraLioApplication.formUrl = MiraLioApplication.baseUrl + "missing";
		assertEquals("Something went wrong. Please try again.", send(a));

		// With no active network the offline message is expected even though Name is now filled.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("Please check your internet connection.", send(a));
	}

	@Test
	public void aStoredDateAndTimeAreShownAndSent() throws Exception {
		// The replace targets match only the double-quoted text FORM holds after its quote swap,
		// setting id_2 to 1/2/2026 and id_3 to 10:30.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), aveFormView.class).putExtra("jObj",
				FORM.replace("\"id_2\",\"value\":null", "\"id_2\",\"value\":\"1/2/2026\"").replace("\"id_3\",\"value\":null", "\"id_3\",\"value\":\"10:30\"")).putExtra("screenId", 1401);
		aveFormView a = Robolectric.buildActivity(aveFormView.class, intent).setup().get();
		assertEquals("1/2/2026", ((EditText) a.findViewById(2)).getText().toString());
		assertEquals("10:30", ((EditText) a.findViewById(3)).getText().toString());
		((EditText) a.findViewById(1)).setText("Ada");
		assertEquals("The information you entered is sent.", send(a));
		// Slashes go out as %2F, and the untouched rating and spinner send empty values.
		assertEquals("id_1=Ada&id_2=1%2F2%2F2026&id_3=10%3A30&id_4=&id_5=", sent(0));
	}

	private static Intent tap(Activity a, int row) throws Exception {
		((ListFieldView) form(a).getChildAt(row)).listView.performItemClick(null, 0, 0);
		Intent started = null;
		// Polls up to about 5 s for the activity the row tap starts; returns null if none starts.
		for (int i = 0; i < 500 && started == null; i++) {
			Thread.sleep(10);
			started = shadowOf(a).getNextStartedActivity();
		}
		return started;
	}

	@Test
	public void phoneRowDialsAndMailRowComposes() throws Exception {
		aveFormView a = start();
		Intent dial = tap(a, 5);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+900", dial.getDataString());

		// The mail intent is expected inside EXTRA_INTENT of the intent actually started.
		Intent mail = ((Intent) tap(a, 6).getParcelableExtra(Intent.EXTRA_INTENT));
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getScheme());
		assertEquals("a@b.c", mail.getData().getSchemeSpecificPart());
	}

	@Test
	public void fragmentFormSendsFromTheDrawer() throws Exception {
		AveActivity a = Robolectric.buildActivity(AveActivity.class).setup().get();
		Bundle args = new Bundle();
		args.putString("class", "aveFormView");
		args.putInt("screenId", 1401);
		args.putString("jObj", FORM);
		Fragment fragment = new aveFormViewFragment();
		fragment.setArguments(args);
		// commitNow adds the fragment at once, so its fields can be found right after.
		a.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

		((EditText) a.findViewById(1)).setText("Ada");
		((RatingBar) a.findViewById(4)).setRating(2);
		assertEquals("The information you entered is sent.", send(a));
		// Only the name and the rating of 2 carry values; the date, time and topic are empty.
		assertEquals("id_1=Ada&id_2=&id_3=&id_4=2&id_5=", sent(0));
	}
}
