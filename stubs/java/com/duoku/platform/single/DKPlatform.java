// Stand-in for the Baidu platform SDK (init, guest sign-in, ads, statistics, exit): no Baidu
// service here, so each call answers at once or logs under one tag.
package com.duoku.platform.single;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.duoku.platform.single.callback.IDKSDKCallBack;

import java.util.UUID;

public class DKPlatform {
    private static final String TAG = "DKPlatform";
    private static final DKPlatform INSTANCE = new DKPlatform();

    public static DKPlatform getInstance() {
        return INSTANCE;
    }

    public void invokeBDInitApplication(Application application) {
        Log.i(TAG, "application init " + application.getPackageName());
    }

    public void init(Activity activity, boolean flag, DKPlatformSettings.SdkMode mode, Object gameCategory,
            Object gameSettings, IDKSDKCallBack listener) {
        Log.i(TAG, "init " + mode);
        listener.onResponse("{\"function_code\":5001}");
    }

    /** Sign-in: no Baidu account here, so the player signs in as a new guest. */
    public void invokeBDInit(Activity activity, IDKSDKCallBack listener) {
        listener.onResponse("{\"function_code\":5002,\"bd_uid\":\"guest_" + UUID.randomUUID() + "\"}");
    }

    public void bdgameInit(Activity activity, IDKSDKCallBack listener) {
        Log.i(TAG, "ads init");
        listener.onResponse("{}");
    }

    public void bdgameExit(Activity activity, IDKSDKCallBack listener) {
        Log.i(TAG, "exit");
        listener.onResponse("{}");
    }

    public void resumeBaiduMobileStatistic(Context context) {
        Log.i(TAG, "statistic resume");
    }

    public void pauseBaiduMobileStatistic(Context context) {
        Log.i(TAG, "statistic pause");
    }
}
