/*
 * Collects delivery details for a patient and details of a health care professional, six fields in
 * all, and once every one is filled sends them by email through an app the user picks. The done
 * button, relabelled Request, checks the ids in fields and opens a confirmation dialog. Its OK
 * button opens a second dialog from showSubscribeDialog, and only that dialog's OK calls sendMail
 * with the body built by messageFromSummary. Each field gets a CustomTextWatcher that recolors its
 * border when it is emptied or filled, and the lifecycle methods report the screen to the
 * analytics tracker.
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

public class DvdRequestActivity extends ActionBarActivity {

	/**
	 * tmpField is shared scratch state for both loops over fields and ends up holding whichever
	 * field was looked up last; the six named fields are bound once in onCreate and read later by
	 * messageFromSummary.
	 */
	EditText deliveryNameField, deliveryAddressField, deliveryPhoneField,
			careNameField, careProfessionField, carePhoneField, tmpField;
	/**
	 * Six required field ids in checking order; each id here is validated on Request and given a
	 * border watcher, so a field left out of this array can be sent blank.
	 */
	int fields[] = { R.id.delivery_name_field, R.id.delivery_address_field,
			R.id.delivery_phone_field, R.id.care_name_field,
			R.id.care_profession_field, R.id.care_phone_field };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvd_request);
		ActionBar actionBar = getActionBar();
		CustomActionBar customActionBar = new CustomActionBar(this, actionBar,
				"Pump Training DVD");
		customActionBar.initActionBar();
		customActionBar.setInfoButtonVisible(false);
		customActionBar.setHomeButtonVisible(false);
		customActionBar.setDoneButtonVisible(true);
		customActionBar.setBackButtonVisible(true);

		Button sndBtn = (Button) findViewById(R.id.ab_done_btn);
		deliveryNameField = (EditText) findViewById(R.id.delivery_name_field);
		deliveryAddressField = (EditText) findViewById(R.id.delivery_address_field);
		deliveryPhoneField = (EditText) findViewById(R.id.delivery_phone_field);
		careNameField = (EditText) findViewById(R.id.care_name_field);
		carePhoneField = (EditText) findViewById(R.id.care_phone_field);
		careProfessionField = (EditText) findViewById(R.id.care_profession_field);

		sndBtn.setText("Request");
		sndBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean checked = true;
				// The loop runs to the end without breaking; any field whose trimmed text is
				// empty, for example an address of two spaces, sets checked to false.
				for (int field : fields) {

					tmpField = (EditText) findViewById(field);
					if (tmpField.getText().toString().trim().length() == 0)
						checked = false;
				}
				if (checked) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							DvdRequestActivity.this);

					View alertView = View.inflate(getBaseContext(),
							R.layout.alert_request_dvd, null);
					View alertTitle = View.inflate(getBaseContext(),
							R.layout.alert_title_references, null);
					builder.setView(alertView).setCustomTitle(alertTitle);
					final AlertDialog alert = builder.create();
					alert.show();
					// The title label belongs to the custom title layout and is reached through
					// the dialog after show(), when its views are in place.
					TextView alertTitleLbl = (TextView) alert
							.findViewById(R.id.alert_title_label);
					alertTitleLbl.setText("Confirmation");

					// The divider is found by a name resolved at run time, and the null check
					// skips the recolor when no such view exists.
					int dividerId = alert.getContext().getResources()
							.getIdentifier("android:id/titleDivider", null,
									null);
					View divider = alert.findViewById(dividerId);
					if (divider != null) divider.setBackgroundColor(getResources().getColor(
							R.color.Transparent));
					Button btnCancel = (Button) alert
							.findViewById(R.id.alert_dvd_cancel_btn);
					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alert.dismiss();

						}
					});
					Button btnOk = (Button) alert
							.findViewById(R.id.alert_dvd_ok_btn);
					// OK opens the follow-up dialog before closing this one, so a request passes
					// two confirmations; nothing is sent from here.
					btnOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showSubscribeDialog();
							alert.dismiss();

						}
					});

				} else {
					// Reached when at least one of the six fields is empty after trimming; no
					// dialog opens.
					Toast.makeText(getApplicationContext(),
							"Not enough parameters", Toast.LENGTH_SHORT).show();

				}

			}

		});
		// One watcher per field, each bound to its own EditText, so editing one field never
		// recolors another.
		for (int field : fields) {

			tmpField = (EditText) findViewById(field);
			CustomTextWatcher ctWatcher = new CustomTextWatcher(
					tmpField);
			tmpField.addTextChangedListener(ctWatcher);

		}
	}

	/**
	 * An inner class so it can reach the activity's resources; each instance keeps the field it
	 * was created for.
	 */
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
		 * Blue when the field has any character, spaces included, and red when emptied; only edits
		 * trigger it, so untouched fields keep the layout's background.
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
	 * Second step of the request: sendMail runs only from this dialog's OK, which closes the
	 * dialog first; Cancel closes it and sends nothing, while the form keeps its text.
	 */
	private void showSubscribeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				DvdRequestActivity.this);
		View alertView = View.inflate(this, R.layout.alert_subscribe, null);
		View alertTitle = View.inflate(this, R.layout.alert_title_references,
				null);
		// The custom title view is used in place of the plain References title, and unlike the
		// first dialog its label text is left as the layout defines it.
		builder.setTitle("References").setView(alertView)
				.setCustomTitle(alertTitle);
		final AlertDialog alert = builder.create();
		alert.show();

		int dividerId = alert.getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View divider = alert.findViewById(dividerId);
		// Same run-time divider lookup as the first dialog; a missing divider simply leaves
		// nothing to recolor.
		if (divider != null) divider.setBackgroundColor(getResources().getColor(R.color.Transparent));
		Button btnOk = (Button) alert.findViewById(R.id.alert_subscribe_ok_btn);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
				sendMail();
			}
		});
		Button btnCancel = (Button) alert
				.findViewById(R.id.alert_subscribe_cancel_btn);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();

			}
		});
	}

	/**
	 * Sends through ACTION_SEND with type message/rfc822, a fixed recipient, a subject and the
	 * summary passed through Html.fromHtml so its tags become styling in the mail text.
	 */
	private void sendMail() {
		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		String emailAddresses[] = { "requests@mail.example" };
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddresses);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Pump DVD Request");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				Html.fromHtml(messageFromSummary()));
		// createChooser shows the app picker each time; if nothing can handle the intent,
		// ActivityNotFoundException is caught and reported by a toast.
		try {
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(DvdRequestActivity.this,
					"There are no email clients installed.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Builds two sections, patient delivery then health care professional, each under a bold blue
	 * heading, with red values read from the fields at call time; sections are separated by a
	 * blank line. For a care phone of 555, the last line is Phone: followed by 555 in red and two
	 * breaks.
	 */
	private String messageFromSummary() {
		String summary = "<b><font color=\"#60b4da\">Patient Delivery Details</font></b><br><br>";
		summary += "Name: <font color=\"#ff0000\"> "
				+ deliveryNameField.getText() + "</font><br>";
		summary += "Adress: <font color=\"#ff0000\"> "
				+ deliveryAddressField.getText() + "</font><br>";
		summary += "Phone: <font color=\"#ff0000\"> "
				+ deliveryPhoneField.getText() + "</font><br><br>";
		summary += "<b><font color=\"#60b4da\">Health Care Professional</font></b><br><br>";
		summary += "Name: <font color=\"#ff0000\"> " + careNameField.getText()
				+ "</font><br>";
		summary += "Profession: <font color=\"#ff0000\"> "
				+ careProfessionField.getText() + "</font><br>";
		summary += "Phone: <font color=\"#ff0000\"> "
				+ carePhoneField.getText() + "</font><br><br>";
		return summary;
	}

	/**
	 * The settings item is consumed with no action; every other item goes to the default handling.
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
	 * Runs on every resume, so returning from either dialog's mail chooser sends another screen
	 * view.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Get tracker.
		Tracker t = ((App) getApplicationContext())
				.getTracker(App.TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName("Pump Training DVD");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * Stop is reported before super.onStop, the reverse of onStart, so the report pairs with the
	 * start reported there.
	 */
	@Override
	public void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

}
