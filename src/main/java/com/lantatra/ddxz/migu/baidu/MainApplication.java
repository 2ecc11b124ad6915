/*
 * Prepares the payment, platform and analytics SDKs at application start, before any activity: the
 * parent wrapper's onCreate runs first, then ControlCenter, DKPlatform and TalkingDataGA, in that
 * order.
 */
package com.lantatra.ddxz.migu.baidu;

import com.duoku.platform.single.DKPlatform;
import com.mt.util.ControlCenter;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unicom.shield.UnicomApplicationWrapper;

public class MainApplication extends UnicomApplicationWrapper {
    @Override
    public void onCreate() {
        super.onCreate();
        ControlCenter.init(this);
        DKPlatform.getInstance().invokeBDInitApplication(this);
        // 初始化数据分析SDK
        TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "百度-手助");
    }
}
