package com.lemon.play.majiang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.multi.UpdateChecker;
import com.example.update.UpdateConfig;
import com.lemon.publish.PrivacyAndSoundManager;
import com.lemon.publish.FanScorer;
import com.lemon.publish.DeviceBrand;
import com.lemon.publish.Hand;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.tencent.tmgp.uuappsmajiang.R;
import com.tencent.tmgp.yybtestsdk.AppUtils;
import com.tencent.tmgp.yybtestsdk.IShowView;
import com.tencent.tmgp.yybtestsdk.YSDKCallback;
import com.tencent.tmgp.yybtestsdk.api.YSDKDemoApi;
import com.tencent.tmgp.yybtestsdk.module.BaseModule;
import com.tencent.tmgp.yybtestsdk.module.YSDKDemoFunction;
import com.tencent.tmgp.yybtestsdk.utils.SPUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.uuapps.ad.AdTracker;
import permissiondialog.RuleActivity;
import permissiondialog.RewardAd;
import permissiondialog.AdStateManager;

/**
 * Acts as the banner view's click listener, as the banner SDK's callback target and as the
 * `IShowView` that the YSDK helper classes call back into (`YSDKDemoApi.sShowView` is set to it in
 * `onCreate`).
 */
public class MainUI extends Activity implements View.OnClickListener,  UnifiedBannerADListener,IShowView {
	/**
	 * Static flag set to true near the end of `onCreate` and reset to false when the class loads;
	 * it lives on the class, so it stays set after the activity is recreated in the same process.
	 */
	public static boolean initialized;
    /**
     * Native engine calls; a `pos` argument is a seat index, which `showResult` maps as 0 = you, 1
     * = next seat, 2 = opposite seat, 3 = previous seat.
     */
    public native int FindPaiPos(int i, int ip);
    public native int PutDown(int pos, int i);
    /**
     * Fills the caller's array with the seat's hand; `showResult` passes 13 slots and adds 1 to
     * each value to build its tile codes.
     */
    public native void GetPaiInHand(int pos, int[] p);
    public native int GetPaiStart(int pos);
    public native int GetOutNum(int pos);
    public native int GetOutPai(int pos, int[] p);
    public native void MaSortMaj();
    public native void Start();
    public native void Over();
    public native void MaRuffle();
    public native void SetPai();
    public native void SetState(int Gotoon);
    /**
     * Returns the state last stored with `SetState`; `onDestroy` stores `panelView.gameState`
     * there, and `onCreate` restores any value other than -1.
     */
    public native int GetState();
    public native int Goon();
    public native int GetnFenShou(int pos);
    public native void SetZhuang(int pos);
    public native int GetnActive();
    public native int GetwjState(int pos);
    public native int GetwjNewPai(int pos);
    public native void SetMousePai(int pos);
    public native boolean GetbOver();
    public native boolean GetbCanPeng();
    public native boolean GetbCanGang();
    public native boolean GetbCanChi();
    public native boolean GetbCanHu();
    public native int GetnHuType();
    public native int GetnWhoHu();
    /**
     * Each array-filling getter below writes into the caller's array and returns a count;
     * `showResult` pre-fills those arrays with -1 so it can tell written slots from unused ones.
     */
    public native int GetCanEat(int Eats[]);
    public native int GetCanGang(int Gangs[]);
    public native int GetCanHuList(int pos, int p[]);
    public native void SetGril(int Pos);
    public native void SetnFirst(int nnFirst);
    public native void CheckInAndSetEat(int Pos);
    public native void CheckInAndSetGang(int Pos);
    public native void SetSezi(int SeziNum);
    public native int GetJustOutPai();
    public native boolean GetbRun();
    public native void SetSelectEat(int Pos);
    public native void SetSelectGang(int Pos);
    public native int GetSelectEat();
    public native int GetSelectGang();
    public native boolean GetbSelect();
    public native int GetChuPaiUser();
    public native void ClearGangScore(int Pos);
    public native void GetGangPai(int pos, int p[]);
    public native int ReadCanTingChu(int CanChuState[]);
    public native void ToInTingSelect();
    public native boolean DoTing(int pos);
    public native void CancelTingSelect();
    public native void GetPaiQiangData(int Timu[]);
    public native void GetPaiBytes(byte p[], int nLong);
    public native boolean GetbwjState();
    public native boolean GetIsHuOnlyOne(int Pos);
    public native boolean GetIsCanTing();
    public native boolean GetHasInTinged();
    /**
     * `GetPengCount` and the three calls after it return tile positions within the winner's hand
     * rather than tile values; `showResult` maps the positions to values through its 14-entry
     * `tiles` array.
     */
    public native int GetPengCount(int pos, int p[]);
    public native int GetEatCount(int pos, int p[]);
    public native int GetGangCount(int pos, int p[]);
    public native int GetAnGangCount(int pos, int p[]);

	/**
	 * Reloads every image and then the sounds, the same two steps and order as the loader thread
	 * started by `showInitProgress`.
	 */
	Runnable refreshRunnable = new Runnable() {
		public void run() {
            panelView.loadAllImages();
            game.loadSounds();
		}
	};


	static {
		// 加载本地库
		System.loadLibrary("dongyanmengmajiang");
		// Both flags are static, so this resets them once per class load, not once per activity.
		initialized = false;
		gameStarted = false;
	}
	/**
	 * Called once in `onCreate`, after the progress dialog is shown and the signature check has
	 * run.
	 */
	public native int TestOneOne();

	/**
	 * Sixteen slots; `showResult` sets every slot to -1 before `GetCanHuList` fills a prefix, and
	 * the return value goes to `canHuCount`.
	 */
	public int canHuList[] = new int[16];
	/**
	 * Holds `canHuList` shifted by +1, so unfilled (-1) slots become 0 and filled ones match the
	 * 1-based tile codes built in `showResult`.
	 */
	public int huHintList[] = new int[16];
	public int canHuCount = 0;

	/**
	 * Used as the name of the private preferences file that holds the consent flags and scores,
	 * and passed to `AdStateManager` and the update checker.
	 */
	public static String appPackage = "net.uuapps.play.majiang.yx";//应用程序包名
	PrivacyAndSoundManager game;
	/**
	 * Both fields are set to `this` in `onCreate`; dialogs and callbacks use `instance`, so they
	 * act on the most recently created activity.
	 */
	public static MainUI instance, uiinstance;
	PanelView panelView;
	float density;
	int screenWidth;
	public int screenHeight;
    /**
     * Passed to `game.showSignatureError` during `onCreate`.
     */
    final int signatureCode = 7;
  	/**
  	 * Running totals for seats 0–3; `loadScores` reads them, `showResult` adds each hand's result,
  	 * and `saveScores` writes them under the keys "MaJiangeScore0" to "MaJiangeScore3".
  	 */
  	int[] scores;
	public AlertDialog m_dialog;
	public Signature m_playid;
	/**
	 * Set to true only when the user starts a game from the idle board (`bgIndex == -1`);
	 * `onActivityResult` uses it to decide whether a new background applies now or the board stays
	 * idle.
	 */
	public static boolean gameStarted;
	/** 進度對話框 */
    ProgressDialog progressDialog;
	/**
	 * Percentage from `calcProgress`, read by `progressHandler` when it updates the bar.
	 */
	private int progress = 0;
	public ImageView menuButton;
    RelativeLayout rootLayout = null;
    private ImageView diceView1 = null;
    private ImageView diceView2 = null;
    private AnimationDrawable diceAnim1 = null;
    private AnimationDrawable diceAnim2 = null;
	Handler mainHandler = new Handler();
	public boolean tingChosen = false;
	/**
	 * 進行數據初始化和圖片讀取的進度條
	 */
	Handler progressHandler = new Handler() {
		// Created on the main thread during construction, so messages that `updateProgress` sends
		// from a loader thread are handled on the UI thread: 0x1111 moves the bar, and 0x2222
		// builds the dice.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x1111:
				progressDialog.setProgress(progress);
				break;
			case 0x2222:
                // Runs only after `updateProgress` has seen 100%, so the dice frames are cut from
                // `panelView.diceBitmap` after the loader has finished.
                setupDiceAnim();

				break;
			}
		}
	};
	/**
	 * Plain flag; nothing in this class reads or writes it after initialization.
	 */
	public boolean initDone = false;
