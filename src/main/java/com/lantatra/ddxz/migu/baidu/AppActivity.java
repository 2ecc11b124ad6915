/*
 * Runs the game's Cocos2d-x activity and connects it to several SDKs for startup, analytics, exit
 * and in-app purchases. onCreate sets the static instance, reads a server flag into ctrCanPay and
 * the operator type into operatorType, then starts DKPlatform. A purchase flows through s_buy,
 * s_buyRMB and order, then ends either in an immediate payBlackWhite result or in a message to
 * handler, which calls MtPay.pay or GameInterface.doBilling. The static fields buyId, payId, price
 * and orderId carry one purchase between these steps, so only one can be in progress at a time.
 * Result callbacks set buyId back to -1 to allow the next purchase.
 */
package com.lantatra.ddxz.migu.baidu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.lantatra.utils.CommunicationUtil;
import com.lantatra.utils.DataInfo;
import com.mt.pay.PayCallBack;
import com.mt.util.MtPay;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

import net.qy.sdk.OnInitListener;
import net.qy.sdk.SDkManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate and used by the static methods and SDK callbacks as their Context. It is
     * null until onCreate runs, which s_buy checks.
     */
    public static AppActivity instance;
    /**
     * Filled from MtPay.getPayType() in onCreate. order sends "lt" and "dx" to MtPay and every
     * other value to the SDkManager and GameInterface path.
     */
    public static String operatorType = "";

    /**
     * -1 means no purchase is pending. s_buy starts one only while this is negative, so a second
     * call before a result arrives is ignored.
     */
    public static int buyId = -1;
    /**
     * Index of the item being bought and the shared key into CodeName, MTCode, JDCode and Prices.
     * order and handler read it after s_buy sets it.
     */
    public static int payId = -1;
    /**
     * Price in fen, taken from Prices. s_buyRMB reports it in yuan by dividing by 100.0, so 2900
     * becomes 29.0.
     */
    public static int price = -1;
    /**
     * Built in s_buyRMB and passed to onChargeSuccess, so the success report matches the earlier
     * charge request.
     */
    public static String orderId = "";
    /**
     * One character of the server response. order refuses to pay when it is "2", and it stays "1"
     * when the response is too short.
     */
    public static String ctrCanPay = "1";

    /**
     * Both values go to DataInfo.requestServerRes and into the cpparam string built for each
     * payment.
     */
    private static final String APPID = "k5";
    private static final String APPKEY = "189";

    /**
     * Initializes DKPlatform in pay mode. Only a response whose JSON function_code is 5001 goes on
     * to initLogin and initAds; other codes do nothing, and parse errors are only printed.
     */
    public void initBDSDK() {
        IDKSDKCallBack initcompletelistener = new IDKSDKCallBack() {
            @Override
            public void onResponse(final String response) {
                Log.d("GameMainActivity", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int functionCode = jsonObject.getInt("function_code");
                    if (functionCode == 5001) {
                        initLogin();
                        initAds();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        DKPlatform.getInstance().init(this, true, DKPlatformSettings.SdkMode.SDK_PAY, null, null, initcompletelistener);
    }

    private IDKSDKCallBack loginlistener;

    /**
     * Registers loginlistener with invokeBDInit. The response is parsed and logged, and a missing
     * function_code or bd_uid key throws inside the try, so that exception is only printed.
     */
    private void initLogin() {
        loginlistener = new IDKSDKCallBack() {
            @Override
            public void onResponse(final String response) {
                try {
                    Log.d("GameMainActivity", "111bggameInit success");
                    JSONObject jsonObject = new JSONObject(response);
                    int functionCode = jsonObject.getInt("function_code");
                    String uid = jsonObject.getString("bd_uid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        DKPlatform.getInstance().invokeBDInit(this, loginlistener);
    }

    /**
     * Calls bdgameInit with a callback that only logs.
     */
    private void initAds() {
        DKPlatform.getInstance().bdgameInit(this, new IDKSDKCallBack() {
            @Override
            public void onResponse(final String response) {
                Log.d("GameMainActivity", "22bggameInit success");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must come before CommunicationUtil.init and the rest of onCreate, since those calls and
        // the later static methods read instance.
        instance = this;

        CommunicationUtil.init(instance);

        // Fills DataInfo.serverRes, which is read below to set ctrCanPay.
        DataInfo.requestServerRes(this, APPID, APPKEY);

        // Registers an anonymous analytics account keyed by the device ID.
        String deviceId = TalkingDataGA.getDeviceId(this);
        TDGAAccount mAccount = TDGAAccount.setAccount(deviceId);
        mAccount.setAccountType(TDGAAccount.AccountType.ANONYMOUS);

        // The listener ignores the result. order instead checks isSDKLoaded at payment time and
        // falls back to GameInterface when it is false.
        SDkManager.getInstance().initSDK(getApplication(), new OnInitListener() {

            @Override
            public void onInit(boolean success, Exception e) {
            }
        });

        // MtPay.start runs before getPayType, so the operator type is read from an already started
        // MtPay.
        MtPay.start(instance);
        operatorType = MtPay.getPayType();
        // ctrCanPay is the eighth character (index 7) of serverRes. For example, a response
        // "abcdefg2" gives "2", while any response of seven or fewer characters keeps "1".
        if (DataInfo.serverRes.length() <= 7) {
            ctrCanPay = "1";
        } else {
            ctrCanPay = DataInfo.serverRes.substring(7, 8);
            Log.i("ctrCanPay........", ctrCanPay);
        }
        //百度sdk支付初始化
        initBDSDK();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The config chooser below asks for 5 red, 6 green and 5 blue bits, no alpha, a 16-bit
        // depth buffer and an 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics and DKPlatform statistics sessions resume here and pause in onPause, so
        // the two methods must stay paired.
        TalkingDataGA.onResume(this);
        DKPlatform.getInstance().resumeBaiduMobileStatistic(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataGA.onPause(this);
        DKPlatform.getInstance().pauseBaiduMobileStatistic(this);
    }

    /**
     * Static and callable from any thread, but it needs instance to be set. On the UI thread it
     * first runs the DKPlatform exit flow; whatever that callback returns, it then opens the
     * GameInterface exit prompt, where confirming finishes the activity and cancelling shows a
     * toast.
     */
    public static void exitGame() {
        Log.i("xxxxxxxxxxxxxxxxxxxxxxxxx", "exitGame()");
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                DKPlatform.getInstance().bdgameExit(instance, new IDKSDKCallBack() {

                    @Override
                    public void onResponse(final String response) {

                        GameInterface.exit(instance, new GameInterface.GameExitCallback() {

                            @Override
                            public void onConfirmExit() {
                                instance.finish();
                            }

                            @Override
                            public void onCancelExit() {
                                Toast.makeText(instance, "取消退出", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                });
            }
        });
    }

    /**
     * Indexes 0 to 21 here must stay aligned with the keys of MTCode, JDCode and Prices. The
     * name goes into the charge request.
     */
    private static final Map<Integer, String> CodeName = new HashMap<Integer, String>() {
        {
            put(0, "50钻石");
            put(1, "188钻石");
            put(2, "388钻石");
            put(3, "复活");
            put(4, "新手礼包");
            put(5, "VIP特权");
            put(6, "获得全部奖励");
            put(7, "幸运宝箱");
            put(8, "通关宝箱");
            put(9, "进击宝箱");
            put(10, "经典宝箱");
            put(11, "小恶魔礼包");
            put(12, "道具礼包");
            put(13, "豪华礼包");
            put(14, "莱迪科技礼包");
            put(15, "朱古丽滑翔包");
            put(16, "一键满级");
            put(17, "天鹰礼包");
            put(18, "体力宝箱");
            put(19, "金币宝箱");
            put(20, "钻石宝箱");
            put(21, "体验礼包");
        }
    };

    /**
     * Builds orderId from the device ID, the current millis and idx joined by "_", for example
     * "<deviceId>_<millis>_3". It then reports a charge request with the item's name and its price
     * in yuan as CNY, labelled "短信".
     */
    public static void s_buyRMB(int idx) {
        orderId = TalkingDataGA.getDeviceId(instance) + "_" + System.currentTimeMillis() + "_" + idx;
        TDGAVirtualCurrency.onChargeRequest(orderId, CodeName.get(payId), price / 100.0f, "CNY", 1.0, "短信");
    }

    /**
     * Starts a purchase of item idx only when instance exists and no purchase is pending, setting
     * both buyId and payId to idx. Calls made while a purchase is pending return without any
     * message.
     */
    public void s_buy(int idx) {
        if (instance != null && buyId < 0) {
            buyId = idx;
            Log.i("AndroidLauncher", "s_buy == ");
            payId = idx;
            // idx must be a key of Prices (0 to 21). Any other value returns null, and unboxing
            // it throws here.
            price = Prices.get(payId);
            // Runs after payId and price are set, because s_buyRMB reads those statics rather
            // than its argument.
            s_buyRMB(payId);
            // order needs payId and price to be set already, since it and the handler read only
            // these statics.
            instance.order(instance);
        }
    }

    // MtPay计费代码
    private static final Map<Integer, String> MTCode = new HashMap<Integer, String>() {
        {
            // Codes sent to MtPay.pay. Each is the index plus one as a string, except that indexes
            // 9 and 10 map to "11" and "10".
            put(0, "1");
            put(1, "2");
            put(2, "3");
            put(3, "4");
            put(4, "5");
            put(5, "6");
            put(6, "7");
            put(7, "8");
            put(8, "9");
            put(9, "11");
            put(10, "10");

            put(11, "12"); // 小恶魔大礼包
            put(12, "13"); // 道具礼包
            put(13, "14"); // 豪华礼包
            put(14, "15"); // 莱迪科技礼包
            put(15, "16"); // 朱古丽滑翔包

            put(16, "17"); // 一键满级
            put(17, "18"); // 天鹰礼包

            put(18, "19"); // 体力宝箱
            put(19, "20"); // 金币宝箱
            put(20, "21"); // 钻石宝箱

            put(21, "22"); // 体验礼包
        }
    };

    // 基地SDK计费代码
    private static final Map<Integer, String> JDCode = new HashMap<Integer, String>() {
        {
            // Codes sent to GameInterface and to payBlackWhite as billingIndex. They are the
            // MTCode values padded to three digits, with the same swap at indexes 9 and 10.
            put(0, "001");
            put(1, "002");
            put(2, "003");
            put(3, "004");
            put(4, "005");
            put(5, "006");
            put(6, "007");
            put(7, "008");
            put(8, "009");
            put(9, "011");
            put(10, "010");

            put(11, "012");  // 小恶魔大礼包
            put(12, "013"); // 道具礼包
            put(13, "014"); // 豪华礼包
            put(14, "015"); // 莱迪科技礼包
            put(15, "016"); // 朱古丽滑翔包

            put(16, "017"); // 一键满级
            put(17, "018"); // 天鹰礼包

            put(18, "019"); // 体力宝箱
            put(19, "020"); // 金币宝箱
            put(20, "021"); // 钻石宝箱

            put(21, "022"); // 体验礼包
        }
    };

    // 价格，单位：分
    private static final Map<Integer, Integer> Prices = new HashMap<Integer, Integer>() {
        {
            // Index 21 is 10 fen (0.10 yuan), the lowest price here; index 0 is 500 fen (5.00
            // yuan).
            put(0, 500);
            put(1, 1500);
            put(2, 2900);
            put(3, 600);
            put(4, 1000);
            put(5, 2000);
            put(6, 2000);
            put(7, 2000);
            put(8, 2900);
            put(9, 2500);
            put(10, 2500);

            put(11, 2900); // 小恶魔礼包
            put(12, 2500); // 道具礼包
            put(13, 2900); // 豪华礼包
            put(14, 2900); // 莱迪科技礼包
            put(15, 2900); // 朱古丽滑翔包

            put(16, 2900);// 一键满级
            put(17, 2900);// 天鹰礼包

            put(18, 2900); // 体力宝箱
            put(19, 2900); // 金币宝箱
            put(20, 2900); // 钻石宝箱

            put(21, 10);
        }
    };

    /**
     * Chooses the payment channel for the item already stored in payId and price. A "2" in
     * ctrCanPay fails at once, and operators "lt" and "dx" go to MtPay through handler. Other
     * operators try payBlackWhite when SDkManager is loaded and otherwise fall back to
     * GameInterface through handler.
     */
    public void order(Context context) {
        Log.i("AndroidLauncher", "order");
        if (ctrCanPay.equals("2")) {
            // Resetting buyId lets s_buy accept the next purchase even though no payment was
            // started.
            buyId = -1;
            showTips("支付失败");
            return;
        }

        if (operatorType.equals("lt") || operatorType.equals("dx")) {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        } else {
            Log.i("AndroidLauncher", "order = 1");
            // Pads cpparam with "0" to at least 16 characters. With price 2900 the unpadded string
            // is 14 characters (2+2+1+3+1+4+1), so two zeros are appended; price 10 gives 12
            // characters and four zeros. A string of 16 or more characters is left untouched.
            String cpparam = "1|" + APPID + "|" + APPKEY + "|" + price + "|";
            int unpaddedLength = cpparam.length();
            for (int i = 0; i < 16 - unpaddedLength; ++i) {
                cpparam += "0";
            }
            Log.i("AndroidLauncher", "JDCode = " + JDCode.get(payId));
            Map<String, Object> payMap = new HashMap<String, Object>();
            payMap.put("tradeActivity", instance);
            payMap.put("billingIndex", JDCode.get(payId));
            payMap.put("cpparam", cpparam);
            payMap.put("propsType", "2");
            payMap.put("pipleId", "YOUR_PIPLE_ID");
            payMap.put("isUseableProgress", true);

            // Stays true when SDkManager is not loaded or payBlackWhite returns null, which sends
            // the purchase on to GameInterface.
            boolean isCustomPay = true;

            if (SDkManager.getInstance().isSDKLoaded()) {
                Log.i("AndroidLauncher", "order = 3");
                Map<String, String> result = SDkManager.getInstance().payBlackWhite(payMap);
                Log.i("AndroidLauncher", "order = 3.5 = " + result);
                if (null == result) {
                    Log.i("AndroidLauncher", "order = 4");
                } else if (!"0".equals(result.get("status"))) {
                    isCustomPay = false;
                    Log.i("AndroidLauncher", "order = 5");
                    buyId = -1;
                    showTips("支付失败");
                } else {
                    Log.i("AndroidLauncher", "order = 6");
                    isCustomPay = false;
                    buyId = -1;
                    TDGAVirtualCurrency.onChargeSuccess(orderId);
                    CommunicationUtil.interactionSuccess();
                    showTips("支付成功");
                }
            }

            if (isCustomPay) {
                Log.i("AndroidLauncher", "order = 7");
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Created without a Looper, so it runs on the thread that constructs the activity. Payments
     * start here after order posts message 0 or 1, and it reads payId and price as they are when
     * the message is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Same 16-character padding as in order(), rebuilt from the current price when the
            // message is handled.
            String cpparam = "1|" + APPID + "|" + APPKEY + "|" + price + "|";
            int unpaddedLength = cpparam.length();
            for (int i = 0; i < 16 - unpaddedLength; ++i) {
                cpparam += "0";
            }
            // Message 0 pays through MtPay with the MTCode entry; any other value goes to
            // GameInterface.doBilling with the JDCode entry.
            if (msg.what == 0) {
                try {
                    Log.i("AndroidLauncher", "handleMessage");
                    String mtCode = MTCode.get(payId);
                    Log.v("JiDiPay", "code is:" + mtCode);
                    // All three callbacks reset buyId, and only onSuccess reports orderId and
                    // notifies CommunicationUtil.
                    MtPay.pay(instance, mtCode, cpparam, new PayCallBack() {

                        @Override
                        public void onSuccess(String arg0) {
                            buyId = -1;
                            TDGAVirtualCurrency.onChargeSuccess(orderId);
                            CommunicationUtil.interactionSuccess();
                            Toast.makeText(instance, "支付成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFail(String arg0) {
                            buyId = -1;
                            Toast.makeText(instance, "支付失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(String arg0) {
                            buyId = -1;
                            Toast.makeText(instance, "支付取消", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    GameInterface.doBilling(instance, true, 2, JDCode.get(payId), cpparam,
                            new GameInterface.IPayCallback() {
                                @Override
                                public void onResult(int resultCode, String billingIndex, Object arg0) {
                                    // Any code other than 1 or 2 is shown as a cancel. All three
                                    // branches reset buyId, and only code 1 reports orderId.
                                    switch (resultCode) {
                                        case 1: // 成功
                                            buyId = -1;
                                            TDGAVirtualCurrency.onChargeSuccess(orderId);
                                            CommunicationUtil.interactionSuccess();
                                            Toast.makeText(instance, "支付成功", Toast.LENGTH_SHORT).show();
                                            break;
                                        case 2: // 失败
                                            buyId = -1;
                                            Toast.makeText(instance, "支付失败", Toast.LENGTH_SHORT).show();
                                            break;
                                        default:
                                            buyId = -1;
                                            Toast.makeText(instance, "支付取消", Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                }
                            }
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    static {
        // Loads the native cocos2dcpp library once, when the class is first loaded and before any
        // instance or onCreate runs.
        System.loadLibrary("cocos2dcpp");
    }

    /**
     * Posts the toast to the UI thread, so it can be called from SDK callbacks on other threads.
     * It uses the static instance as its Context.
     */
    public void showTips(String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
