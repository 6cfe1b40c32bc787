// Stand-in for Tencent's YSDK sign-in API: a plain local sign-in held in memory, no network.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {
    static ePlatform platform; // null while signed out
    static UserListener userListener;

    public static void onCreate(Activity a) {}
    public static void onResume(Activity a) {}
    public static void onPause(Activity a) {}
    public static void onStop(Activity a) {}
    public static void onDestroy(Activity a) {}
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public static void init(boolean debug) {}
    public static void setUserListener(UserListener l) { userListener = l; }
    public static void setBuglyListener(BuglyListener l) {}
    public static void setAntiAddictListener(AntiAddictListener l) {}
    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener l) {}
    public static void setAntiAddictLogEnable(boolean enable) {}
    public static void setNotchSupport(boolean support) {}
    public static String getQImei() { return ""; }
    public static String getQImei36() { return ""; }
    public static void setScreenCapturer(IScreenImageCapturer c) {}

    /** ret and flag are 0 when signed in, 1 otherwise. */
    public static void getLoginRecord(UserLoginRet ret) {
        // Only ret, flag and platform are set; real YSDK also fills in the signed-in user's open
        // id and tokens.
        ret.ret = ret.flag = platform == null ? 1 : 0;
        ret.platform = platform;
    }

    /**
     * The listener hears the result on the caller's thread before login returns; real YSDK sign-in
     * goes through the QQ or WeChat app and reports later.
     */
    public static void login(ePlatform p) {
        platform = p;
        notifyUser();
    }

    public static void logout() {
        platform = null;
        notifyUser();
    }

    private static void notifyUser() {
        UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        if (userListener != null) userListener.OnLoginNotify(ret);
    }
}
