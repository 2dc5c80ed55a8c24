/*
 * Tests ReportActivity as EMIActivity launches it. open runs the 100000, 12%, 1-year calculation,
 * clicks send and builds the report from that very intent. The checks cover the text fields, the
 * pie drawn into a bitmap, touches on the pie, sharing the report image by e-mail, and what
 * happens with no report.
 */
package com.app.emicalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.TextView;

import com.app.view.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private ReportActivity open() {
        EMIActivity emi = Robolectric.buildActivity(EMIActivity.class).setup().get();
        EMIActivityTest.calculate(emi, "100000", "12", "1");
        emi.findViewById(R.id.action_send).performClick();
        // Passing the started intent unchanged means the report sees exactly the extras
        // EMIActivity sends.
        return Robolectric.buildActivity(ReportActivity.class, shadowOf(emi).getNextStartedActivity()).setup().get();
    }

    private String text(ReportActivity report, int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheReportAndATwoSliceChart() {
        ReportActivity report = open();
        // Percentages read with a space before the sign; the interest rate has none.
        assertEquals("100000|12%|1 Year|8884.88|6618.55|106618.55|93.79 %|6.21 %",
                text(report, R.id.loan_value) + "|" + text(report, R.id.interest_value) + "|"
                        + text(report, R.id.tenure_value) + "|" + text(report, R.id.emi_value) + "|"
                        + text(report, R.id.total_interest_value) + "|" + text(report, R.id.total_payment_value) + "|"
                        + text(report, R.id.loan_percentage) + "|" + text(report, R.id.interest_percentage));
        PieChart pie = report.findViewById(R.id.pieChart);
        // Needs the layout to have given the pie a non-zero size, since createBitmap throws
        // otherwise.
        Bitmap bitmap = Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888);
        pie.draw(new Canvas(bitmap));
        // Points a tenth of the height below and above centre, at three-quarters width. On a
        // square view they lie about 21.8 degrees either side of three o'clock. So the lower point
        // falls in the loan slice (0 to 337.64 degrees) and the upper one in the last 22.36
        // degrees.
        int x = pie.getWidth() * 3 / 4, y = pie.getHeight() / 2, dy = pie.getHeight() / 10;
        assertEquals(0xff, Color.alpha(bitmap.getPixel(x, y + dy)));
        assertEquals(0xff, Color.alpha(bitmap.getPixel(x, y - dy)));
        // Both points opaque means both are inside the circle; differing colours means two slices.
        assertNotEquals(bitmap.getPixel(x, y + dy), bitmap.getPixel(x, y - dy));
    }

    @Test
    public void withoutAReportItSaysSoAndCloses() {
        // An intent without the EMIReport extra.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent()).setup().get();
        assertEquals("Sorry!!! No Report Found", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }

    @Test
    public void emailWritesTheReportImageAndOpensTheChooser() throws Exception {
        ReportActivity report = open();
        report.findViewById(R.id.action_email).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "EMIReport.jpg");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the header, giving the type and size without decoding
        // pixels.
        BitmapFactory.decodeStream(new FileInputStream(file), null, options);
        assertEquals("image/jpeg", options.outMimeType);
        // Matching heights shows the image covers the whole parent_view.
        assertEquals(report.findViewById(R.id.parent_view).getHeight(), options.outHeight);
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send via E-Mail", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + "|image/jpeg|EMI Details", send.getAction() + "|" + send.getType() + "|"
                + send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("This is the EMI Report for your Loan.Please find the attachment.",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The attachment is the same file, passed as a file URI.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aTouchOnASliceSelectsItsIndex() {
        PieChart pie = open().findViewById(R.id.pieChart);
        ArrayList<Integer> selected = new ArrayList<Integer>();
        pie.setOnSelectedListener(selected::add);
        int x = pie.getWidth() * 3 / 4, y = pie.getHeight() / 2, dy = pie.getHeight() / 10;
        // These are the same points as in the drawing test, so this checks that touch angles agree
        // with drawn angles.
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y + dy, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y - dy, 0));
        assertEquals(Arrays.asList(0, 1), selected);
    }

    @Test
    public void chartRefusesSharesThatDoNotAddUpTo100() {
        PieChart pie = open().findViewById(R.id.pieChart);
        // 50 + 40 = 90 misses 100, and the throw comes before the chart stores the list.
        Exception e = assertThrows(Exception.class, () -> pie.setAdapter(new ArrayList<Float>(Arrays.asList(50f, 40f))));
        assertEquals("NOT_EQUAL_TO_100", e.getMessage());
    }
}
