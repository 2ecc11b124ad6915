/*
 * Robolectric tests that start AppActivity against the stubbed SDKs and a local control server,
 * and check the outcome through static fields, toasts, dialogs and the log lines that the stubs
 * write. The static buyId and serverRes outlive each activity, so they are reset before every
 * test. launch stops any earlier server, starts a new one when an answer is given, sets the SIM
 * operator and runs the activity through setup. Payment tests either keep the stubs' unpaid
 * answers or replace one billing SDK with a Mockito mock inside try-with-resources, so that the
 * mock ends with its block.
 */
package com.lantatra.ddxz.migu.baidu;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.lantatra.utils.DataInfo;
import com.mt.pay.PayCallBack;
import com.mt.util.MtPay;
import com.sun.net.httpserver.HttpServer;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.qy.sdk.SDkManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.ControlServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Extra data expected with item 0; the routing test checks it verbatim in the MtPay,
     * SDkManager and GameInterface logs.
     */
    private static final String PADDED_500 = "1|k5|189|500|000";
    /**
     * Kept so that stopServer can close it; starting a second server on port 18080 without
     * stopping the first would fail to bind.
     */
    private HttpServer server;

    @Before
    public void noPurchaseNoAnswer() {
        // Both fields are static, so without this reset a purchase or an answer from an earlier
        // test would carry over; -1 is also the value buy expects once a purchase has ended.
        AppActivity.buyId = -1;
        DataInfo.serverRes = "";
    }

    @After
    public void stopServer() {
        if (server != null) {
            // stop(0) closes at once without waiting for open exchanges, which frees the port for
            // the next launch.
            server.stop(0);
            server = null;
        }
    }

    /** Starts the control server with answer (none if null) and the app on a SIM of operator sim. */
    private ActivityController<AppActivity> launch(String answer, String sim) throws Exception {
        // Stopping first lets one test launch several times, each time with a fresh answer or with
        // no server at all.
        stopServer();
        if (answer != null) {
            server = ControlServer.start(18080, answer);
        }
        // MtPay.getPayType in the stubs reads this code to choose lt, dx, yd or empty; for
        // example, 46001 gives lt.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(sim);
        // setup runs create, start, postCreate, resume and visible, so the assertions after launch
        // see everything that start-up did.
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * ShadowLog keeps every log line of the test; an empty prefix keeps all the lines of the tag.
     */
    private static List<String> logs(String tag, String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    /** Buys item idx, runs the UI thread and answers the toast shown. */
    private static String buy(AppActivity activity, int idx) {
        activity.s_buy(idx);
        // Runs whatever was posted to the main looper, so the result toast exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // A purchase that has ended, paid or not, must set buyId back to -1 so that the next
        // purchase is accepted.
        assertEquals(-1, AppActivity.buyId);
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<String> chargeSuccesses() {
        return logs("TalkingData", "charge success");
    }

    @Test
    public void startShowsTheGameWithPaySwitchOperatorAndBaidu() throws Exception {
        // The eighth character of the answer, '3' here, is expected to become ctrCanPay, and SIM
        // 46001 is expected to give operator lt.
        AppActivity activity = launch("abcdefg3xyz", "46001").get();
        assertTrue(activity.isResumed());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)
                instanceof Cocos2dxGLSurfaceView);
        assertEquals("3", AppActivity.ctrCanPay);
        assertEquals("lt", AppActivity.operatorType);
        // The init JSON that the DKPlatform stub answers is expected first, followed by two
        // bdgameInit lines, in this order.
        assertEquals(asList("{\"function_code\":5001}", "111bggameInit success", "22bggameInit success"),
                logs("GameMainActivity", ""));
    }

    @Test
    public void paySwitchNeedsEightCharactersAndTwoRefusesEveryPurchase() throws Exception {
        // With no server, serverRes stays "" from the reset and the switch is expected to fall
        // back to "1".
        launch(null, "46001");
        assertEquals("1", AppActivity.ctrCanPay);
        // Seven characters are one too few, so "1" is expected again.
        launch("1234567", "46001");
        assertEquals("1", AppActivity.ctrCanPay);
        // An eighth character of '2' must fail the purchase before any billing SDK runs, so MtPay
        // logs no pay line.
        AppActivity activity = launch("12345672", "46001").get();
        assertEquals("支付失败", buy(activity, 0));
        assertTrue(logs("MtPay", "pay").isEmpty());
    }

    @Test
    public void baiduInitOtherThan5001StartsNeitherLoginNorAds() throws Exception {
        AppActivity activity = launch(null, "").get();
        DKPlatform platform = mock(DKPlatform.class);
        // Inside this block getInstance returns the mock; closing the static mock restores the
        // stub afterwards.
        try (MockedStatic<DKPlatform> dk = mockStatic(DKPlatform.class)) {
            dk.when(DKPlatform::getInstance).thenReturn(platform);
            for (String response : new String[] {"{\"function_code\":5002}", "not json"}) {
                // Feeds each response to the sixth init argument, the callback: one carries
                // another code and one is not JSON.
                doAnswer(i -> {
                    i.<IDKSDKCallBack>getArgument(5).onResponse(response);
                    return null;
                }).when(platform).init(any(), anyBoolean(), any(), any(), any(), any());
                activity.initBDSDK();
            }
        }
        verify(platform, never()).invokeBDInit(any(), any());
        verify(platform, never()).bdgameInit(any(), any());
    }

    @Test
    public void onePurchaseAtATimeChargedWithOrderIdAndYuan() throws Exception {
        AppActivity activity = launch(null, "46001").get();
        // The second purchase starts while the first is still open, with no looper idle in
        // between, so buyId and orderId must keep the values of item 2.
        activity.s_buy(2);
        String order = AppActivity.orderId;
        activity.s_buy(0);
        assertEquals(2, AppActivity.buyId);
        assertEquals(order, AppActivity.orderId);
        // The order id must begin with the device id and '_' and end with "_2"; whatever lies
        // between is not checked.
        assertTrue(order.startsWith(TalkingDataGA.getDeviceId(activity) + "_") && order.endsWith("_2"));
        assertEquals(asList("charge request " + order + " 388钻石 29.0 CNY 1.0 短信"),
                logs("TalkingData", "charge request"));
    }

    @Test
    public void unicomAndTelecomPayThroughMtPayOthersThroughSdkManagerThenGameInterface() throws Exception {
        // Each SIM gets a fresh activity; 46001 and 46003 go to MtPay, 46000 to SDkManager, and
        // every stub answers unpaid.
        for (String sim : new String[] {"46001", "46003", "46000"}) {
            assertEquals("支付失败", buy(launch(null, sim).get(), 0));
        }
        assertEquals(asList("pay code 1 extra " + PADDED_500, "pay code 1 extra " + PADDED_500),
                logs("MtPay", "pay"));
        // The null answer from the SDkManager stub is expected to lead on to GameInterface with
        // the same index 001 and the same extra data.
        assertEquals(asList("payBlackWhite 001 " + PADDED_500), logs("SDkManager", ""));
        assertEquals(asList("billing index 001 extra " + PADDED_500), logs("GameInterface", ""));
        assertTrue(chargeSuccesses().isEmpty());
    }

    @Test
    public void mtPaySuccessTellsTheGameAndCancelDoesNot() throws Exception {
        // A one-element array lets the lambda, which may only capture an effectively final
        // variable, see the flag change.
        final boolean[] paid = {true};
        try (MockedStatic<MtPay> mt = mockStatic(MtPay.class)) {
            // Forcing lt routes the payment to MtPay even though the SIM operator is empty.
            mt.when(MtPay::getPayType).thenReturn("lt");
            mt.when(() -> MtPay.pay(any(), any(), any(), any())).thenAnswer(i -> {
                PayCallBack callBack = i.getArgument(3);
                if (paid[0]) {
                    callBack.onSuccess("");
                } else {
                    callBack.onCancel("");
                }
                return null;
            });
            AppActivity activity = launch(null, "").get();
            assertEquals("支付成功", buy(activity, 1));
            assertEquals(asList("charge success " + AppActivity.orderId), chargeSuccesses());
            paid[0] = false;
            assertEquals("支付取消", buy(activity, 1));
            // The cancel answers 支付取消 and must not add a second charge success.
            assertEquals(1, chargeSuccesses().size());
        }
    }

    @Test
    public void gameInterfaceResultOneTellsTheGameOtherCodesCancel() throws Exception {
        final int[] code = {1};
        try (MockedStatic<GameInterface> game = mockStatic(GameInterface.class)) {
            game.when(() -> GameInterface.doBilling(any(), anyBoolean(), anyInt(), any(), any(), any()))
                    .thenAnswer(i -> {
                        // Answers through the sixth argument, the callback, with the chosen code
                        // and the billing index that was passed in.
                        i.<GameInterface.IPayCallback>getArgument(5).onResult(code[0], i.getArgument(3), null);
                        return null;
                    });
            AppActivity activity = launch(null, "46000").get();
            assertEquals("支付成功", buy(activity, 5));
            assertEquals(asList("charge success " + AppActivity.orderId), chargeSuccesses());
            // Any code other than 1, here 3, is expected to give 支付取消, not 支付失败.
            code[0] = 3;
            assertEquals("支付取消", buy(activity, 5));
            assertEquals(1, chargeSuccesses().size());
        }
    }

    @Test
    public void sdkManagerStatusZeroIsPaidOtherStatusesFail() throws Exception {
        SDkManager manager = mock(SDkManager.class);
        // The static mock below makes getInstance return this instance during launch and during
        // the purchases.
        when(manager.isSDKLoaded()).thenReturn(true);
        try (MockedStatic<SDkManager> sdk = mockStatic(SDkManager.class)) {
            sdk.when(SDkManager::getInstance).thenReturn(manager);
            AppActivity activity = launch(null, "46000").get();
            // Stubbed after launch and before each buy; status "0" is expected to count as paid.
            when(manager.payBlackWhite(any())).thenReturn(Collections.singletonMap("status", "0"));
            assertEquals("支付成功", buy(activity, 3));
            assertEquals(asList("charge success " + AppActivity.orderId), chargeSuccesses());
            when(manager.payBlackWhite(any())).thenReturn(Collections.singletonMap("status", "1"));
            assertEquals("支付失败", buy(activity, 3));
            assertEquals(1, chargeSuccesses().size());
            // Once payBlackWhite returns a map, GameInterface must not be called, not even for
            // status "1".
            assertTrue(logs("GameInterface", "").isEmpty());
        }
    }

    @Test
    public void resumeAndPauseEachReachBothStatistics() throws Exception {
        // pause after setup must give exactly one resume and then one pause in both TalkingData
        // and the Baidu statistics.
        launch(null, "").pause();
        assertEquals(asList("session resume AppActivity", "session pause AppActivity"), logs("TalkingData", "session"));
        assertEquals(asList("statistic resume", "statistic pause"), logs("DKPlatform", "statistic"));
    }

    @Test
    public void exitPromptFinishesOnlyOnConfirm() throws Exception {
        AppActivity activity = launch(null, "").get();
        AppActivity.exitGame();
        // The GameInterface stub's negative button calls onCancelExit, which is expected to show
        // 取消退出 and leave the activity running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        AppActivity.exitGame();
        // The positive button calls onConfirmExit, which is expected to finish the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tipsFromAnotherThreadShowOnTheUiThread() throws Exception {
        final AppActivity activity = launch(null, "").get();
        Thread worker = new Thread(() -> activity.showTips("提示"));
        worker.start();
        worker.join();
        // A worker thread must not toast directly: no toast exists after join, and the toast
        // appears only once the main looper is idled.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提示", ShadowToast.getTextOfLatestToast());
    }
}
