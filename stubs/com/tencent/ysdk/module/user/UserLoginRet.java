// Stand-in for YSDK's sign-in result: ret/flag 0 means signed in.
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

public class UserLoginRet {
    public int ret = 1;
    public int flag = 1;
    public ePlatform platform;
}
