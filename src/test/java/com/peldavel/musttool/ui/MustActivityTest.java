/*
 * Drives the 'MUST' screen as a user would: each test opens it from the home screen, types through
 * the screen's own keyboard listener and reads the labels back. Scores, risk bands and colours are
 * checked against worked figures. The send button is checked against the mail intent and the
 * summary file it writes, and the keyboard against unit switches, input limits and focus.
 */
package com.peldavel.musttool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldavel.musttool.LaunchTest;
import com.peldavel.musttool.R;
import com.peldavel.musttool.utils.MainCalculator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MustActivityTest {
    MustActivity must;
    KeyboardView.OnKeyboardActionListener keyboard;

    @Before
    public void openFromHomeScreen() throws Exception {
        // The calculator is shared across screens; start each test from a new one.
        MainCalculator.getInstance().first = true;
        MainCalculator.getInstance().resetCalculator();
        must = (MustActivity) LaunchTest.open(LaunchTest.launch(), R.id.home_must_btn);
        // getOnKeyboardActionListener is protected in KeyboardView, so it is reached by
        // reflection; the tests then press keys by calling onKey directly.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        keyboard = (KeyboardView.OnKeyboardActionListener) listener.invoke(must.findViewById(R.id.keyboardview));
    }

    /** Focuses the field, clears it and types the text on the screen's keyboard. */
    void type(int fieldId, String text) {
        must.findViewById(fieldId).requestFocus();
        // type relies on this first key emptying the focused field, so each call replaces the
        // value instead of appending to it.
        keyboard.onKey(55006, null);
        for (char c : text.toCharArray()) {
            // Each character goes in as its own code, so "12.5" sends four key presses.
            keyboard.onKey(c, null);
        }
    }

    String text(int id) {
        return ((TextView) must.findViewById(id)).getText().toString();
    }

    int blockResId() {
        View block = (View) must.findViewById(R.id.guidelines).getParent();
        // The block is the parent of the guidelines text. Its background's source resource id lets
        // the tests compare it with the red, blue and green block drawables.
        return shadowOf(block.getBackground()).getCreatedFromResId();
    }

    String summary() throws Exception {
        // The send button writes this file through FileManager in UTF-8, so it is read back the
        // same way.
        File file = new File(Environment.getExternalStorageDirectory(), "abbott/must.htm");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    void enter(String kg, String cm, String usualKg) {
        type(R.id.w_metric_kg, kg);
        type(R.id.h_metric_cm, cm);
        type(R.id.uw_metric_kg, usualKg);
    }

    @Test
    public void highRiskPatientIsScoredAndMailed() throws Exception {
        // 60 kg over 1.8 m squared is 60 / 3.24 = 18.52, shown as 18.5. Losing 10 of a usual 70 kg
        // is 14.3 %, shown as 14.0 % after rounding to a whole percent.
        enter("60", "180", "70");
        assertEquals("18.5", text(R.id.bmiLabel));
        // A BMI of 18.5 scores 1 and a loss of 10 % or more scores 2, so with no acute score the
        // total is 3, which is in the high band.
        assertEquals("1", text(R.id.bmiScoreLabel));
        assertEquals("14.0 %", text(R.id.weightlossLabel));
        assertEquals("2", text(R.id.weightlossScoreLabel));
        assertEquals("0", text(R.id.acuteScoreLabel));
        assertEquals("3", text(R.id.totalScoreLabel));
        assertEquals("High risk", text(R.id.riskLabel));
        assertEquals(Color.RED, ((TextView) must.findViewById(R.id.riskLabel)).getCurrentTextColor());
        assertEquals("Treat*", text(R.id.careLevel));
        assertTrue(text(R.id.guidelines).endsWith("e.g. imminent death"));
        assertEquals(R.drawable.must_block_red, blockResId());

        // Sending is expected to go through a chooser that wraps an ACTION_SEND mail with the
        // summary file attached by its file Uri.
        must.findViewById(R.id.send_btn).performClick();
        Intent chooser = shadowOf(must).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Sample Health Tool: Patient 'MUST' Assessment", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Thank you for using"));
        File file = new File(Environment.getExternalStorageDirectory(), "abbott/must.htm");
        assertEquals(Uri.fromFile(file), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        String summary = summary();
        // The rows are matched as fragments of the HTML table, label cell ending included, so a
        // change to the table markup breaks these checks.
        for (String row : new String[] {"Weight: </td><td>60 kg", "Height: </td><td>180 cm",
                "BMI: </td><td>18.5", "BMI Score: </td><td>1", "(past 3-6 months): </td><td>70 kg",
                "Weight loss</td><td>14.0 %", "Weight loss score</td><td>2", "Acute score</td><td>0",
                "Total score</td><td>3 - High risk"}) {
            assertTrue(row, summary.contains(row));
        }
    }

    @Test
    public void riskBandsAndAcuteSwitch() throws Exception {
        // 62 / 1.75² = 62 / 3.0625 = 20.24, shown as 20.2; it is above 20, so it scores 0. Losing
        // 4 of 66 kg is 6.1 %, rounded to 6, which scores 1 and gives a medium total of 1.
        enter("62", "175", "66");
        assertEquals("20.2", text(R.id.bmiLabel));
        assertEquals("0", text(R.id.bmiScoreLabel));
        assertEquals("1", text(R.id.weightlossScoreLabel));
        assertEquals("1", text(R.id.totalScoreLabel));
        assertEquals("Medium Risk", text(R.id.riskLabel));
        assertEquals("Observe", text(R.id.careLevel));
        assertEquals(R.drawable.must_block_blue, blockResId());

        // An empty usual weight counts as no loss: 80 / 3.0625 = 26.1, and both scores are 0.
        enter("80", "175", "");
        assertEquals("26.1", text(R.id.bmiLabel));
        assertEquals("0.0 %", text(R.id.weightlossLabel));
        assertEquals("0", text(R.id.totalScoreLabel));
        assertEquals("Low Risk", text(R.id.riskLabel));
        assertEquals("Routine clinical care", text(R.id.careLevel));
        assertEquals(R.drawable.must_block_green, blockResId());
        // No loss at all is mailed under the same title as the screen shows.
        must.findViewById(R.id.send_btn).performClick();
        assertTrue(summary().contains("Weight loss</td><td>0.0 %"));

        // The acute switch adds 2 on its own, which already reaches the high band.
        must.findViewById(R.id.acuteSwitch).performClick();
        assertEquals("2", text(R.id.acuteScoreLabel));
        assertEquals("2", text(R.id.totalScoreLabel));
        assertEquals("High risk", text(R.id.riskLabel));
    }

    @Test
    public void scoreBandsAtTheirEdges() {
        // At 100 cm the BMI equals the weight.
        String[][] bmiCases = {{"18.4", "2"}, {"18.5", "1"}, {"20", "1"}, {"20.1", "0"}};
        for (String[] c : bmiCases) {
            enter(c[0], "100", "");
            assertEquals(c[0], c[1], text(R.id.bmiScoreLabel));
        }
        // Against a usual 100 kg the loss is 100 minus the weight, rounded to a whole percent.
        String[][] lossCases = {{"95.6", "0"}, {"95", "1"}, {"90.6", "1"}, {"90", "2"}};
        for (String[] c : lossCases) {
            enter(c[0], "100", "100");
            assertEquals(c[0], c[1], text(R.id.weightlossScoreLabel));
        }
        // A current weight above the usual one renames the row to a gain and scores 0.
        enter("100", "100", "90");
        assertEquals("Weight gain", text(R.id.weightLossTitle));
        assertEquals("0", text(R.id.weightlossScoreLabel));
    }

    @Test
    public void unitSwitchKeepsTheValue() {
        type(R.id.w_metric_kg, "60");
        // The key sent here switches weight to stones and pounds, as the visibility checks that
        // follow show. The next key switches it back, and the kg value is kept.
        keyboard.onKey(66, null);
        assertEquals(View.VISIBLE, must.findViewById(R.id.w_imperial).getVisibility());
        assertEquals(View.GONE, must.findViewById(R.id.w_metric).getVisibility());
        assertEquals("9", text(R.id.w_imperial_stones));
        assertEquals("6.5", text(R.id.w_imperial_lbs));
        keyboard.onKey(65, null);
        assertEquals(View.VISIBLE, must.findViewById(R.id.w_metric).getVisibility());
        assertEquals("60", text(R.id.w_metric_kg));

        keyboard.onKey(66, null);
        type(R.id.w_imperial_stones, "10");
        type(R.id.w_imperial_lbs, "0");
        must.findViewById(R.id.h_metric_cm).requestFocus();
        // The key sent after focusing the height field switches height to feet and inches, as the
        // fields typed next show; the BMI is then worked from 10 st 0 lb and 5 ft 9 in.
        keyboard.onKey(68, null);
        type(R.id.h_imperial_feet, "5");
        type(R.id.h_imperial_inch, "9");
        assertEquals("20.6", text(R.id.bmiLabel));
    }

    @Test
    public void inputIsCleanedUp() {
        // The fourth digit would pass 999, so it is refused with a toast and the first three
        // digits stay.
        type(R.id.h_metric_cm, "1000");
        assertEquals("More than 999", ShadowToast.getTextOfLatestToast());
        assertEquals("100", text(R.id.h_metric_cm));
        // Leading zeros collapse, so "00" becomes "0", and a lone point is cleared.
        type(R.id.h_metric_cm, "00");
        assertEquals("0", text(R.id.h_metric_cm));
        type(R.id.h_metric_cm, ".");
        assertEquals("", text(R.id.h_metric_cm));
        // A second point typed mid-value is cut back with the last character, without a crash.
        type(R.id.w_metric_kg, "12.5");
        ((EditText) must.findViewById(R.id.w_metric_kg)).setSelection(1);
        keyboard.onKey('.', null);
        assertEquals("1.2", text(R.id.w_metric_kg));
        type(R.id.w_metric_kg, "70");
        type(R.id.h_metric_cm, "170");
        // 70 / 1.7² = 70 / 2.89 = 24.2. Deleting the three digits of the still-focused height
        // empties it, and the BMI falls back to "--".
        assertEquals("24.2", text(R.id.bmiLabel));
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("--", text(R.id.bmiLabel));
    }

    @Test
    public void keyboardFollowsTheFieldAndDoneHidesIt() {
        KeyboardView view = (KeyboardView) must.findViewById(R.id.keyboardview);
        must.findViewById(R.id.h_metric_cm).requestFocus();
        // Focusing a field is enough to show the keyboard. The twelfth key's code differs between
        // the height field and the usual-weight field, so the layout follows the focused field.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(67, view.getKeyboard().getKeys().get(11).codes[0]);
        must.findViewById(R.id.uw_metric_kg).requestFocus();
        assertEquals(65, view.getKeyboard().getKeys().get(11).codes[0]);
        // KEYCODE_CANCEL acts as the done key and hides the keyboard with GONE.
        keyboard.onKey(Keyboard.KEYCODE_CANCEL, null);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void infoButtonsOpenTheirDialogs() {
        int[][] buttons = {{R.id.ab_info_btn, R.id.alert_must_ok_btn}, {R.id.info_button, R.id.alert_acute_ok_btn}};
        // The Material dialog layout has no title divider.
        for (int theme : new int[] {android.R.style.Theme_Holo_Light, android.R.style.Theme_Material_Light}) {
            // Each button's dialog must open, and close from its OK button, under both themes.
            must.setTheme(theme);
            for (int[] b : buttons) {
                must.findViewById(b[0]).performClick();
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                dialog.findViewById(b[1]).performClick();
                assertFalse(dialog.isShowing());
            }
        }
    }
}
