// Stand-in for the YSDK sample's module base class.
package com.tencent.tmgp.yybtestsdk.module;

public class BaseModule {}
