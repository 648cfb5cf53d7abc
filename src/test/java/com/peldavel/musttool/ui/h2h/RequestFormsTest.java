/*
 * Robolectric tests for two request forms opened from the launch screen, each ending in an email
 * once it is confirmed. request checks that a blanked field blocks the request, then refills the
 * fields and returns the confirmation dialog. mail unwraps the chooser that the form starts and
 * checks the send intent inside it. Each test first cancels a dialog and asserts that no activity
 * started. It then switches to a Material theme and confirms its way through to the mail.
 */
package com.peldavel.musttool.ui.h2h;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldavel.musttool.LaunchTest;
import com.peldavel.musttool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestFormsTest {

    /**
     * Pairs fields[i] with values[i], so values needs at least fields.length entries, and every id
     * must belong to an EditText or the cast fails.
     */
    static void fill(Activity form, int[] fields, String[] values) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
    }

    /**
     * Reads from the Robolectric shadow the resource id that the background drawable was created
     * from. Tests can then compare it against R.drawable ids instead of colours.
     */
    static int background(Activity form, int field) {
        return shadowOf(form.findViewById(field).getBackground()).getCreatedFromResId();
    }

    /** Requests with one field blank, then with all filled; returns the confirmation dialog. */
    static Dialog request(Activity form, int[] fields, String[] values) {
        // The action-bar done button serves as the form's Request button, as its label check
        // shows.
        Button request = (Button) form.findViewById(R.id.ab_done_btn);
        assertEquals("Request", request.getText().toString());
        // Field 1 is overwritten right after filling, so fields must have at least two entries.
        fill(form, fields, values);
        ((EditText) form.findViewById(fields[1])).setText("  ");
        // Two spaces still leave the blue background, yet the click below is refused with a toast.
        // The test thus expects whitespace to count as missing for the request but not for the
        // field colour.
        assertEquals(R.drawable.rounded_edit_text_blue, background(form, fields[1]));
        request.performClick();
        assertEquals("Not enough parameters", ShadowToast.getTextOfLatestToast());
        // A refused request must not open any dialog.
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) form.findViewById(fields[1])).setText("");
        // Only fully empty text switches the field to the red drawable.
        assertEquals(R.drawable.rounded_edit_text_red, background(form, fields[1]));

        // Refilling restores field 1, so the second click passes the check and must show the
        // dialog titled Confirmation.
        fill(form, fields, values);
        request.performClick();
        Dialog confirmation = ShadowDialog.getLatestDialog();
        assertEquals("Confirmation", ((TextView) confirmation.findViewById(R.id.alert_title_label)).getText().toString());
        return confirmation;
    }

    static Intent mail(Activity form, String subject) {
        // The form must start an ACTION_CHOOSER whose EXTRA_INTENT holds the actual send intent.
        // The checks below therefore look inside that wrapped intent.
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"requests@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        return mail;
    }

    @Test
    public void dvdRequestGoesThroughBothDialogsToTheMail() throws Exception {
        Activity form = LaunchTest.open(LaunchTest.launch(), R.id.home_dvd_btn);
        // Field 1 here is the delivery address, the one request blanks and then restores.
        int[] fields = {R.id.delivery_name_field, R.id.delivery_address_field, R.id.delivery_phone_field,
                R.id.care_name_field, R.id.care_profession_field, R.id.care_phone_field};
        String[] values = {"Ann Lee", "1 High Street, Leeds", "0113 000 0000", "Dr Bo Kim", "Dietitian", "0113 111 1111"};
        Dialog confirmation = request(form, fields, values);
        confirmation.findViewById(R.id.alert_dvd_cancel_btn).performClick();
        // getNextStartedActivity gives null when nothing was started, so cancelling the
        // confirmation must launch no mail.
        assertNull(shadowOf(form).getNextStartedActivity());

        // The fields are still filled, so Request reopens the confirmation, and its OK leads to a
        // second, subscribe dialog.
        form.findViewById(R.id.ab_done_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dvd_ok_btn).performClick();
        Dialog subscribe = ShadowDialog.getLatestDialog();
        subscribe.findViewById(R.id.alert_subscribe_cancel_btn).performClick();
        // Cancelling the subscribe dialog also starts nothing, so the mail needs OK in both
        // dialogs.
        assertNull(shadowOf(form).getNextStartedActivity());

        // The Material dialog layout has no title divider.
        form.setTheme(android.R.style.Theme_Material_Light);
        form.findViewById(R.id.ab_done_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dvd_ok_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_subscribe_ok_btn).performClick();
        // The body is matched with its newlines, so the label order and spelling inside each block
        // must stay exactly as asserted.
        String text = mail(form, "Pump DVD Request").getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.startsWith("Patient Delivery Details"));
        assertTrue(text, text.contains("Name: Ann Lee\nAdress: 1 High Street, Leeds\nPhone: 0113 000 0000"));
        assertTrue(text, text.contains("Health Care Professional"));
        assertTrue(text, text.contains("Name: Dr Bo Kim\nProfession: Dietitian\nPhone: 0113 111 1111"));
    }

    @Test
    public void callBackRequestIsConfirmedAndMailed() throws Exception {
        // Field 1 of this form is the phone field, the one request blanks and restores.
        Activity form = LaunchTest.open(LaunchTest.launch(), R.id.home_callback_btn);
        int[] fields = {R.id.name_field, R.id.phone_field, R.id.work_field, R.id.profession_field};
        String[] values = {"Cy Park", "020 7000 0000", "St Mary's Hospital", "Nurse"};
        request(form, fields, values).findViewById(R.id.alert_callback_cancel_btn).performClick();
        assertNull(shadowOf(form).getNextStartedActivity());

        form.setTheme(android.R.style.Theme_Material_Light);
        form.findViewById(R.id.ab_done_btn).performClick();
        // Here a single OK on the confirmation reaches the mail, with no subscribe dialog in
        // between.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_callback_ok_btn).performClick();
        String text = mail(form, "Call back request").getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("Name: Cy Park\nPhone: 020 7000 0000\nPlace of work: St Mary's Hospital\nProfession: Nurse"));
    }
}