/**
 * 根据用户协议和隐私政策的读取结果更新对话框*/
	public Handler dialogHandler = new Handler(new Handler.Callback() {

		// Drives the consent dialog held by `game` from `msg.arg1`. 1 shows a read-error toast; 2
		// leaves only the confirm button with a network message; 3 shows the loaded text and
		// subtitle and makes the dialog non-cancelable; 4 shows the agree row and hides the root
		// view.
		@Override
		public boolean handleMessage(Message msg) {

			if (msg.arg1 == 1) {
				System.out.println("读取协议文件异常");
				Toast.makeText(instance, "读取协议文件异常", Toast.LENGTH_LONG)
						.show();
			} else if (msg.arg1 == 2) {
				System.out.println("网络连接异常");
				game.hintView.setText("网络连接异常，无法正常读取隐私政策和用户协议");
				game.confirmButton.setVisibility(View.VISIBLE);
				game.contentView.setVisibility(View.GONE);
				game.subtitleView.setVisibility(View.GONE);
				game.agreeLayout.setVisibility(View.GONE);
			} else if (msg.arg1 == 3) {
				game.ruleDialog.setCancelable(false);
				game.hintView.setText(game.tempText);
				game.agreeLayout.setVisibility(View.GONE);
				game.confirmButton.setVisibility(View.GONE);
				game.contentView.setVisibility(View.VISIBLE);
				game.subtitleView.setVisibility(View.VISIBLE);

			} else if (msg.arg1 == 4) {
				game.hintView.setText(game.tempText);
				game.agreeLayout.setVisibility(View.VISIBLE);
                game.rootView.setVisibility(View.GONE);
                game.confirmButton.setVisibility(View.GONE);
                game.contentView.setVisibility(View.GONE);
                game.subtitleView.setVisibility(View.GONE);

			}

			// Returning false lets the `Handler`'s own `handleMessage` run after this callback.
			return false;
		}
	});
	private boolean paused = false;
	public boolean shownOnce = false;
	public boolean resumedOnce = false;
	public boolean newGame = false;
	public Handler uiHandler = new Handler();
	RelativeLayout adContainer = null;
	CheckBox agreeCheckBox;
	public boolean loggedIn = false;
    public boolean enableLogin = true;//控制登录界面显示和关闭
	/**
	 * Passed to `YSDKApi.init` in `initYsdk`.
	 */
	public boolean debugMode = true;
	/**
	 * 子线程通知主线程显示和隐藏横幅广告
	 * 1代表去掉广告，2代表显示广告
	 */
	Handler loginHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			System.out.println("主线程收到消息msg.what ="+msg.what);
            System.out.println("主线程收到消息GetGGState =" + ggManager.getGGState());
			if(msg.what==1){
				removeBanner();
			}
			 if(msg.what==2){
                 loadBanner();
			}
		}

	};

	/**共用检查是否可以显示广告实例
	 */
	public AdStateManager ggManager ;
	/**
	 * Reward-ad helper shared with the about dialog, `showAdDialog` and `releaseResources`.
	 */
	public RewardAd adHelper ;
    { //初始化实例广告判断类
        // `ggManager` is assigned inside the argument list, so it is set before
        // `RewardAd.getInstance` receives it. The block runs during construction, before
        // `onCreate`, so both singletons get this activity as their context before any view
        // exists.
        adHelper = RewardAd.getInstance(this, "YOUR_REWARD_AD_ID", ggManager = AdStateManager.
                getInstance(this,appPackage), loginHandler);
    }
	/**
	 * Gates the ad-session reset in `onCreate`, the ad-status line in the about dialog, and
	 * `showAdDialog` after each result.
	 */
	public boolean adEnabled = true;//对广告显示开关进行控制
    /*********** 以下是腾讯优量汇banner广告 ***************/
	UnifiedBannerView bannerView;
	/**
	 * Position id of the current `bannerView`; `getBannerView` compares it with `getBannerPosId()`
	 * to decide whether to reuse the view.
	 */
	String bannerAdId;
	/***
	 * 检查APK更新*/
	private Handler updateHandler = new Handler(){

		// Runs on the main thread, fed by the thread that `onCreate` starts with a 10-second
		// delay. It configures an `UpdateChecker` and compares today's date, formatted as
		// yyyyMMdd, with the date that `game` last saved. If the config is not loaded it shows the
		// checker's error dialog; any exception is swallowed.
		@Override
		public void handleMessage(Message msg) {

			try {
				UpdateChecker checker= new UpdateChecker(MainUI.this);
				checker.xmlName="up_jdmajiang.xml";
				UpdateChecker.apkName="jdmajianghuawei.apk";
				checker.packageName=MainUI.appPackage;
				checker.updateUrl="http://updates.example/update/";
				UpdateConfig.channel="jddanjimajiangd";
				if (checker.isConfigLoaded()) {
					String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
					String savedDay = game.getSoftUpdate();
					boolean checkedToday = false;
					// `equals` makes the real comparison; a null saved day makes it false, so a
					// first run counts as not yet checked today.
					if (savedDay==today|| today.equals(savedDay))
						checkedToday = true;
					// When today was already checked and an update is needed, nothing happens
					// here. In every other loaded case the update info is saved and today is
					// stored as the check date.
					if (checkedToday && checker.needsUpdate()) {

                    } else {
						checker.saveUpdateInfo();
						game.saveSoftUpdate(today);
					}
				} else {
						checker.showErrorDialog(checker.getErrorMessage(), false) ;
				}
			} catch (Exception e) {
				e.getMessage();

			}

              }
	};
	public boolean resultShowing = false;
	private boolean firstShown = false;
	private boolean secondShown = false;
	private int showCount = 0;

	/**
	 * Back opens a dialog and returns true, so the key never falls through to the default finish.
	 * Other keys go to `super`.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the engine reports the hand unfinished, three choices are offered: abandon and
			// finish, cancel, or hide the app behind the home screen and keep the activity.
			if (instance.GetbOver() == false) {

				new AlertDialog.Builder(this)
						.setTitle("退出")
						.setMessage("当前局未结束，您要放弃吗？")
						.setPositiveButton("放弃并退出",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										game.playSeatSound(0, 77);
										panelView.gameState = -1;// 去除自动出牌
										MainUI.this.finish();
										game.soundOpened = 0;
									}
								})
						.setNeutralButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										game.playSeatSound(0, 77);
									}
								})
						.setNegativeButton("隐藏",
								new DialogInterface.OnClickListener() {// 按返回键返回到桌面
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										game.playSeatSound(0, 77);
										// Launching the home intent puts this task in the
										// background instead of finishing the activity, so the
										// hand in progress survives.
										Intent i = new Intent(Intent.ACTION_MAIN);
										i.addCategory(Intent.CATEGORY_HOME);
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
										startActivity(i);
									}
								}

						).show();

			} else {
					// Set before the dialog appears, so automatic play stops even if the user then
					// picks cancel.
					panelView.gameState = -1;
					new AlertDialog.Builder(this)
					.setTitle("退出")
					.setMessage("您确定要退出吗？")
					.setPositiveButton("退出",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									game.playSeatSound(0, 77);
									panelView.gameState = -1;// 去除自动出牌
									MainUI.this.finish();
									game.soundOpened = 0;
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
								}
							}).show();
		}
			// Consumes the Back key on both branches.
			return true;
		}

				// Any key other than Back gets default handling.
				return super.onKeyDown(keyCode, event);
	}

	/**
	 * Passes every result to YSDK first, which handles login returns. Request code 0 comes from
	 * the Settings activity launched by the menu.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		YSDKApi.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 is handled; other codes stop after the YSDK call.
		switch (requestCode) {
		case 0:
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			Boolean bSound = sharedPreferences.getBoolean(
					"key_options_voice", true);
			String strDown = sharedPreferences.getString("key_options_down",
					"1");
			String strRight = sharedPreferences.getString("key_options_right",
					"0");
			String strUp = sharedPreferences
					.getString("key_options_up", "1");
			String strLeft = sharedPreferences.getString("key_options_left",
					"0");
			if (bSound)
				game.soundOpened = 1;
			else
				game.soundOpened = 0;
			// Seat voice settings for down, right, up and left map to `sexes[0..3]`; `parseInt`
			// throws on any non-numeric stored string.
			game.sexes[0] = Integer.parseInt(strDown);
			game.sexes[1] = Integer.parseInt(strRight);
			game.sexes[2] = Integer.parseInt(strUp);
			game.sexes[3] = Integer.parseInt(strLeft);
			// The background index is stored as a string preference, with "0" as the default.
			int newBg = Integer.parseInt(sharedPreferences.getString(
					"iBgIndex", "0"));
			// With `gameStarted` true, a new index of 2 over a stored 0 is applied and saved here,
			// and the check below then finds the values equal.
			if (newBg != game.bgIndex) {
				if (gameStarted) {
					game.bgIndex = newBg;
					panelView.loadTileImages();
					game.saveSettings();
				}
			}

			// With `gameStarted` false, the check above is skipped and this block applies and
			// saves the new index. The next block then sets it back to -1, so the choice is saved
			// but the idle board stays shown.
			if (newBg != game.bgIndex) {
				game.bgIndex = newBg;
				panelView.loadTileImages();
				game.saveSettings();
			}


			// Before a game starts, the display keeps index -1, which `hideModule` and the menu
			// treat as the idle board.
			if (!gameStarted) {

				game.bgIndex = -1;
				panelView.loadTileImages();
					}


			break;


			}


	}

	/**
	 * Needs `setupDiceAnim` to have run, because it starts `diceAnim1` and `diceAnim2` directly.
	 * The engine is ended, restarted, shuffled and sorted in that order before the repaint. Then
	 * the dice are shown and animated, `gameState` becomes 2, and the next phase step is scheduled
	 * 2000 ms later.
	 */
	void restartGame() {
		Over();

		Start();
		MaRuffle();
		MaSortMaj();
		panelView.invalidate();

		startDiceAnim();
		diceAnim1.start();
		diceAnim2.start();
		panelView.gameState = 2;
		panelView.schedulePhaseStep(2000);
		instance.game.playSeatSound(0, 78);
	}


	/***
	 * 设置广告布局位置
	 */
	public void setupAdLayout(){
		// A `WeakReference` lets the YSDK helper reach this activity without keeping it alive
		// after it finishes.
		YSDKDemoApi.sActivityRef = new WeakReference<>(MainUI.this);
		YSDKApi.setAntiAddictLogEnable(false);
		FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);

		bannerLayoutParams.topMargin=0;
		// The container width is set to `screenHeight`, the same layout that `onCreate` uses for
		// its banner container.
		bannerLayoutParams.width=screenHeight;
		bannerLayoutParams.leftMargin=0;
		adContainer = new RelativeLayout(MainUI.this);
		addContentView(adContainer,bannerLayoutParams);
		loadBanner();
		game.isSameDayAsFirstGG();

	}

