/*
 * Downloads an XML update file from updateUrl + xmlName, takes the versionCode, versionName and
 * apkName elements from it, and compares that code with the installed versionCode of packageName.
 * Callers set updateUrl, xmlName and packageName before isConfigLoaded. needsUpdate and
 * saveUpdateInfo read the parsed fields, so they belong after it. The download runs on its own
 * thread, but isConfigLoaded joins it, so the caller still blocks until the timeouts expire.
 */
package com.example.multi;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Xml;

import com.example.update.UpdateConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the update file updateUrl + xmlName (versionCode, versionName, apkName) and compares it
 * with the installed version.
 */
public class UpdateChecker {
    /**
     * Static, so the value the parse writes through any instance is shared by all of them.
     */
    public static String apkName;
    public String xmlName;
    public String packageName;
    public String updateUrl;

    private final Context context;
    private int versionCode;
    private String versionName;
    private String errorMessage;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    /** Fetches and parses the file on a worker thread (no network on the main thread) and waits. */
    public boolean isConfigLoaded() {
        // A one-element array lets the anonymous thread hand back a result, since it cannot assign
        // a local; join makes that write visible here.
        final boolean[] ok = new boolean[1];
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(updateUrl + xmlName).openConnection();
                    // Each phase fails after 5000 ms, which bounds how long the joined caller
                    // waits.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    InputStream in = conn.getInputStream();
                    try {
                        XmlPullParser p = Xml.newPullParser();
                        p.setInput(in, "utf-8");
                        // Only start tags are handled; nextText reads the element's text. Unknown
                        // elements are skipped, and a missing one leaves its field unchanged.
                        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                            if (e != XmlPullParser.START_TAG) continue;
                            String tag = p.getName();
                            // Non-numeric text throws here; the catch below leaves ok false.
                            if ("versionCode".equals(tag)) versionCode = Integer.parseInt(p.nextText().trim());
                            else if ("versionName".equals(tag)) versionName = p.nextText().trim();
                            else if ("apkName".equals(tag)) apkName = p.nextText().trim();
                        }
                    } finally {
                        in.close();
                    }
                    // Reached only when the whole document parsed without an exception.
                    ok[0] = true;
                } catch (Exception e) {
                    // ok stays false
                }
            }
        };
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            // An interrupted wait returns false without setting errorMessage.
            return false;
        }
        if (!ok[0])
            errorMessage = "无法读取更新文件：" + updateUrl + xmlName;
        return ok[0];
    }

    public boolean needsUpdate() {
        try {
            // With parsed 12 and installed 11 this returns true; with equal codes, or an unknown
            // package, it returns false.
            return versionCode > context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return false;
        }
    }

    public void saveUpdateInfo() {
        // The file name comes from UpdateConfig.channel; apply writes in the background.
        context.getSharedPreferences(UpdateConfig.channel, Context.MODE_PRIVATE).edit()
                .putInt("versionCode", versionCode)
                .putString("versionName", versionName)
                .putString("apkName", apkName)
                .apply();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * With cancelable false only the OK button, which has no listener, closes it.
     */
    public void showErrorDialog(String message, boolean cancelable) {
        new AlertDialog.Builder(context).setTitle("检查更新").setMessage(message)
                .setCancelable(cancelable).setPositiveButton("确定", null).show();
    }
}
