// Stand-in for TalkingData's charge reports: logs each request and success.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAVirtualCurrency {

    /**
     * Logged only, unlike TalkingData's SDK, which uploads each charge.
     */
    public static void onChargeRequest(String orderId, String item, double amount, String currency,
            double virtualAmount, String paymentType) {
        Log.i(TalkingDataGA.TAG, "charge request " + orderId + " " + item + " " + amount + " " + currency
                + " " + virtualAmount + " " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        Log.i(TalkingDataGA.TAG, "charge success " + orderId);
    }
}
