// Stand-in for the MtPay billing SDK's control center: logs its init.
package com.mt.util;

import android.content.Context;
import android.util.Log;

public class ControlCenter {

    public static void init(Context context) {
        Log.i(MtPay.TAG, "control center init " + context.getPackageName());
    }
}
