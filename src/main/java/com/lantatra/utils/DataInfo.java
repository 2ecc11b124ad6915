/*
 * Fetches one text answer from the server named by the manifest meta-data control_server_url and
 * keeps it in the static serverRes for other code to read. requestServerRes builds the URL, hands
 * the HTTP read to a worker thread and waits for it, so callers should read serverRes only after
 * the call returns.
 */
package com.lantatra.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** The answer of the maker's control server, whose URL is the manifest's control_server_url. */
public class DataInfo {

    /**
     * Starts empty, so readers see "" until a read succeeds; the field is not volatile, and the
     * caller sees the worker's write through the join below.
     */
    public static String serverRes = "";

    /**
     * Asks the control server and keeps its answer in serverRes. Returns once the answer or a
     * failure is in; the request runs on a thread of its own, since Android forbids network on the
     * UI thread. On failure serverRes stays as it was.
     */
    public static void requestServerRes(Context context, String appId, String appKey) {
        try {
            // A missing package entry or absent meta-data makes this throw into the outer catch,
            // and then no request is made.
            String server = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("control_server_url");
            final String url = server + "?appId=" + URLEncoder.encode(appId, "UTF-8")
                    + "&appKey=" + URLEncoder.encode(appKey, "UTF-8");
            Thread request = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        // A silent server keeps the caller waiting up to 3 s to connect and up to
                        // 3 s for each read that gets no data.
                        connection.setConnectTimeout(3000);
                        connection.setReadTimeout(3000);
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream answer = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            answer.write(buffer, 0, n);
                        }
                        in.close();
                        // Set only after the whole body has been read, so a timeout partway
                        // through leaves the earlier value, not a partial one.
                        serverRes = answer.toString("UTF-8");
                    } catch (Exception e) {
                        Log.w("DataInfo", "control server not reached: " + e);
                    }
                }
            });
            request.start();
            // If the waiting caller is interrupted, this throws into the outer catch, but the
            // worker keeps running and may still set serverRes afterwards.
            request.join();
        } catch (Exception e) {
            Log.w("DataInfo", "control server not asked: " + e);
        }
    }
}
