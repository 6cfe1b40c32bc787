/*
 * Decides whether ads may be shown and stores that state in the preferences file named prefName:
 * today's count under gg_adcount with its day under gg_date, an ad-free end time under
 * NoGGDate_Add, and five tip flags. One shared instance serves every caller, and each getInstance
 * call replaces the activity and file name that its methods use, so getInstance must come first.
 * loadDailyData refreshes the cached fields that canShowAd, getGGState and getNoAdStatusText
 * decide from.
 */
package permissiondialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class AdStateManager {
    /**
     * canShowAd checks both caps, 20 per day and 3 per session, while getGGState checks only the
     * daily one.
     */
    public int maxDailyAds = 20;
    public int maxSessionAds = 3;
    public String lastDate;
    /**
     * End of the ad-free window as yyyy-MM-dd HH:mm:ss, or empty when none is stored; only
     * loadDailyData and getGGState refresh it.
     */
    public String noAdDate;
    public int todayAdCount;
    /**
     * Unlike todayAdCount this count is never written to storage, so it lives only in memory and
     * restarts at 0 on resetSession or a day change.
     */
    public int sessionAdCount;

    public String tipText1="播放激励视频可以免除一小时广告，可在菜单-关于,查看结果,是否免除广告";
    public String tipText2="等视频倒计时完成后,您将得到1小时无广告！";


    public static Activity activity;
    public static String prefName;
    static AdStateManager instance;

    /**
     * The instance is created on the first call only; later calls return it but still overwrite
     * activity and prefName for it.
     */
    public static AdStateManager getInstance(Activity act, String pref) {
        activity = act;
        prefName = pref;
        if (instance == null) {
            instance = new AdStateManager();
        }
        return instance;
    }

    public int tipType=1;
    public AdStateManager(){       tipRecord=new TipRecord(); }

    class TipRecord{
        public int tipOne=0;
        public int tipTwo=0;
        public int tipThree=0;
        public int tipFour=0;
        public int tipFive=0;
    }

    TipRecord tipRecord;

    /**
     * Reads the default preferences rather than the prefName file; a missing pre_keyad key counts
     * as false.
     */
    public boolean IsAutoVideoAd(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        Boolean adState=sharedPref.getBoolean("pre_keyad", false);

        System.out.println("IsAutoVideoAd=="+adState);
        if (adState){
            return true;
        }
        return false;
    }



    /**
     * Reloading first lets a day change zero todayAdCount before it is saved; only the daily count
     * reaches storage.
     */
    public void resetSession() {
        loadDailyData();
        sessionAdCount = 0;
        saveClickCount();
    }

    public void recordClick() {
        todayAdCount++;
        sessionAdCount++;
        saveClickCount();
    }

    /**
     * loadDailyData runs first so a day change resets the counts and noAdDate reflects the latest
     * grant. After three recordClick calls in one session this returns false.
     */
    public boolean canShowAd() {
        loadDailyData();

        if (todayAdCount >= maxDailyAds || sessionAdCount >= maxSessionAds) {
            return false;
        }

        if (noAdDate == "" || "".equals(noAdDate)) {
            return true;
        } else {
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time1=formatter.format(date);

            // Both strings are fixed-width, zero-padded yyyy-MM-dd HH:mm:ss, so string order
            // matches time order (hour 09 sorts before 10); a negative result means now is still
            // before the window's end, so ads stay suppressed.
            int noDateint=time1.compareTo(noAdDate);
            if (noDateint<0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Stores now plus the given minutes as the new window end, replacing any earlier end rather
     * than extending it; 60 minutes adds 3,600,000 ms. The cached noAdDate is not updated here, so
     * getNoAdStatusText shows the old value until canShowAd, getGGState or loadDailyData re-reads
     * it.
     */
    public void grantNoAdMinutes(int minutes) {
        // Calculate noAdUntil based on current time and minutes
        long noAdUntilMillis = System.currentTimeMillis() + (minutes * 60 * 1000);


        String time1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(noAdUntilMillis));

        SharedPreferences sp = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);



        SharedPreferences.Editor editor=sp.edit();
        editor.putString("NoGGDate_Add",time1);

        editor.apply();

        System.out.println("==========================="+noAdDate);
    }

    /**
     * Works from the cached noAdDate, so it must follow a call that loads it. A stored end yields
     * its date with slashes plus its HH:mm part (characters 0-10 and 11-16), even after the window
     * has passed; an empty value gives an empty string.
     */
    public String getNoAdStatusText() {

        System.out.println("noGGDate="+noAdDate);
        String text = "";

        if (noAdDate == "" || "".equals(noAdDate)) {
            return "";
        } else {
            text = "广告状态：免至" + noAdDate.substring(0,10).replace("-","/") + " "+noAdDate.substring(11,16);
        }

        return text;
    }

    /**
     * Returns 1 when the daily cap is reached, 2 while an ad-free window is open and 0 otherwise.
     * The cap check uses the in-memory todayAdCount without reloading it, and a reached cap wins
     * over an open window.
     */
    public int getGGState() {
        if (todayAdCount >= maxDailyAds) {
            return 1;
        } else {

            SharedPreferences sp = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            noAdDate = sp.getString("NoGGDate_Add", "");
            int timeCount = sp.getInt("gg_adcount", 0);

            System.out.println("====gg_adcount===="+timeCount);

            if (noAdDate == "" || "".equals(noAdDate)) {
                return 0;
            } else {
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String  time1=formatter.format(date);

                int noDateint=time1.compareTo(noAdDate);

                System.out.println("====GetGGState==time1=="+time1);
                System.out.println("====GetGGState==noGGDate=="+noAdDate);
                System.out.println("====GetGGState===="+noDateint);

                if (noDateint<0) {
                    return 2;//去除广告
                }
            }
        }
        return 0;
    }

    /**
     * Refreshes lastDate, noAdDate and todayAdCount from storage and returns today's count. A
     * missing or earlier saved day zeroes both counts and stamps today through saveDailyData,
     * returning 0; the same day restores the saved count but leaves sessionAdCount unchanged.
     */
    public int loadDailyData() {

        SharedPreferences sp = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        lastDate= sp.getString("gg_date", "");
        noAdDate= sp.getString("NoGGDate_Add", "");
        int timeCount = sp.getInt("gg_adcount", 0);

        System.out.println("LoadProectDatas========="+timeCount);


        if (lastDate == "" || "".equals(lastDate)) {
            todayAdCount = 0;
            sessionAdCount = 0;
            saveDailyData();
            return 0;
        }


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date savedDate = sdf.parse(lastDate);
            boolean isToday = sdf.format(new Date()).equals(sdf.format(savedDate));
            System.out.println("LoadProectDatas========="+"isToday========="+isToday);



            if (!isToday) {
                todayAdCount = 0;
                sessionAdCount = 0;
                saveDailyData();
                return 0;
            } else if (isToday) {
                if (timeCount != 0) {
                    todayAdCount = timeCount;
                    return timeCount;
                } else {
                    todayAdCount = 0;
                }
            }


        } catch (Exception e) {
            // keep the current counts when the saved date cannot be parsed
        }

        // After a parse failure this still returns the stored count even though todayAdCount was
        // not set from it.
        return timeCount;
    }



    /**
     * Writes only the daily count and leaves gg_date alone, so it relies on loadDailyData having
     * already stamped today; the read-back only feeds the log.
     */
    public void saveClickCount() {
        SharedPreferences sp = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();


        editor.putInt("gg_adcount", todayAdCount);


        editor.apply();

        int timeCount=activity.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt("gg_adcount", 0);

        System.out.println("SaveOnlyClickData存的点击数="+timeCount);
    }



    public void saveDailyData() {
        SharedPreferences sp = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();


        editor.putInt("gg_adcount", todayAdCount);
        editor.putString("gg_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        editor.apply();

        int timeCount=activity.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt("gg_adcount", 0);
        System.out.println("SaveNowAnadClickDatas存的点击数="+timeCount);
    }

    public void saveTipRecord(){

        SharedPreferences sp = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();

        editor.putInt("record.bTipone", tipRecord.tipOne);
        editor.putInt("record.bTiptwo", tipRecord.tipTwo);
        editor.putInt("record.bTipthree", tipRecord.tipThree);
        editor.putInt("record.bTipfour", tipRecord.tipFour);
        editor.putInt("record.bTipfive", tipRecord.tipFive);

        editor.apply();
    }


    public void loadTipRecord(){
        SharedPreferences sp = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();

        tipRecord.tipOne= sp.getInt("record.bTipone", 0);
        tipRecord.tipTwo= sp.getInt("record.bTiptwo", 0);
        tipRecord.tipThree= sp.getInt("record.bTipthree", 0);
        tipRecord.tipFour= sp.getInt("record.bTipfour", 0);
        tipRecord.tipFive= sp.getInt("record.bTipfive", 0);
    }

    //重置tip记录，当广告去除时重置记录。
    public void resetTipRecord(){
        // Clearing only tipOne and setting the rest to 1 makes the next tryRandomTip return true
        // once, and later calls return false until the flags change again.
        tipRecord.tipOne=0;
        tipRecord.tipTwo=1;
        tipRecord.tipThree=1;
        tipRecord.tipFour=1;
        tipRecord.tipFive=1;

        saveTipRecord();
    }

    /**
     * Decides whether to show a tip, in stages: with fresh flags the first call always returns
     * true; after that each call has a 1-in-10 chance, then after a hit 1-in-50, then 1-in-100,
     * and once tipFour is set it always returns false. Each hit saves its own flag and every
     * earlier one.
     */
    public boolean tryRandomTip(){
        loadTipRecord();

        //当第一个是否观看过
        if (tipRecord.tipOne==0){
            tipRecord.tipOne=1;
            saveTipRecord();
            return true;
        }else if (tipRecord.tipTwo==0){

            // nextInt(10) gives 0-9, so randomResult runs 1-10 and equals 1 with probability 1/10;
            // the 50 and 100 stages work the same way.
            int randomResult=new Random().nextInt(10)+1;

            if (1==randomResult){
                tipRecord.tipOne=1;
                tipRecord.tipTwo=1;
                saveTipRecord();
                return true;
            }
        }else if (tipRecord.tipThree==0){

            int randomResult=new Random().nextInt(50)+1;

            if (1==randomResult){
                tipRecord.tipOne=1;
                tipRecord.tipTwo=1;
                tipRecord.tipThree=1;
                saveTipRecord();
                return true;
            }
        }else if (tipRecord.tipFour==0){
            int randomResult=new Random().nextInt(100)+1;

            if (1==randomResult){
                tipRecord.tipOne=1;
                tipRecord.tipTwo=1;
                tipRecord.tipThree=1;
                tipRecord.tipFour=1;
                saveTipRecord();
                return true;
            }
        }
        return false;
    }
}
