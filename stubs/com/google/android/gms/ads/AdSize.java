// Stand-in for the Google Mobile Ads SDK's AdSize: only the BANNER constant that the app names.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Carries no size here; the SDK's BANNER is 320 by 50 dp.
     */
    public static final AdSize BANNER = new AdSize();
}
