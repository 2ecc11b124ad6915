// Stand-in for the SDkManager billing SDK: it has no black/white list here, so payBlackWhite
// answers null and the caller falls back to its own billing.
package net.qy.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class SDkManager {
    private static final SDkManager INSTANCE = new SDkManager();
    private boolean loaded;

    public static SDkManager getInstance() {
        return INSTANCE;
    }

    public void initSDK(Context context, OnInitListener listener) {
        loaded = true;
        listener.onInit(true, null);
    }

    public boolean isSDKLoaded() {
        return loaded;
    }

    public Map<String, String> payBlackWhite(Map<String, Object> payMap) {
        Log.i("SDkManager", "payBlackWhite " + payMap.get("billingIndex") + " " + payMap.get("cpparam"));
        return null;
    }
}
