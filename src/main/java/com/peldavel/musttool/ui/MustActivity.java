/*
 * Computes a 'MUST' malnutrition screening score from weight, height, usual weight and an acute
 * disease toggle, then shows the BMI, the weight change, the partial and total scores, the risk,
 * the guidelines and the care level. Every numeric field is edited through an in-app keyboard, and
 * typed keys land in whichever field has focus. That field's CustomTextWatcher checks the text,
 * stores the parsed value in the MainCalculator singleton through storeFieldValue (the view tag
 * picks the slot), and then recomputes everything in updateMust. Unit keys swap a metric layout
 * for its imperial twin and refill it from the stored values while blockListener is set. The send
 * button writes an HTML table of the results and offers it as an email attachment.
 */
package com.peldavel.musttool.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.peldavel.musttool.App;
import com.peldavel.musttool.R;
import com.peldavel.musttool.utils.FileManager;
import com.peldavel.musttool.utils.MainCalculator;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MustActivity extends ActionBarActivity {

	/**
	 * Each field carries a view tag that storeFieldValue and the keyboard listener parse as an
	 * int: 1 kg, 2–3 stones/lbs, 4 cm, 5–6 feet/inches, 7 usual kg, 8–9 usual stones/lbs.
	 */
	EditText fieldWeightKg, fieldWeightStones, fieldWeightLbs, fieldHeightCm,
			fieldHeightFeet, fieldHeightInch, fieldUsualWeightKg,
			fieldUsualWeightLbs, fieldUsualWeightStones;
	/**
	 * Metric/imperial twins: onCreate hides the imperial ones, the show* methods swap each pair,
	 * and messageFromMUST picks the unit text by which imperial layout is visible.
	 */
	LinearLayout heightImperialLayout, weightImperialLayout,
			usualWeightImperialLayout, usualWeightMetricLayout, weightMetricLayout,
			heightMetricLayout;
	TextView bmiLabel, weightLossLabel, acuteScoreLabel, bmiScoreLabel,
			weightlossScoreLabel, totalScoreLabel, riskLabel, guidelinesBlock,
			treatHintBlock, careLevel, weightLossTitle;
	ToggleButton acuteSwitch;
	Button sendButton;
	private Animation animation;
	ImageButton infoBtn;
	KeyboardView keyboardView;
	/**
	 * While true, CustomTextWatcher skips storeFieldValue; the show* methods set it only around
	 * their own setText calls, so refilled text is not written back.
	 */
	boolean blockListener;
	/**
	 * acuteScore is 0 or 2 from the toggle; guidelineIndex stays in 0..2 because it indexes
	 * colors, items, the risk names and the first three guidelines.
	 */
	int weightLossScore, bmiScore, acuteScore, totalScore, guidelineIndex,
			color;
	/**
	 * Colours for low, medium and high risk, in guidelineIndex order.
	 */
	int[] colors = { Color.parseColor("#7FDC22"), Color.parseColor("#017E00"),
			Color.RED };
	double weightLoss;
	boolean acuteDisease;
	/**
	 * Entries 0–2 are chosen by guidelineIndex; entry 3 is shown in the treat hint block on every
	 * update, whatever the score.
	 */
	String[] guidelines = {
			"• Repeat screening\n  • Hospital – weekly\n  • Care Homes – monthly\n  • Community – annually for special groups e.g. those >75 yrs",
			"• Document dietary intake for 3 days\n"
					+ "• If adequate – little concern and repeat screening\n"
					+ "  • Hospital – weekly\n"
					+ "  • Care Home – at least monthly\n"
					+ "  • Community – at least every 2-3 months\n"
					+ "  • If inadequate – clinical concern – follow local policy, set goals, improve and increase overall nutritional intake, monitor and review care plan regularly",
			"• Refer to dietitian, Nutritional Support Team or implement local policy\n"
					+ "• Set goals, improve and increase overall nutritional intake\n"
					+ "• Monitor and review care plan\n"
					+ "  • Hospital – weekly\n"
					+ "  • Care Home – monthly\n"
					+ "  • Community – monthly",
			"• Treat underlying condition and provide help and advice on food choices, eating and drinking when necessary.\n"
					+ "• Record malnutrition risk category.\n"
					+ "• Record need for special diets and follow local policy." };
	/**
	 * Care level names, indexed by guidelineIndex like the colours.
	 */
	String[] items = { "Routine clinical care", "Observe", "Treat*" };
	/**
	 * Scratch pairs: [0] holds stones or feet and [1] holds pounds or inches; weightPounds is
	 * shared by the current and the usual weight code paths.
	 */
	float weightPounds[] = new float[2], heightInches[] = new float[2];

	/**
	 * Hides the system keyboard for the touched view and consumes the touch by returning true.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_must);
		// initialize Action Bar
		ActionBar actionBar = getActionBar();
		CustomActionBar customActionBar = new CustomActionBar(this, actionBar,
				"'MUST' Tool");
		customActionBar.initActionBar();
		customActionBar.setHomeButtonVisible(true);
		customActionBar.setInfoButtonVisible(true);
		customActionBar.setBackButtonVisible(false);
		customActionBar.setDoneButtonVisible(false);
		// Slide animation played on whichever unit layout is swapped into view.
		animation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_back);
		sendButton = (Button) findViewById(R.id.send_btn);
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMail();
			}
		});
		// The action bar's info button opens the 'MUST' references dialog; the in-page info button
		// opens the acute disease dialog.
		ImageButton mustInfoBtn = (ImageButton) findViewById(R.id.ab_info_btn);
		mustInfoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mustInfo();
			}
		});
		infoBtn = (ImageButton) findViewById(R.id.info_button);
		infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MustActivity.this);
				View alertView = View.inflate(getBaseContext(),
						R.layout.alert_acute, null);
				View alertTitle = View.inflate(getBaseContext(),
						R.layout.alert_title_references, null);
				builder.setTitle("References").setView(alertView)
						.setCustomTitle(alertTitle);
				final AlertDialog alert = builder.create();
				alert.show();
				// The title divider is looked up by name in the platform resources; it may not
				// exist, hence the null check before tinting it transparent.
				int dividerId = alert.getContext().getResources()
						.getIdentifier("android:id/titleDivider", null, null);
				View divider = alert.findViewById(dividerId);
				if (divider != null) divider.setBackgroundColor(getResources().getColor(
						R.color.Transparent));
				// The OK button lives in the inflated layout, so it can only be found after show()
				// has attached the view.
				Button btnOk = (Button) alert.findViewById(R.id.alert_acute_ok_btn);
				btnOk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
			}
		});
		fieldWeightKg = (EditText) findViewById(R.id.w_metric_kg);
		fieldWeightStones = (EditText) findViewById(R.id.w_imperial_stones);
		fieldWeightLbs = (EditText) findViewById(R.id.w_imperial_lbs);
		fieldHeightCm = (EditText) findViewById(R.id.h_metric_cm);
		fieldHeightFeet = (EditText) findViewById(R.id.h_imperial_feet);
		fieldHeightInch = (EditText) findViewById(R.id.h_imperial_inch);
		fieldUsualWeightKg = (EditText) findViewById(R.id.uw_metric_kg);
		fieldUsualWeightStones = (EditText) findViewById(R.id.uw_imperial_stones);
		fieldUsualWeightLbs = (EditText) findViewById(R.id.uw_imperial_lbs);
		weightMetricLayout = (LinearLayout) findViewById(R.id.w_metric);
		weightImperialLayout = (LinearLayout) findViewById(R.id.w_imperial);
		usualWeightImperialLayout = (LinearLayout) findViewById(R.id.uw_imperial);
		usualWeightMetricLayout = (LinearLayout) findViewById(R.id.uw_metric);
		heightImperialLayout = (LinearLayout) findViewById(R.id.h_imperial);
		heightMetricLayout = (LinearLayout) findViewById(R.id.h_metric);
		// The screen starts with every value in metric units.
		weightImperialLayout.setVisibility(View.GONE);
		heightImperialLayout.setVisibility(View.GONE);
		usualWeightImperialLayout.setVisibility(View.GONE);
		guidelinesBlock = (TextView) findViewById(R.id.guidelines);
		treatHintBlock = (TextView) findViewById(R.id.treatHint);
		bmiLabel = (TextView) findViewById(R.id.bmiLabel);
		weightLossLabel = (TextView) findViewById(R.id.weightlossLabel);
		weightLossTitle = (TextView) findViewById(R.id.weightLossTitle);
		acuteScoreLabel = (TextView) findViewById(R.id.acuteScoreLabel);
		bmiScoreLabel = (TextView) findViewById(R.id.bmiScoreLabel);
		weightlossScoreLabel = (TextView) findViewById(R.id.weightlossScoreLabel);
		totalScoreLabel = (TextView) findViewById(R.id.totalScoreLabel);
		riskLabel = (TextView) findViewById(R.id.riskLabel);
		careLevel = (TextView) findViewById(R.id.careLevel);
		acuteSwitch = (ToggleButton) findViewById(R.id.acuteSwitch);
		// Toggling sets acuteScore to 2 or 0 and recomputes at once, so the total follows the
		// switch with no text edit.
		acuteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				acuteDisease = isChecked;
				acuteScore = isChecked ? 2 : 0;
				updateMust();
			}
		});
		// Every field gets the same focus, click and watcher wiring, so each one drives the custom
		// keyboard and the score.
		initField(fieldWeightKg);
		initField(fieldWeightStones);
		initField(fieldWeightLbs);
		initField(fieldHeightCm);
		initField(fieldHeightFeet);
		initField(fieldHeightInch);
		initField(fieldUsualWeightKg);
		initField(fieldUsualWeightStones);
		initField(fieldUsualWeightLbs);
		keyboardView = (KeyboardView) findViewById(R.id.keyboardview);
		// The weight keyboard comes first because the kg field takes focus at the end of onCreate.
		Keyboard keyboard = new Keyboard(this, R.layout.num_keyborad_weight);

		// Attach the keyboard to the view
		keyboardView.setKeyboard(keyboard);

		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);

		// Install the key handler
		keyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
		// Focusing the kg field fires its focus listener, which shows the custom keyboard, while
		// the window mode keeps the system keyboard hidden.
		fieldWeightKg.requestFocus();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Keeps the field focusable, selectable and showing a cursor while input type 0 stops the
	 * system keyboard from opening on it.
	 */
	private void initField(EditText field) {
		
		field.setInputType(0);
        field.setCursorVisible(true);
        field.setTextIsSelectable(true);
        field.setFocusableInTouchMode(true);
        field.setRawInputType(InputType.TYPE_CLASS_TEXT);
        field.setFocusable(true);
		
		// Gaining focus shows the custom keyboard and losing it hides it; the click listener also
		// shows it because tapping a field that already has focus fires no focus change.
		field.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showCustomKeyboard(v);
				} else {
					hideCustomKeyboard();
				}
			}
		});
		field.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCustomKeyboard(v);
			}
		});
	
		// Each field gets its own watcher instance, bound to that field, so the text it checks and
		// stores is always that field's own.
		CustomTextWatcher ctWatcher = new CustomTextWatcher(field);

		field.addTextChangedListener(ctWatcher);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Besides being hidden, the view is disabled so it takes no input while gone.
	 */
	public void hideCustomKeyboard() {
		keyboardView.setVisibility(View.GONE);
		keyboardView.setEnabled(false);

	}

	/**
	 * Makes the custom keyboard visible, and hides the system keyboard for view
	 * v.
	 */
	public void showCustomKeyboard(View v) {
		// Weight tags 1–3 and 7–9 load the weight keyboard and height tags 4–6 load the height
		// one; any other tag keeps the current keyboard. The tag must be set, since toString is
		// called on it.
		if (v.getTag().toString().equals("1")
				|| v.getTag().toString().equals("2")
				|| v.getTag().toString().equals("3")
				|| v.getTag().toString().equals("7")
				|| v.getTag().toString().equals("8")
				|| v.getTag().toString().equals("9")) {
			Keyboard keyboard = new Keyboard(this, R.layout.num_keyborad_weight);

			// Attach the keyboard to the view
			keyboardView.setKeyboard(keyboard);
		} else if (v.getTag().toString().equals("4")
				|| v.getTag().toString().equals("5")
				|| v.getTag().toString().equals("6")) {

			Keyboard keyboard = new Keyboard(this, R.layout.num_keyborad_height);

			keyboardView.setKeyboard(keyboard);
		}
		keyboardView.setVisibility(View.VISIBLE);
		keyboardView.setEnabled(true);
		if (v != null)
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);

	}

	public boolean isCustomKeyboardVisible() {
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Turns keyboard codes into edits or unit switches on the focused field; the focus decides the
	 * target, not the key.
	 */
	private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
		private int currentFocusIndex = 0;

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {

			// Only a focused view whose class is exactly EditText is handled; the class comparison
			// also turns away subclasses.
			View focusCurrent = MustActivity.this.getWindow().getCurrentFocus();
			if (focusCurrent == null || focusCurrent.getClass() != EditText.class)
				return;
			EditText edittext = (EditText) focusCurrent;
			Editable editable = edittext.getText();

			// The tag tells which unit pair the focused field belongs to, for the unit switch keys
			// below.
			int tag = Integer.parseInt(edittext.getTag().toString());
			int start = edittext.getSelectionStart();
			// 55006 clears the field, 65-68 switch between metric and imperial units
			if (primaryCode == Keyboard.KEYCODE_CANCEL) {
				hideCustomKeyboard();
			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
				// Removes the character just before the cursor; at position 0 nothing happens.
				if (editable != null && start > 0)
					editable.delete(start - 1, start);
			} else if (primaryCode == 55006) {
				if (editable != null)
					editable.clear();
			} else if (primaryCode == 65) {
				// Code 65 switches to metric only from an imperial weight field (tags 2–3 or 8–9),
				// and 66 to imperial only from a kg field (tags 1 or 7); from other fields they do
				// nothing.
				if (tag == 2 || tag == 3) {
					showWeightMetric();

				} else if (tag == 8 || tag == 9) {
					showUsualWeightMetric();

				}
			} else if (primaryCode == 66) {
				if (tag == 1) {
					showWeightImperial();

				} else if (tag == 7) {
					showUsualWeightImperial();

				}

			} else if (primaryCode == 67) {
				// The height switches act whichever field has focus, since they need no tag check.
				showHeightMetric();

			} else if (primaryCode == 68) {
				showHeightImperial();

			} else {
				// Every other code is inserted as a char at the cursor position.
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {

		}

		@Override
		public void swipeUp() {
		}
	};

	/**
	 * Writes the edited value into MainCalculator in metric units along with its imperial mirror,
	 * with the branch chosen by the tag. For a split field both halves are reread, so editing
	 * either one recomputes the total: 10 st 7 lb gives 10*14+7 = 147 lb before the kg conversion,
	 * and 5 ft 9 in gives 69 inches. Empty or unreadable text counts as 0.
	 */
	private void storeFieldValue(EditText field) {
		
		int tag = Integer.parseInt(field.getTag().toString());
        String enteredString =  field.getText().toString();
		
		if (tag == 1) {
			
			MainCalculator.getInstance().weight = getFloat(enteredString);
			// The pounds mirror is filled even on metric input, so a later switch to imperial can
			// split it without converting again.
			MainCalculator.getInstance().weightPounds = MainCalculator
					.getInstance().convertKilogramsToPounds(
							(float) MainCalculator.getInstance().weight);

		} else if (tag == 2 || tag == 3) {

			if (fieldWeightStones.getText().toString().equals(""))
				weightPounds[0] = 0;
			else
				weightPounds[0] = getFloat(fieldWeightStones.getText()
						.toString());
			if (fieldWeightLbs.getText().toString().equals(""))
				weightPounds[1] = 0;
			else
				weightPounds[1] = getFloat(fieldWeightLbs.getText().toString());
			MainCalculator.getInstance().weight = MainCalculator.getInstance()
					.convertPoundsToKilograms(weightPounds[0] * 14+ weightPounds[1]);
			MainCalculator.getInstance().weightPounds = MainCalculator
					.getInstance().convertKilogramsToPounds(
							(float) MainCalculator.getInstance().weight);
		} else if (tag == 4) {
			MainCalculator.getInstance().height = getFloat(enteredString);
			MainCalculator.getInstance().heightInches = MainCalculator
					.getInstance().convertCentimetersToInches(
							(float) MainCalculator.getInstance().height);
		} else if (tag == 5 || tag == 6) {
			if (fieldHeightFeet.getText().toString().equals(""))
				heightInches[0] = 0;
			else
				heightInches[0] = getFloat(fieldHeightFeet.getText()
						.toString());
			if (fieldHeightInch.getText().toString().equals(""))
				heightInches[1] = 0;
			else
				heightInches[1] = getFloat(fieldHeightInch.getText()
						.toString());

			MainCalculator.getInstance().height = MainCalculator.getInstance()
					.convertInchesToCentimeters(heightInches[0] *12	+ heightInches[1]);
			MainCalculator.getInstance().heightInches = MainCalculator
					.getInstance().convertCentimetersToInches(
							(float) MainCalculator.getInstance().height);
		} else if (tag == 7) {
			MainCalculator.getInstance().usualWeight = getFloat(enteredString);
			MainCalculator.getInstance().usualWeightPounds = MainCalculator
					.getInstance().convertKilogramsToPounds(
							(float) MainCalculator.getInstance().usualWeight);
		} else if (tag == 8 || tag == 9) {
			// Usual weight reuses the shared weightPounds pair, so it overwrites whatever the
			// current weight path left there.
			if (fieldUsualWeightLbs.getText().toString().equals(""))
				weightPounds[1] = 0;
			else
				weightPounds[1] = getFloat(fieldUsualWeightLbs.getText()
						.toString());
			if (fieldUsualWeightStones.getText().toString().equals(""))
				weightPounds[0] = 0;
			else
				weightPounds[0] = getFloat(fieldUsualWeightStones.getText()
						.toString());
			MainCalculator.getInstance().usualWeight = MainCalculator
					.getInstance().convertPoundsToKilograms(weightPounds[0] * 14 + weightPounds[1]);
			MainCalculator.getInstance().usualWeightPounds = MainCalculator
					.getInstance().convertKilogramsToPounds(
							(float) MainCalculator.getInstance().usualWeight);
		}

	}

	/**
	 * BMI is kg divided by the square of metres, and is 0 unless both weight and height are
	 * positive. It is then rounded half up to one decimal: 70 kg and 175 cm give 70/3.0625 =
	 * 22.857, floor(229.07)/10 = 22.9. Weight change is 100 minus weight as a percent of usual
	 * weight: 72 of 80 kg gives 10. A negative value means a gain, and 0 is used when usual weight
	 * is 0.
	 */
	private void updateMust() {
		
		  MainCalculator.getInstance().BMI = (MainCalculator.getInstance().weight > 0 &&  MainCalculator.getInstance().height > 0)?  MainCalculator.getInstance().weight / Math.pow(MainCalculator.getInstance().height / 100d, 2d) : 0;
		  double nearest =  Math.floor( MainCalculator.getInstance().BMI * 10d + 0.5d) / 10d;
		  MainCalculator.getInstance().BMI = nearest;
		  MainCalculator.getInstance().weightLoss = (MainCalculator.getInstance().usualWeight != 0)? MainCalculator.getInstance().MyIntRound(100 - MainCalculator.getInstance().weight / MainCalculator.getInstance().usualWeight * 100 ) : 0;

		  // BMI below 18.5 scores 2, above 20 scores 0, and 18.5 to 20 inclusive scores 1, so
		  // exactly 20.0 scores 1.
		  if( MainCalculator.getInstance().BMI < 18.5  ){
		   bmiScore = 2;
		  } else if( MainCalculator.getInstance().BMI > 20){
		   bmiScore = 0;
		  } else{
		   bmiScore = 1; 
		  }

		  // A BMI of 0 means weight or height is missing; it would otherwise score 2 through the
		  // first branch.
		  if(  MainCalculator.getInstance().BMI == 0 ) bmiScore = 0;
		  // Loss under 5 % scores 0, at least 10 % scores 2, and anything between scores 1; a gain
		  // is negative and so scores 0.
		  if(  MainCalculator.getInstance().weightLoss < 5 ){
		   weightLossScore = 0; 
		  } else if(  MainCalculator.getInstance().weightLoss >= 10 ){
		   weightLossScore = 2;
		  } else{
		   weightLossScore = 1; 
		  }
		  totalScore = bmiScore + weightLossScore + acuteScore;
		  // Totals of 2 to 6 all map to index 2 (high risk); for example BMI score 1 plus loss
		  // score 1 gives 2.
		  guidelineIndex = totalScore > 1 ? 2 : totalScore;
		  color = colors[guidelineIndex];
		  bmiLabel.setText( MainCalculator.getInstance().BMI > 0 ? prepareDecimalTextValue((float)  MainCalculator.getInstance().BMI) : "--" );
		  // The label shows the size of the change without its sign, and the title beside it says
		  // whether it is a loss or a gain.
		  weightLossLabel.setText( MainCalculator.getInstance().weightLoss < 0 ?  String.valueOf(MainCalculator.getInstance().weightLoss * -1) + " %" : String.valueOf(MainCalculator.getInstance().weightLoss) + " %");
		  weightLossTitle.setText( MainCalculator.getInstance().weightLoss >= 0 ? "Weight loss" : "Weight gain");
		  acuteScoreLabel.setText(String.valueOf(acuteScore));
		  bmiScoreLabel.setText(String.valueOf(bmiScore));
		  weightlossScoreLabel.setText(String.valueOf(weightLossScore));
		  totalScoreLabel.setText(String.valueOf(totalScore));
		  
		  String[] risks = {"Low Risk", "Medium Risk", "High risk"}; 
		  riskLabel.setText(risks[guidelineIndex]);
		  riskLabel.setTextColor(color);
		  totalScoreLabel.setTextColor(color);
		  
		  String glText = guidelines[guidelineIndex]; 
		  
		  // The footnote belongs to the asterisk in the "Treat*" care level, which is shown only
		  // at index 2.
		  if( guidelineIndex == 2 ) glText += "\n\n* Unless detrimental or no benefit is expected from nutritional support e.g. imminent death";
		  guidelinesBlock.setText(glText);
		  treatHintBlock.setText(guidelines[3]);
		  
		  // The parents are cast to LinearLayout, so the layout must keep both text blocks
		  // directly inside linear layouts.
		  LinearLayout guidelinesParent = (LinearLayout) guidelinesBlock.getParent();
		  LinearLayout treatHintParent 	= (LinearLayout) treatHintBlock.getParent();
		 
		  switch (guidelineIndex) {
			case 0:
				guidelinesParent.setBackgroundResource(R.drawable.must_block_green);
				break;
			case 1:
				guidelinesParent.setBackgroundResource(R.drawable.must_block_blue);
				break;
			case 2:
				guidelinesParent.setBackgroundResource(R.drawable.must_block_red);
				break;
			default:
				break;
			}
		  
		  // The result blocks are made visible on every update, which also reveals them the first
		  // time a value is entered.
		  guidelinesParent.setVisibility(View.VISIBLE);
		  treatHintParent.setVisibility(View.VISIBLE);
		  careLevel.setTextColor(color);
		  careLevel.setText(items[guidelineIndex]);

	}

	/**
	 * Returns the text unchanged if it parses as a double, or "0" otherwise.
	 */
	private String isDouble(String value) {
		try {
			Double.parseDouble(value);
		} catch (Exception e) {
			value = "0";
		}
		return value;
	}

	/**
	 * Empty, unreadable or null text all yield 0, since any parse exception is caught, so bad
	 * input counts as a zero value.
	 */
	private float getFloat(String value) {
		float returnValue = 0;
		try {
			returnValue = Float.parseFloat(value);
		} catch (Exception e) {
			returnValue = 0;
		}
		return returnValue;
	}

	/**
	 * Refills kg from the stored weight with blockListener set. The watcher then recomputes
	 * without storing the rounded display text, and the cursor is put at the end for further
	 * typing.
	 */
	private void showWeightMetric() {
		weightMetricLayout.setVisibility(View.VISIBLE);
		weightMetricLayout.startAnimation(animation);
		weightImperialLayout.setVisibility(View.GONE);
		fieldWeightKg.requestFocus();
		blockListener = true;
		fieldWeightKg.setText(prepareDecimalTextValue((float) MainCalculator.getInstance().weight));
		fieldWeightKg.setSelection(fieldWeightKg.getText().length());
		blockListener = false;
	}

	/**
	 * Splits the stored pounds into stones and remainder. The cast binds to pounds before the
	 * division, so the stones part is whole: 150.6 lb gives 150/14 = 10 stones and 150.6 − 140 =
	 * 10.6 lb. Both fields are filled under blockListener.
	 */
	private void showWeightImperial() {
		weightMetricLayout.setVisibility(View.GONE);
		weightImperialLayout.setVisibility(View.VISIBLE);
		weightImperialLayout.startAnimation(animation);
		fieldWeightStones.requestFocus();
		float pounds = (float) MainCalculator.getInstance().weightPounds;
		weightPounds[0] = (int) pounds / 14;
		weightPounds[1] = pounds - weightPounds[0] * 14;
		System.out.println(weightPounds[0] + " " + weightPounds[1]);
		blockListener = true;
		fieldWeightStones.setText(prepareDecimalTextValue(weightPounds[0]));
		fieldWeightLbs.setText(prepareDecimalTextValue(weightPounds[1]));
		fieldWeightStones.setSelection(fieldWeightStones.getText().length());
		fieldWeightLbs.setSelection(fieldWeightLbs.getText().length());
		blockListener = false;
	}

	private void showUsualWeightMetric() {
		usualWeightMetricLayout.setVisibility(View.VISIBLE);
		usualWeightMetricLayout.startAnimation(animation);
		usualWeightImperialLayout.setVisibility(View.GONE);
		fieldUsualWeightKg.requestFocus();
		blockListener = true;
		fieldUsualWeightKg
				.setText(prepareDecimalTextValue((float) MainCalculator.getInstance().usualWeight));
		fieldUsualWeightKg.setSelection(fieldUsualWeightKg.getText().length());
		blockListener = false;

	}

	/**
	 * Same split as for the current weight, but from usualWeightPounds and into the usual weight
	 * fields.
	 */
	private void showUsualWeightImperial() {
		usualWeightMetricLayout.setVisibility(View.GONE);
		usualWeightImperialLayout.setVisibility(View.VISIBLE);
		usualWeightImperialLayout.startAnimation(animation);
		fieldUsualWeightStones.requestFocus();
		float pounds = (float) MainCalculator.getInstance().usualWeightPounds;
		weightPounds[0] = (int) pounds / 14;
		weightPounds[1] = pounds - weightPounds[0] * 14;
		System.out.println(weightPounds[0] + " " + weightPounds[1]);
		blockListener = true;
		fieldUsualWeightStones.setText(prepareDecimalTextValue(weightPounds[0]));
		fieldUsualWeightLbs.setText(prepareDecimalTextValue(weightPounds[1]));
		fieldUsualWeightStones.setSelection(fieldUsualWeightStones.getText()
				.length());
		fieldUsualWeightLbs.setSelection(fieldUsualWeightLbs.getText().length());
		blockListener = false;
	}

	private void showHeightMetric() {
		heightMetricLayout.setVisibility(View.VISIBLE);
		heightMetricLayout.startAnimation(animation);
		heightImperialLayout.setVisibility(View.GONE);
		fieldHeightCm.requestFocus();
		blockListener = true;
		fieldHeightCm.setText(prepareDecimalTextValue((float) MainCalculator.getInstance().height));
		fieldHeightCm.setSelection(fieldHeightCm.getText().length());
		blockListener = false;
	}

	/**
	 * Splits the stored inches the same way as weight, by 12: 69.3 inches gives 5 feet and 9.3
	 * inches.
	 */
	private void showHeightImperial() {
		heightMetricLayout.setVisibility(View.GONE);
		heightImperialLayout.setVisibility(View.VISIBLE);
		heightImperialLayout.startAnimation(animation);
		fieldHeightFeet.requestFocus();
		System.out.println("h i" + MainCalculator.getInstance().heightInches);
		float inches = (float) MainCalculator.getInstance().heightInches;
		heightInches[0] = (int) inches / 12;
		heightInches[1] = inches - heightInches[0] * 12;
		System.out.println(heightInches[0] + " " + heightInches[1]);
		blockListener = true;
		fieldHeightFeet.setText(prepareDecimalTextValue(heightInches[0]));
		fieldHeightInch.setText(prepareDecimalTextValue(heightInches[1]));

		fieldHeightFeet.setSelection(fieldHeightFeet.getText().length());
		fieldHeightInch.setSelection(fieldHeightInch.getText().length());
		blockListener = false;
	}

	/**
	 * Formats to at most one decimal, e.g. 72.46 becomes "72.5". A comma separator from the locale
	 * is changed to a dot so the watcher can parse the text back. A result of "0" becomes empty,
	 * so unset values show blank fields.
	 */
	private String prepareDecimalTextValue(float value) {
		DecimalFormat df = new DecimalFormat("#.#");
		String dx = df.format(value);
		dx = dx.replace(",", ".");
		return dx.equals("0") ? "" : dx;
	}

	/**
	 * Writes the HTML report through FileManager under the name "must", then attaches the file at
	 * a fixed path under external storage, so the writer has to save it there. The recipient list
	 * is a single empty address for the user to fill in. If no app can handle the send intent, a
	 * toast is shown.
	 */
	private void sendMail() {
        FileManager fm = new FileManager();
        fm.writeToFile("must", messageFromMUST());
        String  pathname = Environment.getExternalStorageDirectory().getAbsolutePath();
        String  filename = "/abbott/" + "must.htm";
        File file = new File(pathname,filename);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        String[] out = {""};
        i.putExtra(Intent.EXTRA_EMAIL, out);
        i.putExtra(Intent.EXTRA_SUBJECT, "Sample Health Tool: Patient 'MUST' Assessment");
        i.putExtra(Intent.EXTRA_TEXT, bodyMessage());   
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MustActivity.this, "There are no email clients" +
                " installed.", Toast.LENGTH_SHORT).show();
        }
    }
	
	private String bodyMessage(){
		return "Thank you for using the Sample Health Tool.\n" +  
				 "You have reviewed a patient using the BAPEN 'MUST'.\n" +
				 "The outcomes of this screening are set out below.\n\n" +
				 "For more information about 'MUST', please contact BAPEN";
	}	
	
	/**
	 * Builds nine label/value rows from the screen as it is shown, reading the labels and the
	 * fields of whichever unit layout is visible, so the mail repeats the displayed text and not
	 * the stored values.
	 */
	private String messageFromMUST(){
		String messageBody =  "";
		String[] keysForMail 	= new String[9];
		keysForMail[0] = "Weight: ";
		keysForMail[1] = "Height: ";
		keysForMail[2] = "BMI: ";
		keysForMail[3] = "BMI Score: ";
		keysForMail[4] = "Usual weight <br>(past 3-6 months): ";
		// The row title flips with the sign of the change, to match the on-screen title.
		keysForMail[5] = MainCalculator.getInstance().weightLoss >= 0 ? "Weight loss" : "Weight gain";
		keysForMail[6] = "Weight loss score";
		keysForMail[7] = "Acute score";
		keysForMail[8] = "Total score";
		
		String[] valuesForMail 	= new String[9];
		valuesForMail[0] = (weightImperialLayout.getVisibility() == View.VISIBLE) ? fieldWeightStones.getText().toString() + " stones " + fieldWeightLbs.getText().toString() + " lbs " : fieldWeightKg.getText().toString() + " kg";
		valuesForMail[1] = (heightImperialLayout.getVisibility() == View.VISIBLE) ? fieldHeightFeet.getText().toString() + " feet " + fieldHeightInch.getText().toString() + " inch " : fieldHeightCm.getText().toString() + " cm";
		valuesForMail[2] = bmiLabel.getText().toString();
		valuesForMail[3] = bmiScoreLabel.getText().toString();
		valuesForMail[4] = (usualWeightImperialLayout.getVisibility() == View.VISIBLE) ? fieldUsualWeightStones.getText().toString() + " stones " + fieldUsualWeightLbs.getText().toString() + " lbs " : fieldUsualWeightKg.getText().toString() + " kg";
		valuesForMail[5] = weightLossLabel.getText().toString();
		valuesForMail[6] = weightlossScoreLabel.getText().toString();
		valuesForMail[7] = acuteScoreLabel.getText().toString();
		valuesForMail[8] = totalScoreLabel.getText().toString() + " - " + riskLabel.getText().toString();
		
		String body = "<html><head></head><body>" +
				"<style type=\"text/css\"> table.sample { " +
				"font-size : 77%; " +
				"width: 280px; " +
				"table-layout:fixed; " +
				"border-style: none; " +
				"border-collapse: collapse;" +
				"}" +
				"        table.sample th { " +
				"        white-space: nowrap;           " +
				"border-width: 1px;" +
				"        padding: 4px;            " +
				"border-style: solid;            " +
				"border-color: gray;            " +
				"background-color: rgb(191, 235, 255);       " +
				"}" +
				"   table.sample td {      white-space: nowrap;           " +
				"border-width: 1px;" +
				"        padding: 4px;            " +
				"border-style: solid;            " +
				"border-color: gray; " +
				"}      " +
				"</style>      " +
				"<table class=\"sample\"> " +
				"<th colspan=\"2\">Anthropometry</th>";
		// Keys and values are paired by index, so both arrays must stay the same length and order.
		for(int i = 0; i < keysForMail.length; i++){
			String row = "<tr><td width=50%%>" + keysForMail[i] + "</td><td>" + valuesForMail[i] + "</td></tr>";
			messageBody = messageBody + row;
		}

		// The header with its style and table head is put before the rows after they are all
		// joined.
		messageBody = body + messageBody;
		
		System.out.println(messageBody);
		return messageBody;
	}
	
	/**
	 * Opens the 'MUST' references dialog in the same way as the acute dialog in onCreate, but with
	 * its own layout and OK button id.
	 */
	private void mustInfo() {

		AlertDialog.Builder builder = new AlertDialog.Builder(MustActivity.this);
		View alertView 	= View.inflate(this, R.layout.alert_must, null);
		View alertTitle = View.inflate(this, R.layout.alert_title_references, null);
		
		builder.setTitle("References").setView(alertView).setCustomTitle(alertTitle);

		final AlertDialog alert = builder.create();
		alert.show();
		
		int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View divider = alert.findViewById(dividerId);
		if (divider != null) divider.setBackgroundColor(getResources().getColor(R.color.Transparent));
		Button btnOk = (Button) alert.findViewById(R.id.alert_must_ok_btn);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
	}

	
	/**
	 * A screen view hit is sent on every resume, so returning to the screen counts again.
	 */
	@Override
    public void onResume() {
            super.onResume();
            // Get tracker.
            Tracker t = ((App) getApplicationContext()).getTracker(App.TrackerName.APP_TRACKER);
            // Set screen name.
            t.setScreenName("'MUST'");

            // Send a screen view.
            t.send(new HitBuilders.AppViewBuilder().build());
    }
	/**
	 * Paired with onStop so the analytics activity reporting brackets the visible period.
	 */
	@Override
    public void onStart() {
      super.onStart();
      GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
      GoogleAnalytics.getInstance(this).reportActivityStop(this);
      super.onStop();
    }
    
    /**
     * Run on each text change of its field. It trims bad input by removing the last character,
     * refuses values of 1000 or more, stores the value unless blockListener is set, and then
     * recomputes the score.
     */
    public  class CustomTextWatcher implements TextWatcher {

    	EditText editText;

        public CustomTextWatcher(EditText ed) {
            editText = ed;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {

            // Counts the dots in the current text; more than one marks it as invalid below.
            String s = editText.getText().toString();
     	   String substring = "\\.";
    	      Pattern pattern = Pattern.compile(substring);
    	      Matcher matcher = pattern.matcher(s);
    	      int counter = 0;
    	      while (matcher.find()) 
    	      {
    	         counter++;
    	      }
            // A leading zero may only be followed by a dot: "00" and "05" are both cut back to
            // "0", while "0." is kept.
            if( s.length() == 2 && s.subSequence(0, s.length()-1).equals("0") ){
	            if(s.substring(s.length()-1, s.length()).equals("0")){
	                try {
	                    // Each setText here runs this watcher again on the shortened text, which
	                    // is checked and stored in that nested call; the outer call then carries
	                    // on with the old text.
	                    editText.setText(s.subSequence(0, s.length() - 1));
	                    editText.setSelection(s.length() - 1);    
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else if(!s.substring(s.length()-1, s.length()).equals(".")){
	                try {
	                    editText.setText(s.subSequence(0, s.length() - 1));
	                    editText.setSelection(s.length() - 1);    
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
            } 
            // Drops the last character when the text exceeds 7 characters, starts with a dot, or
            // holds two dots: "12.3." becomes "12.3".
            if (s.length() > 7 || s.indexOf('.') == 0 || counter > 1) {
                try {
                    editText.setText(s.subSequence(0, s.length() - 1));
                    editText.setSelection(s.length() - 1);    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
  		  // Values of 1000 or more are refused. A text ending in "." (including a lone ".") or
  		  // holding two, already cut back above, is not parsed here.
  		  if( counter <= 1 && s.length() > 0 && !s.substring(s.length()-1, s.length()).equals(".") && Float.parseFloat(s) >= 1000  ){
  			  Toast.makeText(getApplicationContext(),"More than 999", Toast.LENGTH_SHORT).show();
          	try {
                 editText.setText(s.subSequence(0, s.length() - 1));
                 editText.setSelection(s.length() - 1);    
             } catch (Exception e) {
                 e.printStackTrace();
            }
  		  }
            // Recomputes even when storing was skipped, so a programmatic refill still updates
            // every label.
            if( !blockListener ) storeFieldValue( editText );
    		updateMust();
        }
    }

}
