// Stand-in for YSDK's share result.
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.framework.common.ePlatform;

public class ShareRet {
    public ePlatform shareType;
    public int retCode;
    public String retMsg;
    public String extInfo;
}