/**
 * 腾讯优量汇广告*/
	private UnifiedBannerView getBannerView() {
		// Reuses the current banner while its position id still matches. Otherwise it removes and
		// destroys the old view and builds a new one inside `adContainer`, so `adContainer` must
		// already exist.
		String posId = getBannerPosId();
		// 重用广告条
		if (bannerView != null && bannerAdId.equals(posId)) {

			return bannerView;
		}
		// Reached on first use, when `bannerView` is null, and after `removeBanner`, so
		// `bannerAdId` is never compared while null.
		if (bannerView != null) {
			adContainer.removeView(bannerView);
			bannerView.destroy();
		}
			// The click listener is `this`, so banner taps reach `onClick`, which records them
			// with `ggManager`.
			bannerAdId = posId;
			bannerView = new UnifiedBannerView(this, posId, this);
            bannerView.setBackgroundColor(Color.WHITE);//设置banner广告的背景颜色为白色
			bannerView.setRefresh(30);
			bannerView.setOnClickListener(this);
			adContainer.addView(bannerView);
		return bannerView;
	}
	/**
	 * 加载Banner广告
	 * */
	private void loadBanner() {
		// Builds the banner or reuses the existing one, then requests an ad into it.
		getBannerView().loadAD();

	}
	/**
	 * 移除banner广告
	 ***/
	private void removeBanner(){
		// Clears the container and then destroys and nulls the view, so the next `loadBanner`
		// builds a fresh one.
		adContainer.removeAllViews();
		if (bannerView != null) {
			bannerView.destroy();
			bannerView = null;
		}
	}
	@Override
	public void onClick(View v) {
		// Only the banner view registers this listener, so every call here is a banner tap.
		ggManager.recordClick();
	}
	@Override//banner广告加载失败时打印错误
	public void onNoAD(AdError adError) {
		  System.out.println("######onNoAD#######"+adError.getErrorCode()+"=="+adError.getErrorMsg());
	}
	@Override
	public void onADExposure() {
		
	}
	@Override
	public void onADClosed() {
		// Empties the container but keeps the `bannerView` reference and its id.
		if(adContainer!=null){
			adContainer.removeAllViews();
		}
	}

	@Override
	public void onADLeftApplication() {
		
	}
	@Override
    public void onADClicked() {
	    // Brings the tracker's date up to date before counting, then saves the new click count.
	    // Once `AdTracker.isNoAd` reports true, the banner is taken off screen.
	    AdTracker.refreshDate(this);
    	AdTracker.clickCount ++;
        //更新点击次数
    	AdTracker.saveClickCount(this,AdTracker.clickCount);
    	if(AdTracker.isNoAd(MainUI.this)){
    	    adContainer.removeAllViews();
    	}
    	
	}
	@Override
	public void onADReceive() {
		
	}


	private String getBannerPosId() {

		// The same fixed id is returned every time, so after the first call `getBannerView` reuses
		// the existing view until `removeBanner` clears it.
		return "YOUR_BANNER_POS_ID";
	}

	@Override
	public void showModule(BaseModule module) {

	}




	@Override
	public void hideModule() {
		System.out.println("#######backlogin###############"+instance.game.bgIndex);

		// An index other than -1 means a game board is showing; it is reset to the idle board with
		// the dice hidden.
		if (instance.game.bgIndex != -1){

			resetBoard();

		}

	}

	@Override
	public void showResult(final String jsonStr,
                           final YSDKDemoFunction showFunc) {

	}

	@Override
	public void hideResult() {

	}

	@Override
	public void showToastTips(final String string) {

		Toast.makeText(this, string,
					   Toast.LENGTH_SHORT).show();




	}

	public Dialog aboutDialog;

	@Override
	public void resetMainView() {

	}

	@Override
	public void showProgressBar() {
		// Posted to the UI thread so it works from any caller. The dialog is created lazily and
		// not shown a second time while it is already showing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null == loginDialog) {
					loginDialog = new ProgressDialog(MainUI.this);
				}
				if (loginDialog.isShowing()) {
					return;
				}
				loginDialog.setTitle("登录中...");
				loginDialog.show();
			}
		});
	}

	@Override
	public void hideProgressBar() {
		// Nulling the dialog after dismissing it makes the next `showProgressBar` create a fresh
		// one.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != loginDialog && loginDialog.isShowing()) {
					loginDialog.dismiss();
					loginDialog = null;
				}
			}
		});
	}





	/**
	 * 切换到登录界面
	 */
	@Override
	public void renderLogout() {
		// Clears the login flag so the next menu start calls `isLoggedIn` again.
		loggedIn = false;
		resetMainView();
	}
	AlertDialog logoutDialog;

	@Override
	protected void onStop() {
		super.onStop();
		YSDKApi.onStop(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		YSDKApi.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		YSDKApi.onResume(this);
		Boolean ysxy = this.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE).getBoolean("ysxy", false);

				}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the board state into the native engine, which outlives the activity, so the next
		// `onCreate` can restore it through `GetState`.
		instance.SetState(panelView.gameState);
		YSDKApi.onDestroy(this);
			// Clears the ad singletons only when they still refer to this activity.
			releaseResources();

		if(null != loginDialog){
			loginDialog.cancel();
		}





	}
	/**检查用户是否已经登录，已登录则初始化SDK，否则显示登录对话框*/
	public void checkLoginAndInit(){
			// A stored login record leads to SDK init, an auto-login check and share setup.
			// Without one, the SDK is started and the QQ/WeChat dialog is shown, and
			// `showLoginDialog` calls `initSdk` again itself.
			if(isLoggedIn()){
				initYsdk();
				autoLogin();
				registerShare();
			}
			else{
			initSdk();
			
			showLoginDialog();
			
		}
	}

	/**
	 * 显示QQ和微信登录对话框*/
	public void showLoginDialog() {
		// Starts the SDK before the login buttons can call `YSDKApi.login`.
		initSdk();

		final Dialog dialog = new Dialog(this,R.style.custom_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(MainUI.this);
		View v = inflater.inflate(R.layout.login_dialog, null);
		Button btn_qq = v.findViewById(R.id.qqdenglu);
		Button btn_wx = v.findViewById(R.id.weixindenglu);
		// The checkbox is looked up in the activity's own layout, not in the inflated dialog view
		// `v`. Its state mirrors the "ysxy" preference.
		agreeCheckBox = instance.findViewById(R.id.yueducheck);

		Boolean haveChecked = instance.getSharedPreferences(MainUI.appPackage,Context.MODE_PRIVATE).getBoolean("ysxy", false);
		if (haveChecked) {
			agreeCheckBox.setChecked(true);
		} else {
			agreeCheckBox.setChecked(false);
		}
		// Every toggle writes "ysxy" with `commit`, which is synchronous, so `onCreate` and
		// `onResume` see the new value immediately.
		agreeCheckBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				if (agreeCheckBox.isChecked()) {
					SharedPreferences.Editor edit = instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE).edit();
					edit.putBoolean("ysxy", true);
					edit.commit();
				} else {
					SharedPreferences.Editor edit = instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE).edit();
					edit.putBoolean("ysxy", false);
					edit.commit();
				}
			}
		});
		btn_qq.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the consent check, so an unticked box gives only a
				// toast and the menu must be used again to reopen the dialog.
				dialog.dismiss();
				if (agreeCheckBox.isChecked() == false) {
					Toast.makeText(instance, "你还没有同意用户协议和隐私政策",Toast.LENGTH_LONG).show();
				} else {
					YSDKApi.login(ePlatform.QQ);


				}
			}
		});
		btn_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (agreeCheckBox.isChecked() == false) {
					Toast.makeText(instance, "你还没有同意同意用户协议和隐私政策",Toast.LENGTH_LONG).show();
				} else {
					YSDKApi.login(ePlatform.WX);

				}
			}
		});



		dialog.setContentView(v);
		dialog.show();

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

// 设置dialog背景
		window.setBackgroundDrawableResource(android.R.color.transparent);

// 获取屏幕的宽高
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();

