// Stand-in for the YSDK sample's callback: passes sign-in and sign-out on to YSDKDemoApi.sShowView.
package com.tencent.tmgp.yybtestsdk;

import com.tencent.tmgp.yybtestsdk.api.YSDKDemoApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKCallback implements UserListener, BuglyListener, PayListener,
        AntiAddictListener, AntiRegisterWindowCloseListener {
    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        IShowView view = YSDKDemoApi.sShowView;
        if (view == null) return;
        if (ret.ret == 0) {
            view.hideProgressBar();
            view.hideModule();
        } else {
            view.renderLogout();
        }
    }
}
