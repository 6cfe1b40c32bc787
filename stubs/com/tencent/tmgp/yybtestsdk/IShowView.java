// Stand-in for the YSDK sample's view interface that the sign-in callback drives.
package com.tencent.tmgp.yybtestsdk;

import com.tencent.tmgp.yybtestsdk.module.BaseModule;
import com.tencent.tmgp.yybtestsdk.module.YSDKDemoFunction;

public interface IShowView {
    void showModule(BaseModule module);
    void hideModule();
    void showResult(String jsonStr, YSDKDemoFunction showFunc);
    void hideResult();
    void showToastTips(String string);
    void resetMainView();
    void showProgressBar();
    void hideProgressBar();
    void renderLogout();
}
