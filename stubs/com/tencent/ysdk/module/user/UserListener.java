// Stand-in for YSDK's user listener; logins (ret 0) and logouts (ret non-zero) both arrive here.
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);
}
