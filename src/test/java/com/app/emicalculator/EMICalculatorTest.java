/*
 * Checks EMICalculator's figures directly, without Android: the 100000-at-12% example and a
 * zero-rate loan.
 */
package com.app.emicalculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EMICalculatorTest {
    @Test
    public void formulaGivesTheCommentedExample() {
        EMICalculator calculator = new EMICalculator(100000, 12, 12);
        assertEquals(8884.88, calculator.getEMI(), 0.005);
        assertEquals(106618.55, calculator.getTotalPayment(), 0.005);
        assertEquals(6618.55, calculator.getTotalInterest(), 0.005);
        // The loan share is 100000 / 106618.55 = 93.79%, and the interest share is the rest.
        assertEquals(93.79, calculator.getLoanPercentage(), 0.005);
        assertEquals(6.21, calculator.getInterestPercentage(), 0.005);
    }

    @Test
    public void zeroInterestSplitsTheLoanEvenly() {
        // At a zero rate the EMI is exactly 1200 / 12, so these compare with no tolerance.
        EMICalculator calculator = new EMICalculator(1200, 0, 12);
        assertEquals(100, calculator.getEMI(), 0);
        assertEquals(0, calculator.getTotalInterest(), 0);
        assertEquals(100, calculator.getLoanPercentage(), 0);
    }
}
