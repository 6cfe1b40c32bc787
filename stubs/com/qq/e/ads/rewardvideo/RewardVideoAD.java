// Stand-in for GDT's rewarded video: loads and plays at once, always grants the reward, no network.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.listeners.NegativeFeedbackListener;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void setNegativeFeedbackListener(NegativeFeedbackListener l) {}
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {}
    public void setLoadAdParams(LoadAdParams params) {}

    /**
     * Calls onADLoad on the caller's thread and never calls onVideoCached, whereas the real SDK
     * loads over the network and reports both later.
     */
    public void loadAD() {
        listener.onADLoad();
    }

    public void showAD() {
        listener.onADShow();
        listener.onADExpose();
        listener.onReward(new HashMap<String, Object>());
        listener.onVideoComplete();
        listener.onADClose();
    }

    public int getRewardAdType() { return 0; }
    public String getECPMLevel() { return ""; }
    public int getECPM() { return 0; }
    public int getVideoDuration() { return 0; }
    public Map<String, Object> getExtraInfo() { return new HashMap<>(); }
    public boolean isValid() { return true; }
}
