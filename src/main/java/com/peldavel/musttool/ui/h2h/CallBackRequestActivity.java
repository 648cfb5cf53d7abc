/*
 * Collects a name, phone, place of work and profession, and once all four are filled sends them as
 * a call-back request by email through an app the user picks. The action bar's done button,
 * relabelled Request, checks the ids in fields and on success opens a confirmation dialog. That
 * dialog's OK button calls sendMail, which builds the body from messageFromSummary. Each field
 * also gets a CustomTextWatcher that recolors its border as it is emptied or filled, and the
 * lifecycle methods report the screen to the analytics tracker.
 */
package com.peldavel.musttool.ui.h2h;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavel.musttool.App;
import com.peldavel.musttool.R;
import com.peldavel.musttool.ui.CustomActionBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CallBackRequestActivity extends ActionBarActivity {

	/**
	 * tmpField is scratch state shared by the validation loop and the watcher setup loop, and it
	 * ends up holding whichever field was looked up last; the named fields are bound once in
	 * onCreate and read later by messageFromSummary.
	 */
	EditText nameField, phoneField, workField, professionField, tmpField;
	/**
	 * Ids of the required fields, in checking order; adding an id here makes that field both
	 * required on Request and colored by a watcher.
	 */
	int fields[] = { R.id.name_field, R.id.phone_field, R.id.work_field,
			R.id.profession_field };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_back_request);
		ActionBar actionBar = getActionBar();
		CustomActionBar customActionBar = new CustomActionBar(this, actionBar,
				"Call Back Request");
		customActionBar.initActionBar();
		customActionBar.setHomeButtonVisible(false);
		customActionBar.setInfoButtonVisible(false);
		customActionBar.setBackButtonVisible(true);
		customActionBar.setDoneButtonVisible(true);

		Button sndBtn = (Button) findViewById(R.id.ab_done_btn);
		nameField = (EditText) findViewById(R.id.name_field);
		phoneField = (EditText) findViewById(R.id.phone_field);
		workField = (EditText) findViewById(R.id.work_field);
		professionField = (EditText) findViewById(R.id.profession_field);

		sndBtn.setText("Request");
		sndBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean checked = true;
				// Every field is checked with no early exit, and the text is trimmed first, so a
				// phone entered as three spaces counts as empty and the request is refused.
				for (int i = 0; i < fields.length; i++) {

					tmpField = (EditText) findViewById(fields[i]);
					if (tmpField.getText().toString().trim().length() == 0)
						checked = false;
				}
				if (checked) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							CallBackRequestActivity.this);

					View alertView = View.inflate(getBaseContext(),
							R.layout.alert_request_callback, null);
					View alertTitle = View.inflate(getBaseContext(),
							R.layout.alert_title_references, null);
					builder.setView(alertView).setCustomTitle(alertTitle);
					final AlertDialog alert = builder.create();
					alert.show();
					// Views inside the dialog are looked up through the dialog after show(), once
					// it has built its content and custom title.
					TextView alertTitleLbl = (TextView) alert
							.findViewById(R.id.alert_title_label);
					alertTitleLbl.setText("Confirmation");

					// The divider id is resolved by name at run time; when no view carries it the
					// lookup gives null and the recolor is skipped.
					int dividerId = alert.getContext().getResources()
							.getIdentifier("android:id/titleDivider", null,
									null);
					View divider = alert.findViewById(dividerId);
					if (divider != null) divider.setBackgroundColor(getResources().getColor(
							R.color.Transparent));
					Button btnCancel = (Button) alert
							.findViewById(R.id.alert_callback_cancel_btn);
					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alert.dismiss();

						}
					});
					Button btnOk = (Button) alert
							.findViewById(R.id.alert_callback_ok_btn);
					// OK starts the mail chooser first and then dismisses the confirmation; Cancel
					// only dismisses it, and the form keeps its text either way.
					btnOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							sendMail();
							alert.dismiss();
						}
					});

				} else {
					// Reached when at least one field is empty after trimming; nothing is sent and
					// no dialog opens.
					Toast.makeText(getApplicationContext(),
							"Not enough parameters", Toast.LENGTH_SHORT).show();

				}

			}

		});
		// Each required field gets its own watcher bound to that EditText, so a recolor touches
		// only the field being edited.
		for (int i = 0; i < fields.length; i++) {

			tmpField = (EditText) findViewById(fields[i]);
			CustomTextWatcher ctWatcher = new CustomTextWatcher(
					tmpField);
			tmpField.addTextChangedListener(ctWatcher);

		}

	}

	public class CustomTextWatcher implements TextWatcher {
		EditText editText;

		public CustomTextWatcher(EditText ed) {
			this.editText = ed;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Colors by raw length, not trimmed length, so spaces alone turn the border blue even
		 * though validation still rejects them; it runs only on edits, so a field keeps its layout
		 * background until first changed.
		 */
		public void afterTextChanged(Editable editable) {

			if (editText.getText().length() > 0) {
				editText.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.rounded_edit_text_blue));
			} else {
				editText.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.rounded_edit_text_red));
			}
		}

	}

	/**
	 * Builds an ACTION_SEND intent typed message/rfc822 with a fixed recipient, a subject and the
	 * HTML summary rendered as styled text, then lets the user pick the app; if no app can take
	 * it, a toast says so.
	 */
	private void sendMail() {
		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		String emailAddresses[] = { "requests@mail.example" };
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddresses);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Call back request");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				Html.fromHtml(messageFromSummary()));
		try {
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(CallBackRequestActivity.this,
					"There are no email clients installed.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Reads the four fields at call time and puts each value in a red font tag after a plain
	 * label, one line per field joined by <br>; for the name Ann the line is Name: followed by Ann
	 * in red.
	 */
	private String messageFromSummary() {

		String summary = "<b><font color=\"#60b4da\">Call Back Request details</font></b><br><br>";

		summary += "Name: <font color=\"#ff0000\"> " + nameField.getText()
				+ "</font><br>";
		summary += "Phone: <font color=\"#ff0000\"> " + phoneField.getText()
				+ "</font><br>";
		summary += "Place of work: <font color=\"#ff0000\"> "
				+ workField.getText() + "</font><br>";
		summary += "Profession: <font color=\"#ff0000\"> "
				+ professionField.getText() + "</font>";

		return summary;

	}

	/**
	 * The settings item is consumed with no action; every other item falls through to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs on every resume, so coming back from the mail chooser sends another screen view under
	 * the same name.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Get tracker.
		Tracker t = ((App) getApplicationContext())
				.getTracker(App.TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName("Call Back Request");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * Stop is reported before super.onStop, while onStart reports after super.onStart, so the
	 * tracked span sits inside the time the activity is started.
	 */
	@Override
	public void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}
}
