/*
 * Loads a rewarded video ad and shows it as soon as it arrives, then reports the result through
 * the shared AdStateManager and a Handler. getInstance keeps one shared instance and overwrites
 * the static activity, position ID, manager and handler on every call, so it must come before
 * loadAd. On a reward the no-ad window is granted, tips are reset and a message with what 1 is
 * sent; on an error a message with what 2 is sent and a toast appears.
 */
package permissiondialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class RewardAd implements RewardVideoADListener {
    public static RewardAd instance;
    public static Activity activity;
    public static String posId;

    public static String currentPosId = ""; //广告后台位置ID

    // reward param
    public int noAdMinutes = 60;

    public static AdStateManager stateManager;
    public static Handler handler;

    public static RewardAd getInstance(Activity context, String ggPosId, AdStateManager manager,Handler handle) {
        activity = context;
        posId = ggPosId;
        currentPosId = ggPosId;
        stateManager = manager;
        handler=handle;

        if (instance == null) {
            instance = new RewardAd();
        }
        return instance;
    }

    public RewardVideoAD rewardAD;

    public boolean loading = false;
    public boolean muted = true;

    /**
     * Each call builds a new RewardVideoAD from currentPosId and muted, so changes to either take
     * effect from the next call; this object receives the SDK callbacks.
     */
    public void loadAd() {
        rewardAD = createAd();
        loading = false;
        rewardAD.loadAD();
    }

    protected RewardVideoAD createAd() {
        // 1. 初始化激励视频广告
        RewardVideoAD vad = new RewardVideoAD(activity, currentPosId, this, muted);

        vad.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                Log.i("RewardActivity", "onComplainSuccess");
            }
        });

        // Attaches fixed custom data and user ID strings, which server-side reward verification
        // receives.
        vad.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder().setCustomData("APP's custom data").setUserId("APP's user id for server verify").build());

        vad.setLoadAdParams(AdParamsFactory.buildLoadParams("reward_video"));

        return vad;
    }


    @Override
    public void onADLoad() {
        // Only reward type 0 also logs a video duration.
        if (rewardAD.getRewardAdType() == 0) {
            Log.d("RewardActivity", "eCPMLevel = " + rewardAD.getECPMLevel() + ", ECPM: " + rewardAD.getECPM() + " ," +
                    "video duration = " + rewardAD.getVideoDuration()+", testExtraInfo:"+rewardAD.getExtraInfo().get("mp")+", request_id:"+
                    rewardAD.getExtraInfo().get("request_id"));
        } else if (rewardAD.getRewardAdType() == 1) {
            Log.d("RewardActivity", "eCPMLevel = " + rewardAD.getECPMLevel() + ", ECPM: " + rewardAD.getECPM()+", testExtraInfo:"+rewardAD.getExtraInfo().get("mp")+", request_id:"+
                    rewardAD.getExtraInfo().get("request_id"));
        }

        // Showing straight from the load callback means loadAd alone brings the video on screen;
        // an invalid ad produces only a toast and sends no handler message.
        if (rewardAD.isValid()) {
            rewardAD.showAD();
        } else {
            Toast.makeText(activity, "无效广告,请稍后重试",  Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onADShow() {
    }

    @Override
    public void onADExpose() {
    }

    @Override
    public void onReward(Map<String, Object> map) {
        System.out.println("激励广告奖励达成，发放奖励bannerView===");

        // Grants noAdMinutes (60 unless changed) and resets the tips before messaging, so the
        // handler sees the new state already stored.
        stateManager.grantNoAdMinutes(noAdMinutes);
        stateManager.resetTipRecord();

        Message msg=handler.obtainMessage();
        msg.what=1;
        msg.obj="激励成功";
        handler.sendMessage(msg);
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onADClick() {
    }

    @Override
    public void onADClose() {
    }

    @Override
    public void onError(AdError adError) {
        System.out.println("错误广告=="+adError.getErrorCode()+"======="+adError.getErrorMsg());

        Message msg=handler.obtainMessage();
        msg.what=2;
        msg.obj="激励广告展示失败";
        handler.sendMessage(msg);

        Toast.makeText(activity, "错误广告,请稍后重试",  Toast.LENGTH_LONG).show();
    }
}
