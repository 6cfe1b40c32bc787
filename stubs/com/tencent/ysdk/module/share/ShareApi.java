// Stand-in for YSDK's share API: takes the callback, never shares.
package com.tencent.ysdk.module.share;

public class ShareApi {
    private static final ShareApi instance = new ShareApi();

    public static ShareApi getInstance() { return instance; }

    /**
     * The callback is discarded here, so none of its three methods ever fires, unlike YSDK, which
     * reports each share result to it.
     */
    public void regShareCallBack(ShareCallBack cb) {}
}
