// Stand-in for the YSDK sample's AppUtils.
package com.tencent.tmgp.yybtestsdk;

import android.app.Activity;

public class AppUtils {
    public static void updateActivity(Activity activity) {}
}
