/*
 * Builds the load parameters for an ad request: a new LoadAdParams whose developer-extra map
 * carries the caller's key under custom_key plus two fixed entries.
 */
package permissiondialog;

import com.qq.e.comm.constants.LoadAdParams;

import java.util.HashMap;
import java.util.Map;

public class AdParamsFactory {
    private static boolean enabled = false;

    public static LoadAdParams buildLoadParams(String debugKey) {
        Map<String, String> map = new HashMap<>();
        map.put("custom_key", debugKey);
        map.put("staIn","com.qq.e.demo");
        map.put("thrmei","aaaa_bbbb_cccc_dddd");
        LoadAdParams loadAdParams = new LoadAdParams();
        loadAdParams.setDevExtra(map);
        return loadAdParams;
    }
}
