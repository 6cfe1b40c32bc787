// Stand-in for YSDK's payment listener; the stand-in never calls it (nothing is ever paid).
package com.tencent.ysdk.module.pay;

public interface PayListener {}
