// Stand-in for the SDkManager billing SDK's init listener.
package net.qy.sdk;

public interface OnInitListener {
    void onInit(boolean success, Exception error);
}