// 为dialog设置宽高
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// The size comes from the display: a 2400×1080 screen gives a 840×432 dialog (35% of the
		// width, 40% of the height).
		layoutParams.width = (int)(width*0.35);
		layoutParams.height = (int)(height*0.4);
		dialog.getWindow().setAttributes(layoutParams);
	}





	public void initYsdk(){

		// `debugMode` goes straight to YSDK init.
		YSDKApi.init(debugMode);
		// One callback object fills all five listener roles in `YSDKDemoApi` before it is
		// registered with the SDK.
		YSDKCallback callback = new YSDKCallback();
		YSDKDemoApi.sBugylyListener = callback;
		YSDKDemoApi.sUserListener = callback;
		YSDKDemoApi.sPayListener = callback;
		YSDKDemoApi.sAntiAddictListener = callback;
		YSDKDemoApi.sRegisterWindowCloseListener = callback;
		YSDKApi.setUserListener(YSDKDemoApi.sUserListener); // 登录回调设置
		YSDKApi.setBuglyListener(YSDKDemoApi.sBugylyListener); // Bugly回调设置
		YSDKApi.setAntiAddictListener(YSDKDemoApi.sAntiAddictListener); // 防沉迷回调
		YSDKApi.setAntiRegisterWindowCloseListener(YSDKDemoApi.sRegisterWindowCloseListener); // 防沉迷注册窗口关闭回调
		// The cutout setup runs after the listeners are registered.
		setupNotch();
		YSDKApi.getQImei();
		YSDKApi.getQImei36();

	}
	private void setupNotch() {
		// Cutout settings exist only from API 28. Both flags come from `SPUtils` and default to
		// false, so nothing changes unless they were stored earlier.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

			YSDKApi.setNotchSupport(SPUtils.getBoolean(this, "KEY_YSDK_SUPPORT_NOTCH", false));

			// When the app opts in, content extends into the short-edge cutout and lays out behind
			// the status bar.
			if (SPUtils.getBoolean(this, "KEY_APP_IS_SUPPORT_NOTCH", false)) {
				WindowManager.LayoutParams lp = this.getWindow().getAttributes();
				lp.layoutInDisplayCutoutMode =
						WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				this.getWindow().setAttributes(lp);
				this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
		}
	}

	/**
	 * 分享
	 */
	public void registerShare(){
		// Sets the activity reference and log flag again, so share setup works even if `initSdk`
		// has not run.
		YSDKDemoApi.sActivityRef = new WeakReference<>(MainUI.this);
		YSDKApi.setAntiAddictLogEnable(false);


		// 设置分享图片截图接口
		YSDKApi.setScreenCapturer(new IScreenImageCapturer() {

			@Override
			public Bitmap caputureImage() {

				// 先抓拍，构建bitmap
				View view = MainUI.this.getWindow().getDecorView();
				// The drawing cache supplies the screenshot pixels, and it is destroyed and
				// disabled again before returning.
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				Rect frame = new Rect();
				view.getWindowVisibleDisplayFrame(frame);
				// The top of the visible frame is the status bar height, which is cropped off the
				// capture.
				int statusBarHeight = frame.top;

				WindowManager windowManager = MainUI.this.getWindowManager();

				//获取屏幕宽和高
				DisplayMetrics metrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(metrics);
				int width = metrics.widthPixels;
				int height = metrics.heightPixels;
				// Crops from y = `statusBarHeight` down to the screen height. A 1080×2400 screen
				// with an 80-pixel status bar yields a 1080×2320 bitmap.
				Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, width, height - statusBarHeight);
				view.destroyDrawingCache();
				view.setDrawingCacheEnabled(false);
				return bitmap;
			}

		});

		// 设置分享回调
		ShareApi.getInstance().regShareCallBack(new ShareCallBack() {

			@Override
			public void onSuccess(ShareRet ret) {
				Log.d("Share", "分享成功！  分享路径：" + ret.shareType.name()
						+ " 透传信息：" + ret.extInfo);
			}

			@Override
			public void onError(ShareRet ret) {
				Log.d("Share", "分享失败  分享路径：" + ret.shareType.name() + " 错误码："
						+ ret.retCode + " 错误信息：" + ret.retMsg
						+ " 透传信息：" + ret.extInfo);
			}

			@Override
			public void onCancel(ShareRet ret) {
				Log.d("Share", "分享用户取消！  分享路径：" + ret.shareType.name()
						+ " 透传信息：" + ret.extInfo);
			}

		});
	}

   public void autoLogin(){
   	   // Reads the stored login record. A nonzero `flag` leads to a logout followed by a fresh
   	   // WeChat login.
   	   UserLoginRet mRet = new UserLoginRet();
	   YSDKApi.getLoginRecord(mRet);
	   System.out.println("mockFreeLogin=========="+mRet.flag);
	    if(mRet.flag!=0){
		YSDKDemoApi.userLogout();
	 	YSDKApi.login(ePlatform.WX);

	  }
	}

	/** 检查用户是否已经登录 */
	public boolean isLoggedIn() {

		// A return code of 0 in the login record means a user is logged in.
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		System.out.println("#######IsLoginState###############"+ret.ret );
		// Returns false without clearing `loggedIn`; `renderLogout` is what clears it.
		if(ret.ret!=0)
		{
			return false;
		}else
		{
			// Records the login on `instance` as a side effect of the check.
			instance.loggedIn=true;
			return true;
		}
	}
	public ProgressDialog loginDialog;
	/**
	 * 重置牌面并隐藏骰子
	 */
	public void resetBoard(){
		// Needs the dice built by `setupDiceAnim`. It hides the dice, switches the tiles to the
		// idle index -1, sets `gameState` to 1 and repaints.
		instance.stopDiceAnim();
		instance.game.bgIndex = -1;
		panelView.loadTileImages();
		panelView.gameState = 1;
		panelView.invalidate();
	}


	public void showAdDialog() {
		// Does nothing unless `ggManager` allows an ad now. After that it picks auto-play reward
		// video, an exemption prompt, or a banner, in that order.
		if (!ggManager.canShowAd())
			return;
		if (ggManager.IsAutoVideoAd()) {
			adHelper.loadAd();
		} else if (ggManager.tryRandomTip()) {
			// The prompt cannot be dismissed: "免除" plays the reward ad and "取消" shows the banner.
			AlertDialog adDialog = new AlertDialog.Builder(this,R.style.custom_dialog).setTitle("友情提示")
					.setMessage(ggManager.tipText1)
					.setPositiveButton("免除", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							adHelper.loadAd();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {// 不免除则显示广告
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
                          loadBanner();
						}
					}).create();
			adDialog.setCancelable(false);
			
			adDialog.show();

			DisplayMetrics dm = instance.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels; // 获取当前屏幕的宽度
			int screenHeight = dm.heightPixels; // 获取当前屏幕的高度

			WindowManager.LayoutParams attributes = adDialog.getWindow()
					.getAttributes();
			// A 2400×1080 screen gives a 1200×756 dialog, 0.5 of the width and 0.7 of the height.
			attributes.width = (int) (screenWidth * 0.5);// 设置对话框的宽度为屏幕宽度的0.5
			attributes.height = (int) (screenHeight * 0.7); // 设置对话框的高度为屏幕高度0.7

			adDialog.getWindow().setAttributes(attributes); // 将以上属性赋予窗口

		} else {
			loadBanner();
		}

	}

	/** 沉浸式全屏 */
	public void setFullScreen() {
		// The flags hide the status and navigation bars and keep the layout stable. The sticky
		// immersive flag lets a swipe bring the bars back only briefly.
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE//256
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION//512
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//1024
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//2
						| View.SYSTEM_UI_FLAG_FULLSCREEN//4
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);//4096
		// Sets the cutout mode in the window's attribute object in place, on API 28 and above
		// only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			//允许内容延伸到刘海区域
			getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
	}

	public void initSdk(){
		// YSDK init and listener registration run before the activity reference and the log switch
		// are set.
		initYsdk();

		YSDKDemoApi.sActivityRef = new WeakReference<>(MainUI.this);
		YSDKApi.setAntiAddictLogEnable(false);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// `requestWindowFeature` must run before `setContentView`, which comes later in this
		// method.
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // One device brand keeps the default system UI. All others get the hex visibility flags
        // and translucent navigation before `setFullScreen` runs.
        if (DeviceBrand.brand.equals("xiaomi")) {
            System.out.println("是小米手机");
        } else {
            getWindow().getDecorView().setSystemUiVisibility(0x00000F02);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setFullScreen();

		// Set early because later steps and handlers reach the activity through `instance`.
		uiinstance = instance = this;
		game = new PrivacyAndSoundManager();
		YSDKApi.onCreate(this);
		gameStarted = false;

		scores = new int[4];
        // All three branches inflate the same `ggmain` layout; the day and network checks only
        // change the log tag.
        boolean isDiffDay = game.isNotSameDay();
			if (isDiffDay) {
			if (game.isNetworkAvailable(this)) {
				Log.v("onCreate", "Mobwin");
				setContentView(R.layout.ggmain);
			} else {
				Log.v("onCreate", "KG");
				setContentView(R.layout.ggmain);
			}
		}else{
				setContentView(R.layout.ggmain);
				
			}

			String customText = "用户协议和隐私政策概要";
			String tipText = "我已阅读并同意《用户协议》和《隐私政策》及第三方信息共享清单";
			// The highlight colour comes from a resource in the ad SDK's `R` class.
			int mainColor = com.bytedance.sdk.openadsdk.R.color.colorAccent;


		// Builds the consent text with its links and hands `game` to itself as the callback
		// target.
		game.setupLinkText(this, customText, tipText, mainColor,
				game);
		YSDKDemoApi.sShowView = this;
		AppUtils.updateActivity(MainUI.this);
		// Consent gates everything that talks to the SDKs: `initSdk` and the banner container run
		// only when "ysxy" is true.
		Boolean ysxy = this.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE).getBoolean("ysxy", false);
	    System.out.println("onCreate是否同意隐私协议"+ysxy);
		if(ysxy){
		  initSdk();
		 }
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		WindowManager wm = getWindowManager();
		Point size = new Point();
		wm.getDefaultDisplay().getRealSize(size);
		// The real size includes the system bars, so it replaces the values from
		// `getWidth`/`getHeight` just above it.
		screenWidth = size.x;
		screenHeight = size.y;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MMUApplication.getContext());
		Boolean refuseGG = sp.getBoolean("Refused", false);
        // Without consent `adContainer` stays null, so `getBannerView` cannot be used until
        // `setupAdLayout` creates the container.
        if(ysxy){
		FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		bannerLayoutParams.topMargin=0;
		bannerLayoutParams.width=screenHeight;
		bannerLayoutParams.leftMargin=0;
		adContainer = new RelativeLayout(this);
		addContentView(adContainer,bannerLayoutParams);

		// No banner is requested while `AdTracker` reports ad-free status.
		if (!AdTracker.isNoAd(this)) {
			loadBanner();
		}
        }
		// With ads enabled, the session counters are reset and the reward helper's ad-free time is
		// set to 60 minutes.
		if (adEnabled) {
			ggManager.resetSession();
			adHelper.noAdMinutes = 60;
		}
        if (rootLayout != null) {
            ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
			lp.width = screenHeight;
			rootLayout.setLayoutParams(lp);
		}
	game.isSameDayAsFirstGG();
        // Settings load first, so the saved background index is read before the next lines set it
        // to -1 for the idle board.
        game.loadSettings();
		initialized = true;
		loadScores();
        // The idle board uses index -1; a menu start reloads settings to bring the real index
        // back.
        instance.game.bgIndex = -1;
		panelView = findViewById(R.id.panelview);
 		// The board fills the full real screen size measured above.
 		panelView.layoutBoard(0, 0, screenWidth, screenHeight);
 		panelView.loadTileImages();
		panelView.gameState = 1;
		// A state other than -1 was stored in the engine by an earlier `onDestroy` and is restored
		// here.
		int state = instance.GetState();
		if (state != -1) {
			panelView.gameState = state;
			panelView.invalidate();
		}
		// Opens the blocking progress dialog and starts the image and sound loader thread.
		showInitProgress();
		//校验包名和签名是否一致
	game.showSignatureError(signatureCode);
		// Runs after the signature check.
		TestOneOne();
 		menuButton = findViewById(R.id.MenuButton);
		// The menu button starts hidden, but its click handler is still attached.
		menuButton.setVisibility(View.GONE);
		findViewById(R.id.MenuButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menuClick(v);
			}
		});
      // 十秒后检查更新
      new Thread(){
          @Override
          public void run() {
              try {
                  // Sleeps on a background thread so startup is not delayed. An interrupt only
                  // prints the stack trace, and the message is sent anyway.
                  Thread.sleep(10000);//十秒
				  } catch (InterruptedException e) {
                  e.printStackTrace();
			}
			  // `updateHandler` was created on the main thread, so the update check runs there.
			  updateHandler.sendEmptyMessage(0);
		}

          }.start();
	}
