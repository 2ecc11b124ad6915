/*
 * Forwards a successful purchase from Java to the game's native code, calling it on the GL thread
 * of the activity that init stored.
 */
package com.lantatra.utils;

import org.cocos2dx.lib.Cocos2dxActivity;

/** Tells the game's native code about the platform's results, on the game's GL thread. */
public class CommunicationUtil {

    private static Cocos2dxActivity activity;

    public static void init(Cocos2dxActivity gameActivity) {
        activity = gameActivity;
    }

    // 通知游戏：当前的购买已成功
    public static void interactionSuccess() {
        // Needs init first: while activity is still null, this line throws NullPointerException.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeInteractionSuccess();
            }
        });
    }

    private static native void nativeInteractionSuccess();
}
