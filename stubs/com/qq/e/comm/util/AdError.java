// Stand-in for GDT's ad error.
package com.qq.e.comm.util;

public class AdError {
    private int code;
    private String msg;

    public int getErrorCode() { return code; }
    public String getErrorMsg() { return msg; }
}
