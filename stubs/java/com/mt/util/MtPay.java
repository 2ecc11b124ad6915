// Stand-in for the MtPay billing SDK: tells the operator from the SIM; no billing here, so every
// payment answers unpaid.
package com.mt.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mt.pay.PayCallBack;

public class MtPay {
    static final String TAG = "MtPay";
    private static Activity activity;

    public static void start(Activity started) {
        activity = started;
    }

    /** "lt" for China Unicom, "dx" for China Telecom, "yd" for China Mobile, "" for any other SIM. */
    public static String getPayType() {
        TelephonyManager telephony = (TelephonyManager) activity.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony.getSimOperator();
        switch (operator == null ? "" : operator) {
            case "46001": case "46006": case "46009":
                return "lt";
            case "46003": case "46005": case "46011":
                return "dx";
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "yd";
            default:
                return "";
        }
    }

    public static void pay(Activity payer, String payCode, String extraData, PayCallBack callBack) {
        Log.i(TAG, "pay code " + payCode + " extra " + extraData);
        callBack.onFail("unpaid");
    }
}
