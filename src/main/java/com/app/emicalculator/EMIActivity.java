/*
 * Collects a loan amount, an annual interest rate and a tenure, validates them, and shows the
 * monthly instalment, total interest and total payment worked out by EMICalculator. Each
 * successful calculation also fills a fresh EMIReport, which the send button passes to
 * ReportActivity as a serializable extra. report stays null until a calculation succeeds and is
 * cleared again by reset, so the button opens the report screen only after a calculation. The year
 * and month buttons set mode, which decides how the typed tenure is turned into months. Creation
 * also loads a banner ad and reads the advertising ID on a background thread, and the ad view is
 * destroyed with the activity.
 */
package com.app.emicalculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.text.NumberFormat;

public class EMIActivity extends Activity {
    public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    /**
     * Background colours for the tenure unit buttons: the selected one gets MODE_ACTIVE and the
     * other gets MODE_INACTIVE.
     */
    private static final int MODE_INACTIVE = 0x50505050;
    private static final int MODE_ACTIVE = 0xff800000;

    /**
     * Values of mode; getNumberOfMonths multiplies the tenure by 12 only in MODE_YEAR.
     */
    private static final int MODE_YEAR = 0;
    private static final int MODE_MONTH = 1;
    private EditText amount_field, interest_field, tenure_field;
    private TextView monthly_payment_field, total_interest_field, total_payment_field;
    private EMICalculator calculator;
    /**
     * Shared by getFormattedNumber; onCreate limits it to two fraction digits with no grouping, so
     * 8884.8834 shows as 8884.88 and 106618.55 has no thousands separator.
     */
    private NumberFormat format = NumberFormat.getInstance();
    private Button clearButton, calculateButton, year_btn, month_btn;
    private ImageButton sendButton;
    /**
     * Latest result, or null before the first calculation and after reset; the send button checks
     * it before starting the report screen.
     */
    private EMIReport report;
    private int mode;
    private AdView adView;
    private LinearLayout ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emi_layout);
        format.setMaximumFractionDigits(2);
        format.setGroupingUsed(false);
        amount_field = (EditText) findViewById(R.id.amount_field);
        interest_field = (EditText) findViewById(R.id.interest_field);
        tenure_field = (EditText) findViewById(R.id.tenure_field);
        month_btn = (Button) findViewById(R.id.month_btn);
        month_btn.setOnClickListener(onModeClick);
        year_btn = (Button) findViewById(R.id.year_btn);
        year_btn.setOnClickListener(onModeClick);
        monthly_payment_field = (TextView) findViewById(R.id.monthly_payment_field);
        total_interest_field = (TextView) findViewById(R.id.total_interest_field);
        total_payment_field = (TextView) findViewById(R.id.total_payment_field);
        clearButton = (Button) findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(onReset);
        calculateButton = (Button) findViewById(R.id.calculate_btn);
        calculateButton.setOnClickListener(onCalculate);
        sendButton = (ImageButton) findViewById(R.id.action_send);
        sendButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (report == null) {
                    showToast("Calculate Your EMI First");
                } else {
                    Intent intent = new Intent(EMIActivity.this, ReportActivity.class);
                    intent.putExtra("EMIReport", report);
                    startActivity(intent);
                }
            }
        });
        // Tenure starts in years; resetField then empties the inputs and puts placeholders in the
        // result labels.
        mode = MODE_YEAR;
        resetField();

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        ad_layout = (LinearLayout) findViewById(R.id.adlayout);
        ad_layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        getAdIDThread(EMIActivity.this);
    }


    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread, so the
     * lookup gets its own thread; any failure is caught and its stack trace printed.
     */
    private void getAdIDThread(final Context mContext) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo;
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    adInfo.getId();
                    adInfo.isLimitAdTrackingEnabled();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Checks the three fields in order and reports only the first invalid one; on success it
     * computes the results, shows them and replaces report. Inputs are trimmed first, so
     * surrounding spaces do not fail validation.
     */
    private OnClickListener onCalculate = new OnClickListener() {
        public void onClick(View v) {
            String loan_data = amount_field.getText().toString().trim();
            String interest_data = interest_field.getText().toString().trim();
            String tenure_data = tenure_field.getText().toString().trim();
            if (!isValidData(loan_data)) {
                showToast(getString(R.string.validation_loan_amount));
            } else if (!isValidData(interest_data)) {
                showToast(getString(R.string.validation_interest_rate));
            } else if (!isValidNumber(tenure_data) || Integer.parseInt(tenure_data) == 0) {
                showToast(getString(R.string.validation_tenure));
            } else {
                // A leading minus passes the int check, so it is stripped before use: -5 becomes
                // 5, and the report stores it that way too.
                if (tenure_data.contains("-")) {
                    tenure_data = tenure_data.replace("-", "");
                }
                double loanAmount = Double.parseDouble(loan_data);
                double interest = Double.parseDouble(interest_data);
                int months = getNumberOfMonths(Integer.parseInt(tenure_data));
                calculator = new EMICalculator(loanAmount, interest, months);
                String EMI = getFormattedNumber(calculator.getEMI());
                String Total_Interest = getFormattedNumber(calculator.getTotalInterest());
                String Total_Payment = getFormattedNumber(calculator.getTotalPayment());
                monthly_payment_field.setText(EMI);
                total_interest_field.setText(Total_Interest);
                total_payment_field.setText(Total_Payment);
                report = new EMIReport();
                // The report keeps the inputs as typed and the results as formatted, so the report
                // screen shows the same strings without recalculating.
                report.Loan_Amount = loan_data;
                report.Interest_Rate = interest_data + "%";
                String s = (mode == MODE_YEAR) ? " Year" : " Month";
                report.Tenure = tenure_data + s;
                report.EMI = EMI;
                report.Total_Interest = Total_Interest;
                report.Total_Payment = Total_Payment;
                // The percentages stay numeric because the report screen feeds them to the pie
                // chart.
                report.Loan_Percentage = calculator.getLoanPercentage();
                report.Interest_Percentage = calculator.getInterestPercentage();
            }
        }
    };
    private OnClickListener onReset = new OnClickListener() {
        public void onClick(View v) {
            resetField();
        }
    };

    /**
     * Both unit buttons share this listener and are told apart by view id; the chosen mode affects
     * only the next calculation, not results already shown.
     */
    private OnClickListener onModeClick = new OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.year_btn) {
                mode = MODE_YEAR;
                year_btn.setBackgroundColor(MODE_ACTIVE);
                month_btn.setBackgroundColor(MODE_INACTIVE);
            } else if (v.getId() == R.id.month_btn) {
                mode = MODE_MONTH;
                month_btn.setBackgroundColor(MODE_ACTIVE);
                year_btn.setBackgroundColor(MODE_INACTIVE);
            }
        }
    };

    private String getFormattedNumber(double value) {
        return format.format(value);
    }

    /**
     * Posts to the UI thread so it can be called from any thread, and shows the message in the
     * custom toast layout instead of the default toast view.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
                View view = LayoutInflater.from(EMIActivity.this).inflate(R.layout.toast_custom, null);
                TextView text = (TextView) view.findViewById(R.id.icon_text);
                text.setText(msg);
                toast.setView(view);
                toast.show();
            }
        });
    }

    /**
     * Converts the tenure to months according to mode: 3 in year mode gives 36, and 3 in month
     * mode stays 3.
     */
    private int getNumberOfMonths(int data) {
        int month = 0;
        if (mode == MODE_MONTH) {
            month = data;
        } else if (mode == MODE_YEAR) {
            month = data * 12;
        }
        return month;
    }

    /**
     * True when the text parses as a double; an empty field throws and so counts as invalid, with
     * the stack trace printed.
     */
    private boolean isValidData(String data) {
        boolean isValid = true;
        try {
            Double.parseDouble(data);
        } catch (Exception e) {
            e.printStackTrace();
            isValid = false;
        }
        return isValid;
    }

    /**
     * The same check for whole numbers through Integer.parseInt, so values outside the int range
     * also count as invalid.
     */
    private boolean isValidNumber(String data) {
        boolean isValid = true;
        try {
            Integer.parseInt(data);
        } catch (Exception e) {
            e.printStackTrace();
            isValid = false;
        }
        return isValid;
    }

    /**
     * Nulling report makes the send button refuse until the next calculation; the result labels
     * show ? as a placeholder.
     */
    private void resetField() {
        report = null;
        amount_field.setText("");
        interest_field.setText("");
        tenure_field.setText("");
        monthly_payment_field.setText("?");
        total_interest_field.setText("?");
        total_payment_field.setText("?");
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
