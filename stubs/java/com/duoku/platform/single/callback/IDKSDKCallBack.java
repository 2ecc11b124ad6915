// Stand-in for the Baidu platform SDK's callback: receives the SDK's JSON answers.
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
    void onResponse(String response);
}
