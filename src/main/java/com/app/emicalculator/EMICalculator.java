/*
 * Computes an equal monthly instalment once, in the constructor, from the principal, the annual
 * percentage rate and the number of months; the getters only return the stored results.
 */
package com.app.emicalculator;

public class EMICalculator {

    private double loan_amount;
    private double interest;
    private int month;
    private double emi;
    private double total_interest;
    private double total_payments;

    public EMICalculator(double loan_amount, double interest, int months) {
        this.loan_amount = loan_amount;
        this.interest = interest;
        this.month = months;
        doCalculation();
    }

    public void doCalculation() {
        // The annual percentage becomes a monthly fraction, so 12 becomes 0.01.
        double rate = interest / 12.0 / 100.0;
        // Example: P=100000, r=0.01, n=12 gives EMI ≈ 8884.88, total ≈ 106618.55 and interest ≈
        // 6618.55. With no interest the loan is split evenly over the months.
        emi = rate == 0 ? loan_amount / month : (loan_amount * rate * Math.pow((1 + rate), month)) / (Math.pow((1 + rate), month) - 1);
        total_payments = emi * month;
        total_interest = total_payments - loan_amount;
    }

    public double getEMI() {
        return emi;
    }

    public double getTotalInterest() {
        return total_interest;
    }

    public double getTotalPayment() {
        return total_payments;
    }

    /**
     * Principal share of the total paid: 100000 / 106618.55 gives about 93.79, and the interest
     * share is about 6.21.
     */
    public float getLoanPercentage() {
        return (float) (loan_amount / total_payments * 100);
    }

    public float getInterestPercentage() {
        return (float) (total_interest / total_payments * 100);
    }
}
