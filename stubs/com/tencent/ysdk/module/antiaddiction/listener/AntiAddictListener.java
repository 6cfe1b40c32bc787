// Stand-in for YSDK's anti-addiction listener; the stand-in never calls it.
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiAddictListener {}
