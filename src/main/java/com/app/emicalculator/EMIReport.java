/*
 * Carries one calculation's display strings and pie percentages from the input screen to the
 * report screen as an intent extra.
 */
package com.app.emicalculator;

import java.io.Serializable;

@SuppressWarnings("serial")
public class EMIReport implements Serializable {
    public String Loan_Amount;
    public String Interest_Rate;
    public String Tenure;
    public String EMI;
    public String Total_Interest;
    public String Total_Payment;
    public float Loan_Percentage;
    public float Interest_Percentage;
}
