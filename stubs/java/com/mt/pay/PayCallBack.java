// Stand-in for the MtPay billing SDK's pay result callback.
package com.mt.pay;

public interface PayCallBack {
    void onSuccess(String result);

    void onFail(String result);

    void onCancel(String result);
}
