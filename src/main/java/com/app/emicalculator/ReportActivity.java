/*
 * Shows the loan summary carried in an EMIReport intent extra, draws the principal and interest
 * shares as a pie chart, and lets the user email a picture of the screen. onCreate binds the
 * views, then loadValue fills them from the extra or closes the activity when the extra is
 * missing. Tapping the email button renders the parent layout into a bitmap, saves it as a JPEG on
 * external storage and hands it to a send chooser. A banner ad is loaded on creation and destroyed
 * with the activity.
 */
package com.app.emicalculator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.view.PieChart;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ReportActivity extends Activity {
    public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    private TextView loan_value, interest_value, tenure_value, emi_value,
            total_interest_value, total_payment_value, loan_percentage, interest_percentage;
    private LinearLayout parent;
    private Intent intent;
    private EMIReport report;
    /**
     * Same settings as the input screen, at most two fraction digits and no grouping, applied here
     * only to the two percentages.
     */
    private NumberFormat format = NumberFormat.getInstance();

    private ImageButton emailButton;
    private PieChart pie;
    private AdView adView;
    private LinearLayout ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_layout);
        format.setMaximumFractionDigits(2);
        format.setGroupingUsed(false);
        parent = (LinearLayout) findViewById(R.id.parent_view);
        pie = (PieChart) findViewById(R.id.pieChart);
        emailButton = (ImageButton) findViewById(R.id.action_email);
        loan_percentage = (TextView) findViewById(R.id.loan_percentage);
        interest_percentage = (TextView) findViewById(R.id.interest_percentage);
        loan_value = (TextView) findViewById(R.id.loan_value);
        interest_value = (TextView) findViewById(R.id.interest_value);
        tenure_value = (TextView) findViewById(R.id.tenure_value);
        emi_value = (TextView) findViewById(R.id.emi_value);
        total_interest_value = (TextView) findViewById(R.id.total_interest_value);
        total_payment_value = (TextView) findViewById(R.id.total_payment_value);
        emailButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                sendReport();
            }
        });
        // Values are loaded before the ad setup; when no report arrives, finish is requested but
        // the rest of onCreate still runs.
        loadValue();

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        ad_layout = (LinearLayout) findViewById(R.id.adlayout);
        ad_layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Draws the background first and the view on top of it; without a background the canvas is
     * filled white so the JPEG gets an opaque backdrop. Bitmap.createBitmap throws on a zero width
     * or height, so the view must already be laid out.
     */
    public Bitmap getBitmapFromView(View view, int totalWidth, int totalHeight) {
        Log.e("Report W x H", totalWidth + " " + totalHeight);
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Uses the current on-screen size of parent, so the image matches what is displayed; each send
     * overwrites EMIReport.jpg in the external storage root.
     */
    private void sendReport() {
        Bitmap bitmap = getBitmapFromView(parent, parent.getWidth(), parent.getHeight());
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            try {
                File file = new File(root, "EMIReport.jpg");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                // The stream is flushed and closed before the intent starts, so the receiving app
                // reads a complete file.
                out.flush();
                out.close();
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "EMI Details");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "This is the EMI Report for your Loan.Please find the attachment.");
                emailIntent.setType("image/jpeg");
                // The attachment is a file URI to the saved image, and the chooser lets the user
                // pick the sending app.
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(emailIntent, "Send via E-Mail"));
            } catch (Exception e) {
                e.printStackTrace();
                showToast("Error in Sending Report.");
            }
        } else {
            showToast("No SD Card Found.");
        }
    }

    private String getFormattedNumber(double value) {
        return format.format(value);
    }

    private void loadValue() {
        intent = getIntent();
        // The key must match the one EMIActivity uses when it starts this screen.
        report = (EMIReport) intent.getSerializableExtra("EMIReport");
        if (report != null) {
            loan_value.setText(report.Loan_Amount);
            interest_value.setText(report.Interest_Rate);
            tenure_value.setText(report.Tenure);
            emi_value.setText(report.EMI);
            total_interest_value.setText(report.Total_Interest);
            total_payment_value.setText(report.Total_Payment);
            // For example, 93.7923 is shown as 93.79 %.
            loan_percentage.setText(getFormattedNumber(report.Loan_Percentage) + " %");
            interest_percentage.setText(getFormattedNumber(report.Interest_Percentage) + " %");
            drawGraph();
        } else {
            showToast("Sorry!!! No Report Found");
            finish();
        }
    }

    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
                View view = LayoutInflater.from(ReportActivity.this).inflate(R.layout.toast_custom, null);
                TextView text = (TextView) view.findViewById(R.id.icon_text);
                text.setText(msg);
                toast.setView(view);
                toast.show();
            }
        });
    }

    /**
     * Passes the loan share first and the interest share second, both read from the report.
     */
    private void drawGraph() {
        try {
            ArrayList<Float> alPercentage = new ArrayList<Float>();
            alPercentage.add(report.Loan_Percentage);
            alPercentage.add(report.Interest_Percentage);
            pie.setAdapter(alPercentage);
            pie.setOnSelectedListener(new PieChart.OnSelectedLisenter() {
                @Override
                public void onSelected(int iSelectedIndex) {
                }
            });
        } catch (Exception e) {
            // An exception whose message is NOT_EQUAL_TO_100 is logged, and any other exception is
            // dropped without logging.
            if (e.getMessage().equals("NOT_EQUAL_TO_100")) {
                Log.e("EMI Log", "percentage is not equal to 100");
            }
        }

    }

    /**
     * Destroying the AdView together with the activity releases its resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }
}