/**
 * Sizes both dice views to `PanelView.diceUnit` and positions them through `panelView`. It builds
 * two 10-frame animations, 200 ms per frame (2 s per cycle), cut from `diceBitmap`: row 0 for the
 * first die and row `diceUnit` for the second. The sheet must be at least 10 units wide and 2
 * units tall, or `createBitmap` throws. The dice are hidden at the end until `restartGame` shows
 * them.
 */
public void setupDiceAnim() {
        diceView1 = findViewById(R.id.imageview1);
        diceView1.getLayoutParams();
		// `positionDice` gets `PanelView.diceSize`, while the views themselves are sized to
		// `PanelView.diceUnit`.
		panelView.positionDice(PanelView.diceSize, PanelView.diceSize);

		diceView2 = findViewById(R.id.imageview2);
    int diceUnit = PanelView.diceUnit;
	ViewGroup.LayoutParams lp1 = diceView1.getLayoutParams();
	lp1.width = diceUnit;
	lp1.height = diceUnit;
	diceView1.setLayoutParams(lp1);
	ViewGroup.LayoutParams lp2 = diceView2.getLayoutParams();
	lp2.width = diceUnit;
	lp2.height = diceUnit;
	diceView2.setLayoutParams(lp2);	
	diceAnim1 = new AnimationDrawable();
    int random[] = new int[10];
    int numbers[] = new int[10];
    for (int i = 0; i < 10; ++i) {
        numbers[i] = i;
    }
    // 随机打乱0-9作为骰子帧顺序
    for (int i = 10; i > 0; --i) {
        // `Math.random() * i` is in [0, i), so `index` runs from 0 to i-1 over the values still
        // left in `numbers`.
        int index = (int) (Math.random() * i);
        // Fills `random` from its end and removes the picked value. With `i = 10` and `index = 3`,
        // `random[9] = 3`, and `numbers` shifts left to 0,1,2,4,…,9, leaving 9 live slots.
        random[i - 1] = numbers[index];
        for (int j = index; j < i - 1;
                ++j) {
            numbers[j] = numbers[j + 1];
        }
    }
    for (int i = 0; i < 10; ++i) {
        // Frame i is the column `random[i]`, starting at x = `random[i] * diceUnit`, so the first
        // die shows the ten faces in a shuffled order.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(Bitmap
                .createBitmap(panelView.diceBitmap, random[i] * diceUnit, 0,
                    diceUnit, diceUnit));
        diceAnim1.addFrame(bitmapDrawable, 200);
    }
    for (int i = 0; i < 10; ++i) {
        numbers[i] = i;
    }
    // The same shuffle runs again, independently, so the second die's frame order usually differs
    // from the first die's.
    for (int i = 10; i > 0; --i) {
        int index = (int) (Math.random() * i);
        random[i - 1] = numbers[index];
        for (int j = index; j < i - 1; ++j) {
            numbers[j] = numbers[j + 1];
        }
    }
    diceAnim2 = new AnimationDrawable();
    for (int i = 0; i < 10; ++i) {
        // A y offset of `diceUnit` takes the second die's frames from the sheet's second row.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(Bitmap
                .createBitmap(panelView.diceBitmap, random[i] * diceUnit,
                    diceUnit, diceUnit, diceUnit));
        diceAnim2.addFrame(bitmapDrawable, 200);
    }
    diceView1.setImageDrawable(diceAnim1);
    diceView2.setImageDrawable(diceAnim2);
    // The dice stay hidden after building; `restartGame` calls `startDiceAnim` and starts the
    // animations.
    stopDiceAnim();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		// Dialog id 0x11 builds the same non-cancelable 0–100 progress dialog that
		// `showInitProgress` creates directly. Any other id returns null.
		if (0x11 == id) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMax(100);
			progressDialog.setMessage("初始化数据，请稍等...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			
			return progressDialog;
		}
		return null;
	}

	public Dialog showInitProgress() {
		// Builds its own dialog rather than the managed one, and stores it in `progressDialog` so
		// `updateProgress` can drive and dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMax(100);
		progressDialog.setMessage("初始化数据，请稍等...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		// Shown before the loader starts, so the first progress update finds a visible dialog.
		progressDialog.show();
		Runnable r = new Runnable() {
			public void run() {
				 panelView.loadAllImages();
				game.loadSounds();
			}
		};
		// Images load before sounds on this thread, which matches the two phases in
		// `calcProgress`.
		Thread thread = new Thread(r);
		thread.start();
		return progressDialog;
	}
	
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		// Reopening the managed dialog 0x11 starts another loader thread.
		if (id == 0x11) {
			Runnable r = new Runnable() {
				public void run() {
                     panelView.loadAllImages();
					 game.loadSounds();
				}
			};
			Thread thread = new Thread(r);
			thread.start();
		}
	}
	
	public void updateProgress() {
		// Does nothing until the progress dialog exists.
		if (progressDialog != null) {
			progress = calcProgress();
			// Below 99 the bar moves. At exactly 99 neither branch posts, so the bar keeps its
			// last value.
			if (progress < 99) {
				Message m = new Message();
				m.what = 0x1111;
				progressHandler.sendMessage(m);
			}
			// At 100 or more the dialog closes and the dice are built on the main thread through
			// message 0x2222.
			if (progress >= 100) {
				progressDialog.dismiss();
				Message m = new Message();
				m.what = 0x2222;
				progressHandler.sendMessage(m);
			}
		}
	}

	public int calcProgress() {
		int ret;
		// Images count for the first 30% and sounds for the remaining 70%. With `loadStep` 5 of a
		// threshold of 10 the result is 15; with 7 of 14 sounds it is 7*70/14 + 30 = 65. Integer
		// division truncates, and `game.loadProgress` must be nonzero once the image phase ends.
		if (panelView.loadStep < panelView.loadThreshold) {
			ret = panelView.loadStep * 30 / panelView.loadThreshold;
		} else {
			ret = game.loadedCount * 70 / game.loadProgress + 30;
		}
		return ret;
	}
	
	public void stopDiceAnim() {
		// Needs `setupDiceAnim` to have run, because both animation and view fields start out
		// null.
		diceAnim1.stop();
		diceAnim2.stop();
		diceView1.setVisibility(View.GONE);
		diceView2.setVisibility(View.GONE);
	}
	
	public void startDiceAnim() {
		// Only makes the dice visible; `restartGame` starts the frames.
		diceView1.setVisibility(View.VISIBLE);
		diceView2.setVisibility(View.VISIBLE);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
    /** 关于对话框：广告状态、撤销隐私协议、用户协议、隐私政策、注销账户 */
	public void showAboutDialog() {
		// Dismissable by a tap outside or by Back. A 2400×1080 screen gives a 1200×756 window.
		aboutDialog = new Dialog(instance,R.style.POLICY_about);
		aboutDialog.setCanceledOnTouchOutside(true);
		aboutDialog.setCancelable(true);
		aboutDialog.setContentView(R.layout.layout_about);
		DisplayMetrics dm = instance.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels; // 获取当前屏幕的宽度
		int screenHeight = dm.heightPixels; // 获取当前屏幕的高度

		WindowManager.LayoutParams attributes = aboutDialog.getWindow()
				.getAttributes();
		attributes.width = (int) (screenWidth * 0.5);// 设置对话框的宽度为屏幕宽度的0.5
		attributes.height = (int) (screenHeight * 0.7); // 设置对话框的高度为屏幕高度0.7

		aboutDialog.getWindow().setAttributes(attributes); // 将以上属性赋予窗口

		aboutDialog.show();
		TextView tv = aboutDialog.findViewById(R.id.tv_title);
		
		
		// The status line changes only when ads are enabled.
		if (adEnabled) {
			// State 0 makes the line tappable: a tap plays the reward ad and closes the dialog.
			if (ggManager.getGGState() == 0) {
				tv.setText("广告：展示（点击获取免除）");
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						adHelper.loadAd();
						aboutDialog.dismiss();
					}
				});
			} else {
				// State 1 means ads are waived for the day, and state 2 shows text from
				// `ggManager`. Any other state leaves the layout's text unchanged.
				if (ggManager.getGGState() == 1) {
					tv.setText("广告状态：当日免除");
				}
				if (ggManager.getGGState() == 2) {
					tv.setText(ggManager.getNoAdStatusText());
				}
			}
		}
		

		LinearLayout chexiao = aboutDialog.findViewById(R.id.chexiao);
		chexiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Revoking consent asks for confirmation first.
				new AlertDialog.Builder(instance).setTitle("友情提示").setMessage("您的隐私协议撤销后会造成部分功能受限，APP运行将受到影响，你确定撤销隐私协议并退出当前APP？").setPositiveButton("确定",  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears both consent flags with a synchronous `commit`, so they are saved
						// before the process ends.
						SharedPreferences.Editor edit = instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE).edit();
						edit.putBoolean("ysxy", false);
						edit.putBoolean("ysxyQX", false);
						edit.commit();

						dialog.cancel();
						// The process is killed one second later, after the dialog has been
						// cancelled.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							public void run() {
								//关闭游戏
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}, 1000);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		});
		LinearLayout yonghuxieyie = aboutDialog.findViewById(R.id.yonghuxieyie);
		yonghuxieyie.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same `RuleActivity` shows either document; `privateRule` is false for the
				// user agreement and true for the privacy policy.
				Intent intent=new Intent(instance,RuleActivity.class);
				intent.putExtra("privateRule", false);
				intent.putExtra("url", "http://updates.example/update/ProtocolComm/userRules.html");
				instance.startActivity(intent);
			}
		});
		LinearLayout yinsizhengce = aboutDialog.findViewById(R.id.yinsizhengce);
		yinsizhengce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(instance,RuleActivity.class);
				intent.putExtra("privateRule", true);
				intent.putExtra("url", "http://updates.example/update/ProtocolComm/privateRulemajiang.html");
				instance.startActivity(intent);
			}
		});

		// Account deletion goes through the confirmation in `showLogoutDialog`.
		LinearLayout outlogin = aboutDialog.findViewById(R.id.outlogin);
		outlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});

	}

	public void showLogoutDialog(){
		// The non-cancelable "please wait" dialog is built before the question, so the "是" button
		// only has to show it.
		logoutDialog = new AlertDialog.Builder(instance).setTitle("")
				.setMessage("正在注销您的账户及清除所有个人信息，请稍候！")
				.setCancelable(false).create();
		// "否" does nothing, so no data changes unless the user confirms.
		new AlertDialog.Builder(instance).setTitle("友情提示").setMessage(
				"此操作将注销您的账户及清除所有个人信息，并且会退出当前应用，请确认是否执行？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logs out of YSDK and then empties the whole private preferences file,
						// including consent flags and scores.
						logoutDialog.show();
							YSDKApi.logout();
						// 清除保存的数据
						instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE)
                                .edit().clear().apply();
						
						// Kills the process 5 seconds later, once the wait dialog has been
						// dismissed.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							public void run() {
								logoutDialog.dismiss();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}, 5000);
					}
				}).setNeutralButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * 菜单按钮的弹出菜单，包括游戏选项操作*/
	public void menuClick(View v){
		// Anchored to the menu button and inflated from the same menu resource as the options
		// menu. The actions match `onOptionsItemSelected`, with an extra "about" entry.
		PopupMenu popup = new PopupMenu(this,findViewById(R.id.MenuButton));
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.main,popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.menu_settings:
						// Starting a game requires a login; without one, the QQ/WeChat dialog
						// opens instead.
						if (instance.isLoggedIn()) {
							// The first start from the idle board sets `gameStarted` and
							// `newGame`. It reloads settings so `bgIndex` gets its saved value
							// back, and then reloads the tiles.
							if(instance.game.bgIndex == -1) {

								gameStarted = true;
								instance.newGame = true;

								instance.game.loadSettings();
								instance.panelView.loadTileImages();
							}
							game.playSeatSound(0, 77);
							// A finished hand restarts at once. An unfinished one asks first, and
							// `tingChosen` is cleared only if a restart happens.
							if (instance.GetbOver() == true) {
								restartGame();
								tingChosen = false;
							} else {
								new AlertDialog.Builder(instance).setTitle("友情提示").setMessage("当前局未结束，是否放弃？").setPositiveButton("放弃",  new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										game.playSeatSound(0, 77);
										restartGame();
										tingChosen = false;
									}
								}).setNegativeButton("取消",  new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										game.playSeatSound(0, 77);
									}
								}).show();
							}
						} else {
							instance.showLoginDialog();
						}
						// A start request returns true; the other items break out and return
						// false.
						return true;
					case R.id.menu_test:
						game.playSeatSound(0, 77);
						// Request code 0 sends the Settings result to the case-0 branch of
						// `onActivityResult`.
						startActivityForResult(new Intent(instance, Settings.class),
								0);
						break;
					case R.id.about:
						showAboutDialog();
						break;
					case R.id.menu_exit:
						game.playSeatSound(0, 77);

					new AlertDialog.Builder(instance).setTitle("退出").setMessage(
							"您确定要退出吗？").setPositiveButton("退出",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									game.playSeatSound(0, 77);
									panelView.gameState = -1;// 去除自动出牌
									game.soundOpened = 0;
									// Releases the ad singletons before finishing; `System.exit`
									// then ends the process.
									releaseResources();
										MainUI.this.finish();
											System.exit(0);
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									game.playSeatSound(0, 77);
								}
							}).show();
						break;
						}
					// Returning false for items other than the start item.
					return false;
				}
			});
		 popup.show();
		}
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		// The menu entries duplicate the popup's start, settings and exit actions, but without the
		// about entry.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.menu_settings:
			if (instance.isLoggedIn()) {
				if(instance.game.bgIndex == -1) {

					gameStarted = true;
					instance.newGame = true;

					instance.game.loadSettings();
					instance.panelView.loadTileImages();
				}
				game.playSeatSound(0, 77);
				if (instance.GetbOver() == true) {
					restartGame();
					tingChosen = false;
				} else {
					new AlertDialog.Builder(this).setTitle("友情提示").setMessage("当前局未结束，是否放弃？").setPositiveButton("放弃",  new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							game.playSeatSound(0, 77);
							restartGame();
							tingChosen = false;
						}
					}).setNegativeButton("取消",  new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							game.playSeatSound(0, 77);
						}
					}).show();
				}
			} else {
				instance.showLoginDialog();
			}
			return true;
		case R.id.menu_test:
			   game.playSeatSound(0, 77);
			   startActivityForResult(new Intent(this, Settings.class),
				0);
			break;
		case R.id.menu_exit:
			game.playSeatSound(0, 77);
			new AlertDialog.Builder(this).setTitle("退出").setMessage(
			"您确定要退出吗？").setPositiveButton("退出",
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					game.playSeatSound(0, 77);
					panelView.gameState = -1;// 去除自动出牌
					game.soundOpened = 0;
					releaseResources();
					MainUI.this.finish();
					System.exit(0);
				}
			}).setNegativeButton("取消",
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					game.playSeatSound(0, 77);
				}
			}).show();
		break;}
		return false;
	}

    public void releaseResources() {
		// Checking identity first means a newer activity's registrations are not cleared by an
		// older instance being destroyed.
		if (RewardAd.activity == this) { // 广告单例不再持有已关闭的界面
			RewardAd.instance = null;
			RewardAd.activity = null;
			RewardAd.handler = null;
			AdStateManager.activity = null;
		}
	}

	public void saveScores() {
	SharedPreferences sp = this.getSharedPreferences(
	MainUI.appPackage, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = sp.edit();
	// Saved with a synchronous `commit`, so the totals are on disk before the result dialog can
	// kill the process.
	editor.putInt("MaJiangeScore0", scores[0]);
	editor.putInt("MaJiangeScore1", scores[1]);
	editor.putInt("MaJiangeScore2", scores[2]);
	editor.putInt("MaJiangeScore3", scores[3]);
	editor.commit();
}

private void loadScores() {
	SharedPreferences sp = this.getSharedPreferences(
	MainUI.appPackage, Context.MODE_PRIVATE);
	// Missing keys load as 0, so a fresh install starts every seat at zero.
	scores[0] = sp.getInt("MaJiangeScore0", 0);
	scores[1] = sp.getInt("MaJiangeScore1", 0);
	scores[2] = sp.getInt("MaJiangeScore2", 0);
	scores[3] = sp.getInt("MaJiangeScore3", 0);
}

	void showResult() {
		// Reads the end of the hand from the engine and counts fans only when the winner's state
		// is 1, so it holds 14 tiles. It updates all four totals, saves them, and shows a dialog
		// to quit or play again. If ads are enabled, the ad prompt opens over the result.
		resultShowing = true;

		LayoutInflater li = instance.getLayoutInflater();
		View view = li.inflate(R.layout.resdlg,
				findViewById(R.id.resdialog));
		String winInfo = "";
		String loseInfo = "";
		String loseInfo1 = "";
		String loseInfo2 = "";
		String fans = "";
		boolean isSuccess = false;
		int nResultCount = 0;
		// Seats outside 0–3 keep the generic name.
		String userName = "有人";
		int discarder = instance.GetChuPaiUser();
		switch (discarder) {
			case 0:
				userName = "您";
				break;
			case 1:
				userName = "下家";
				break;
			case 2:
				userName = "对家";
				break;
			case 3:
				userName = "上家";
				break;
		}
		// A hu type above 0 means someone won; otherwise `nResultCount` stays 0 and the switch
		// below scores the hand as a draw.
		if (instance.GetnHuType() > 0) {
			int winner = instance.GetnWhoHu();
			// Clears all 16 slots so entries the engine does not write stay -1.
			for (int m = 0; m < canHuList.length; m++) {
				canHuList[m] = -1;
			}
			// `huHintList` gets the same list shifted by +1, so slots with no entry become 0.
			canHuCount = instance.GetCanHuList(winner, canHuList);
			for (int m = 0; m < canHuList.length; m++) {
				huHintList[m] = canHuList[m] + 1;
			}
			instance.GetPaiStart(winner);
			int inHand[] = new int[13];
            int tiles[] = new int[14];
			instance.GetPaiInHand(winner, inHand);
			int wjState = instance.GetwjState(winner);
			// The 13 hand tiles and the new tile become 1-based codes, with the new tile in slot
			// 13. That slot is also used as `winningTile` later.
			if (wjState == 1) {
                int aNewPai = instance.GetwjNewPai(winner);
                for (int m = 0; m < 13; ++m) {
                    tiles[m] = inHand[m] + 1;
                }
                tiles[13] = aNewPai + 1;

            }
           // Fans are counted only in this state. Any other winner state skips to the else branch
           // with 0 fans, which makes both scores 0.
           if (wjState == 1) {
        		List<Integer> listHand = new ArrayList<Integer>();
    			for (int m = 0; m < 14; m++) {
    				listHand.add(tiles[m]);
    			}
    			int nPengCount;
    			int pengList[] = new int[14];
    			int pengPaiList[] = new int[14];
    			for(int m=0; m< 14; ++m) {
    	   			 pengList[m] = -1;
    	   			 pengPaiList[m] = -1;
    			   	 }
    				// Returns the number of pongs and fills `pengList` with tile positions in the
    				// hand.
    				nPengCount = instance.GetPengCount(winner, pengList);
    				// `pengList[0] = 3` with a count of 2 gives `paiNum` values 3 and 6, both
    				// below 14, so `pengPaiList[0..1]` get the tile values at those positions.
    				for(int m=0, paiNum = pengList[0]; m<nPengCount&&paiNum<14; ++m, paiNum+=3) {
    	   				 pengPaiList[m] = tiles[pengList[m]];
    			   	 }
    				int nChiCount;
    				int chiList[] = new int[14];
    				int chiPaiList[] = new int[14];
    			for(int m=0; m< 14; ++m) {
    		   		chiList[m] = -1;
    		   		chiPaiList[m] = -1;
    			}
    				nChiCount = instance.GetEatCount(winner, chiList);
    				// A chow stored at position `chiList[m]` is written as three consecutive
    				// values at that position and the next two. For example, position 0 holding
    				// tile 5 gives `chiPaiList[0..2] = 5, 6, 7`.
    				for(int m=0, paiNum = chiList[0]; m<nChiCount&&paiNum<12; ++m, paiNum+=3) {
    		   			chiPaiList[chiList[m]] = tiles[chiList[m]];
    		   			chiPaiList[chiList[m]+1] = tiles[chiList[m]]+1;
    		   			chiPaiList[chiList[m]+2] = tiles[chiList[m]]+2;
    				}

            int nGangCount;
			int gangList[] = new int[16];
     		int gangPaiList[] = new int[16];
			for(int m=0; m<16;m++){
				gangList[m] = -1;
				gangPaiList[m] = -1;
			}
                 // Returns the exposed-kong count and fills `gangList` with positions.
                 nGangCount = instance.GetGangCount(winner, gangList);
				//从小到大排序
				for(int n=0;n<15;n=n+1){
 		        for(int m=n+1;m<16;m=m+1)
  		    {
      		      // Sorts the positions in ascending order but never swaps a -1 into a later slot.
      		      // For example, [5,-1,2] becomes [2,-1,5].
      		      if(gangList[m]==-1) continue;//跳过无效的杠
      		       if(gangList[n]>gangList[m])
      		      {
			      int tmp=gangList[n];
     			 gangList[n]=gangList[m];
      			gangList[m]=tmp;
      		  	}
      		}
 		}
				// Entries left at -1 are skipped, so `gangPaiList[m]` keeps -1 for them.
				for(int m=0, paiNum = gangList[0]; m<nGangCount&&paiNum<14; ++m, paiNum+=3) {
				if(gangList[m]==-1) continue;//跳过无效的杠
                   gangPaiList[m] = tiles[gangList[m]];
			   	 }
             int nAnGangCount;
			int anGangList[] = new int[16];
     		int anGangPaiList[] = new int[16];
			for(int m=0; m<16;m++){
				anGangList[m] = -1;
				anGangPaiList[m] = -1;
			}
                 // Concealed kongs are read, sorted and mapped to tile values the same way as
                 // exposed ones.
                 nAnGangCount = instance.GetAnGangCount(winner, anGangList);
				//从小到大排序
				for(int n=0;n<15;n=n+1){
 		        for(int m=n+1;m<16;m=m+1)
  		    {
      		      if(anGangList[m]==-1) continue;//跳过无效的杠
      		       if(anGangList[n]>anGangList[m])
      		      {
			      int tmp=anGangList[n];
     			 anGangList[n]=anGangList[m];
      			anGangList[m]=tmp;
      		  	}
      		}
 		}
				for(int m=0, paiNum = anGangList[0]; m<nAnGangCount&&paiNum<14; ++m, paiNum+=3) {
                 anGangPaiList[m] = tiles[anGangList[m]];
			   	 }
            		 //碰和杠的位置去重
				Set<Integer> pengGangSet = new HashSet<Integer>();
				// The set keeps each position once, so a tile position listed as both a pong and a
				// kong counts as one meld.
				for(int m=0;m<14;m++){
					if(pengList[m]!=-1){
					pengGangSet.add(pengList[m]);
					}
				}
				for(int m=0;m<16;m++){
					if(gangList[m]!=-1){
					pengGangSet.add(gangList[m]);
					}
					}
		// One pong, one kong at another position and one chow give (2 + 1 + 0) * 3 = 9 melded
		// tiles, so `fixedCount` becomes 13 - 9 = 4.
		int nSetTileCount = pengGangSet.size()*3+nChiCount*3+nAnGangCount*3;//已成组的牌数

			// Builds the `Hand` that `FanScorer` reads from the 14 codes. It also takes the
			// discard pool from `panelView.drawnTiles` and the meld lists built above.
			FanScorer scorer = new FanScorer();
			Hand hand = new Hand();
			// `countTiles` runs on the encoded hand, and its counts are stored later with
			// `setCounts`.
			hand.handTiles = hand.encodeTiles(tiles);
			int[] cntTiles = hand.countTiles(hand.handTiles);
			hand.winningTile = tiles[13];

			// Copies every tile in `drawnTiles` into the hand's pool.
			for (int m = 0; m < panelView.drawnTiles.size(); ++m) {
				hand.poolTiles.add(panelView.drawnTiles.get(m));
			}

			for (int m = 0; m < hand.meldedKongTiles.length; m++ ){
				hand.meldedKongTiles[m] = -1;

			}


			// Kong arrays are reset to -1 first, so only real kongs fill leading slots; `kongList`
			// then collects the exposed kongs followed by the concealed ones.
			for (int m = 0; m < nGangCount; m++){
					if (gangPaiList[m] != -1){
						hand.meldedKongTiles[m] = gangPaiList[m];
					}

			}

			for (int m = 0; m < hand.concealedKongTiles.length; m++ ){
				hand.concealedKongTiles[m] = -1;

			}

			for (int m = 0; m < nAnGangCount; m++){
				if (anGangPaiList[m] != -1){
					hand.concealedKongTiles[m] = anGangPaiList[m];
				}
			}


			for (int m = 0; m < hand.meldedKongTiles.length; m ++){
				if (hand.meldedKongTiles[m] != -1){
					hand.kongList.add(hand.meldedKongTiles[m]);
				}

				}

			for (int m = 0; m < hand.concealedKongTiles.length; m ++){
					if (hand.concealedKongTiles[m] != -1){
						hand.kongList.add(hand.concealedKongTiles[m]);
					}

			}


				// Hu type 2 marks the win as self-drawn.
				if(instance.GetnHuType()==2){
				hand.selfDrawn = true;

				}



			for (int m = 0; m < hand.pongTiles.length; m++ ){
				hand.pongTiles[m] = -1;

			}
			// Pong values go in order, while chow values keep their tile positions as indices.
			// Both target arrays are reset to -1 first.
			for (int m = 0; m < 14; m++){
				if (pengPaiList[m] != -1){
                    hand.pongTiles[m] = pengPaiList[m];
				}

			}

			for (int m = 0; m < hand.chowTiles.length; m++ ){
				hand.chowTiles[m] = -1;

			}

			for (int m = 0; m < 14; m++){
				if (chiPaiList[m] != -1){
					hand.chowTiles[m] = chiPaiList[m];
				}

			}

			// Single-wait status comes from the engine, and `fixedCount` is the number of hand
			// tiles not in a meld.
			hand.singleWait = instance.GetIsHuOnlyOne(winner);
			hand.fixedCount = 13 - nSetTileCount;
			hand.setCounts(cntTiles);

			loseInfo = "";
				try {
						// An empty description is replaced with a default entry worth 8 fans.
						String describeText = scorer.describeFans(hand, tiles);
						if (describeText=="" || "".equals(describeText)){
				    	describeText = "无番和 8番";
						}
								// Entries are separated by '#'; every fourth entry starts a new
								// line in the fan list shown to the player.
								String [] fanEntries = describeText.split("#");

				// Removing every non-digit keeps only an entry's digits. For example, "碰碰和 6番"
				// gives 6, and entries with no digits add nothing.
				Pattern p = Pattern.compile("[^0-9]");
				for(int m=0; m<fanEntries.length; m++) {
					if(m%4==0) {
						fans += ("\n" + fanEntries[m]);
						String resultStr = p.matcher(fanEntries[m]).replaceAll("").trim();
						if("".equals(resultStr)) continue;
						int nResult = Integer.parseInt(resultStr);
						nResultCount += nResult;

					}
					else {
						fans += (" " + fanEntries[m]);
						String resultStr = p.matcher(fanEntries[m]).replaceAll("").trim();
						if("".equals(resultStr)) continue;
						int nResult = Integer.parseInt(resultStr);
						nResultCount += nResult;

					}
				}

				// A successful count that comes to 0 is raised to 1, so a win always moves points.
				if (nResultCount == 0) {
					nResultCount = 1;
				}
			    isSuccess = true;
				} catch (Exception e) {
					// 算番失败按1番计
					isSuccess = false;
					// A failure while counting scores as 1 fan, and `isSuccess = false` keeps the
					// fan text out of the dialog.
					nResultCount = 1;
				}
      } else {
			// A winner whose state is not 1 scores 0 fans; with `isSuccess` true, the fan line is
			// still shown, but empty.
			isSuccess = true;
			nResultCount = 0;
      }
		}
		String title;
		int winScore;
		int loseScore;
		// All three win types score the same way: the winner gets 30 × fans and each other seat
		// loses 10 × fans. With 6 fans that is +180 and -60 three times, which sums to zero.
		switch (instance.GetnHuType()) {
			case 1:// 点炮
				title =userName+"点炮了";
				winScore = nResultCount * 10 * 3;
				loseScore = nResultCount * -10;
				break;
			case 2:// 自摸
				loseScore = nResultCount * -10;
				winScore = nResultCount * 10 * 3;
				title = "自摸了";
				break;
			case 3:// 大胡
				loseScore = nResultCount * -10;
				winScore = nResultCount * 10 * 3;
				title = "哈哈,大胡";
				break;
			default:
				title = "哎,流局";
				winScore = 0;
				loseScore = 0;
				break;
		}
		String fansText = isSuccess ? "\n番种：" + fans.trim() : "";
		String winnerName;
		int whoWin = instance.GetnWhoHu();
		// Adds the scores to the winning seat and the three others. A winner outside 0–3 leaves
		// the totals unchanged, and the dialog then shows empty lines.
		switch (whoWin) {
		case 0:
			scores[0] += winScore;
			scores[1] += loseScore;
			scores[2] += loseScore;
			scores[3] += loseScore;
			winInfo = "赢家　　您得分数:(" + winScore + ")" + fansText;
			loseInfo = "输家　　下家得分数:(" + loseScore + ")";
			loseInfo1 = "　　　　对家得分数:(" + loseScore + ")";
			loseInfo2 = "　　　　上家得分数:(" + loseScore + ")";
			winnerName = "您";
     		break;
		case 1:
			scores[1] += winScore;
			scores[0] += loseScore;
			scores[2] += loseScore;
			scores[3] += loseScore;
			winInfo = "赢家　　下家得分数:(" + winScore + ")" + fansText;
			loseInfo = "输家　　您得分数:(" + loseScore + ")";
			loseInfo1 = "　　　　对家得分数:(" + loseScore + ")";
			loseInfo2 = "　　　　上家得分数:(" + loseScore + ")";
			winnerName = "下家";
			break;
		case 2:
			scores[2] += winScore;
			scores[0] += loseScore;
			scores[1] += loseScore;
			scores[3] += loseScore;
			winInfo = "赢家　　对家得分数:(" + winScore + ")" + fansText;
			loseInfo = "输家　　您得分数:(" + loseScore + ")";
			loseInfo1 = "　　　　下家得分数:(" + loseScore + ")";
			loseInfo2 = "　　　　上家得分数:(" + loseScore + ")";
			winnerName = "对家";
			break;
		case 3:
			scores[3] += winScore;
			scores[0] += loseScore;
			scores[1] += loseScore;
			scores[2] += loseScore;
			winInfo = "赢家　　上家得分数:(" + winScore + ")" + fansText;
			loseInfo = "输家　　您得分数:(" + loseScore + ")";
			loseInfo1 = "　　　　下家得分数:(" + loseScore + ")";
			loseInfo2 = "　　　　对家得分数:(" + loseScore + ")";
			winnerName = "上家";
			break;
		default:
			winnerName = "俺";
			loseInfo1 = "";
			loseInfo2 = "";
			winInfo = "";
			break;
		}

		// Saved before the dialog appears, so quitting from it keeps the new totals.
		saveScores();

		// A self-drawn win puts the winner's name in the title; other outcomes use the title from
		// the switch.
		String dialogTitle = 2 == instance.GetnHuType() ? winnerName + "自摸了" : title;
		TextView tvW = view.findViewById(R.id.ying);
		TextView tvL0 = view.findViewById(R.id.shu0);
		TextView tvL1 = view.findViewById(R.id.shu1);
		TextView tvL2 = view.findViewById(R.id.shu2);
		tvW.setText(winInfo);
		tvL0.setText(loseInfo);
		tvL1.setText(loseInfo1);
		tvL2.setText(loseInfo2);

		new AlertDialog.Builder(instance).setTitle(dialogTitle)
				.setView(view).setPositiveButton("退出",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Quitting releases the ad singletons, finishes the activity and
								// kills the process.
								dialog.dismiss();
								releaseResources();
								MainUI.this.finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).setNegativeButton("再来一局",
								new DialogInterface.OnClickListener() {

								@Override
							public void onClick(DialogInterface dialog,
									int which) {
								game.playSeatSound(0, 77);
                                // "再来一局" starts a new hand straight away, so `setupDiceAnim` must
                                // already have run.
                                restartGame();
								tingChosen = false;
							}
						}).show();
      // The ad prompt opens right after the result dialog, so it shows on top of the result.
      if(adEnabled){
			showAdDialog();
		}
	
	
	}
}
