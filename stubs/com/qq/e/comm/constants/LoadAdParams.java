// Stand-in for GDT's ad request parameters.
package com.qq.e.comm.constants;

import java.util.Map;

public class LoadAdParams {
    public void setDevExtra(Map<String, String> extra) {}
}
