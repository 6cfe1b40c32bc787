// Stand-in for the YSDK sample's function descriptor.
package com.tencent.tmgp.yybtestsdk.module;

public class YSDKDemoFunction {}
