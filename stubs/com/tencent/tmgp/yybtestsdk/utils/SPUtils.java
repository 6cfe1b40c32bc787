// Stand-in for the YSDK sample's SharedPreferences helper (file "ysdk_demo").
package com.tencent.tmgp.yybtestsdk.utils;

import android.content.Context;

public class SPUtils {
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences("ysdk_demo", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
