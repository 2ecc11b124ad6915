// Stand-in for the Baidu platform SDK's settings: the SDK mode AppActivity asks for.
package com.duoku.platform.single;

public class DKPlatformSettings {

    public enum SdkMode { SDK_PAY }
}
