// Stand-in for YSDK's crash-report listener; the stand-in never calls it.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {}
