/*
 * Drives EMIActivity under Robolectric through its own views. calculate types the three fields and
 * clicks the button, and screen joins six field texts with bars so one assertion covers the whole
 * form. send clicks the send action and reads the EMIReport extra of the activity it started.
 */
package com.app.emicalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EMIActivityTest {
    /**
     * JUnit builds a new instance per test, so each test gets a fresh, fully set-up activity and
     * no state carries over.
     */
    private final EMIActivity activity = Robolectric.buildActivity(EMIActivity.class).setup().get();

    /**
     * Package-visible so ReportActivityTest can reach a report the same way.
     */
    static void calculate(EMIActivity activity, String amount, String interest, String tenure) {
        ((TextView) activity.findViewById(R.id.amount_field)).setText(amount);
        ((TextView) activity.findViewById(R.id.interest_field)).setText(interest);
        ((TextView) activity.findViewById(R.id.tenure_field)).setText(tenure);
        activity.findViewById(R.id.calculate_btn).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String screen() {
        return text(R.id.amount_field) + "|" + text(R.id.interest_field) + "|" + text(R.id.tenure_field) + "|"
                + text(R.id.monthly_payment_field) + "|" + text(R.id.total_interest_field) + "|"
                + text(R.id.total_payment_field);
    }

    /**
     * Assumes the button's background is a ColorDrawable; any other kind throws
     * ClassCastException.
     */
    private int color(int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private String toast() {
        // Reads the text from the toast's own view, so it works only for toasts built on a layout
        // holding icon_text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.icon_text)).getText().toString();
    }

    /**
     * getNextStartedActivity hands each started intent out once, so null here means this click
     * started nothing.
     */
    private EMIReport send() {
        activity.findViewById(R.id.action_send).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : (EMIReport) intent.getSerializableExtra("EMIReport");
    }

    @Test
    public void startsEmptyInYearsWithTheBanner() {
        // Result fields read ? until a calculation succeeds.
        assertEquals("|||?|?|?", screen());
        assertEquals(0xff800000, color(R.id.year_btn));
        assertEquals(0x50505050, color(R.id.month_btn));
        assertTrue(((ViewGroup) activity.findViewById(R.id.adlayout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void calculatesInYears() {
        calculate(activity, "100000", "12", "1");
        // 12% a year on 100000 over 12 months: the total payment of 106618.55 is twelve EMIs, and
        // the total interest is that minus the 100000 loan.
        assertEquals("100000|12|1|8884.88|6618.55|106618.55", screen());
    }

    @Test
    public void eachBadFieldShowsItsToastInFieldOrderAndKeepsTheResults() {
        calculate(activity, "100000", "12", "1");
        // With several bad fields at once, only the first in field order is reported, here the
        // empty amount.
        calculate(activity, "", "x", "2.5");
        assertEquals(activity.getString(R.string.validation_loan_amount), toast());
        // 1e5 passes as an amount, so the next bad field, the interest, is reported.
        calculate(activity, "1e5", "x", "2.5");
        assertEquals(activity.getString(R.string.validation_interest_rate), toast());
        calculate(activity, "1e5", "12", "0");
        assertEquals(activity.getString(R.string.validation_tenure), toast());
        calculate(activity, "1e5", "12", "2.5");
        assertEquals(activity.getString(R.string.validation_tenure), toast());
        // The fields keep the last typed text, while the results and the report stay those of the
        // last valid calculation.
        assertEquals("1e5|12|2.5|8884.88|6618.55|106618.55", screen());
        assertEquals("1 Year", send().Tenure);
    }

    @Test
    public void monthsSwitchTheUnitAndColours() {
        activity.findViewById(R.id.month_btn).performClick();
        assertEquals(0xff800000, color(R.id.month_btn));
        assertEquals(0x50505050, color(R.id.year_btn));
        // Twelve months gives the same EMI as one year.
        calculate(activity, "100000", "12", "12");
        assertEquals("8884.88", text(R.id.monthly_payment_field));
        activity.findViewById(R.id.year_btn).performClick();
        assertEquals(0xff800000, color(R.id.year_btn));
        assertEquals(0x50505050, color(R.id.month_btn));
    }

    @Test
    public void reportTakesTheUnsignedTenureAndTheUnitAtCalculationTime() {
        activity.findViewById(R.id.month_btn).performClick();
        // A negative tenure is accepted, and the report drops its sign.
        calculate(activity, "100000", "12", "-5");
        // Switching back to years after the calculation leaves the report's unit as Month.
        activity.findViewById(R.id.year_btn).performClick();
        assertEquals("5 Month", send().Tenure);
    }

    @Test
    public void clearEmptiesTheFieldsAndForgetsTheReport() {
        calculate(activity, "100000", "12", "1");
        activity.findViewById(R.id.clear_btn).performClick();
        assertEquals("|||?|?|?", screen());
        assertNull(send());
        assertEquals("Calculate Your EMI First", toast());
    }

    @Test
    public void sendOpensTheReportOnlyAfterACalculation() {
        assertNull(send());
        assertEquals("Calculate Your EMI First", toast());
        calculate(activity, "100000", "12", "1");
        activity.findViewById(R.id.action_send).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("8884.88", ((EMIReport) intent.getSerializableExtra("EMIReport")).EMI);
    }
}
