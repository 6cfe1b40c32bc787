// Stand-in for YSDK's sign-in platform enum.
package com.tencent.ysdk.framework.common;

public enum ePlatform { QQ, WX }
