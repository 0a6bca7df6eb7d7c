/*
 * Runs the red-packet cash reward flow for a quiz game. syntheticCheck counts down answers kept in
 * SharedPrefs, and when the count reaches zero it calls getWinRewardConfig to fetch a reward
 * config from the server. A config that succeeds is stored in rewardConfigMap and handed by
 * sendWinRedPacketConfigCallback to XSBusiSdk.getRedReward. The claim methods here may first play
 * a reward or full-screen video ad and then post the claim request. Results reach the owning
 * QuizFragment's UI thread through sendRedPacketRewardCallback, while a 5-second fallback task,
 * claimingConfigIds and pendingConfigCount guard against stalled or repeated requests. Daily
 * counters, the anti mode flag, forced-extra-reward progress and event reports are also kept in
 * SharedPrefs.
 */
package com.valrera.android.xsbusi.service;

import app.common.prefs.SharedPrefs;
import sdk.core.impl.service.ServiceManager;
import app.quiz.RedPacketRewardCallback;
import app.quiz.RedPacketConfigCallback;
import app.quiz.QuizFragment;
import app.quiz.CashRewardRunnable;
import sdk.core.impl.service.listener.RedPacketRewardListener;
import sdk.core.impl.service.listener.RedPacketConfigListener;
import app.login.core.AppInitializer;
import app.util.ToastUtils;
import app.util.ReportUtils;
import sdk.ui.toast.AdRewardTipRunnable;
import common.text.TextBuilder;
import sdk.core.impl.service.util.MathUtils;
import sdk.core.impl.service.unity.impl.UnityCallbackSenderImpl;
import app.ads.AdManager;
import app.ads.max.MaxRewardedManager;
import app.ads.max.MaxInterstitialManager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardResult;
import com.valrera.android.xsbusi.module.AdRule;
import com.valrera.android.xsbusi.module.CombineRule;
import com.valrera.android.xsbusi.module.RedPacketConfigResult;
import com.valrera.android.xsbusi.module.RedPacketConfigV2;
import com.valrera.android.xsbusi.module.RedPacketGetResult;
import com.valrera.android.xsbusi.module.RedPacketRewardConfig;
import com.valrera.android.xsbusi.module.RedPacketValue;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * State here is read and changed by callers as well as by network and ad callbacks, so each flag
 * or set must be restored on every outcome path of a request.
 */
public class RedPacketServiceV3 extends BaseService<RedPacketConfigV2>{


    /**
     * Configs from successful config requests, keyed by configId. An entry is removed only after a
     * claim returns both amount and balance, so a failed or closed claim leaves it claimable.
     */
    private Map<String,RedPacketRewardConfig> rewardConfigMap =new HashMap<>();
    /**
     * Entries are added when a video claim starts and removed on ad failure, on ad close, and in
     * each callback of the claim request.
     */
    private Set<String> claimingConfigIds=new HashSet<>();
    /**
     * Set when syntheticCheck starts a config request. While it is set, syntheticCheck neither
     * counts down nor starts another request. It is cleared on config failures and at the start of
     * each claim.
     */
    private volatile boolean isGetConfig=false;
    /**
     * isBusiness caches XSBusiSdk.isBusiOpen() the first time syntheticCheck runs. This flag
     * records that the value was read, so later changes are not seen by this instance.
     */
    private volatile boolean isGotBusiness=false;
    private volatile boolean isBusiness=false;
    /**
     * -1 means no config request is pending.
     */
    private int pendingConfigCount=-1;

    /**
     * Stored gate count: the gate number of the last config received or reward claimed, used as
     * the base for the next gate number.
     */
    private static final String KEY_SUC_COUNT="DT_SUC_COUNT";
    private static final String KEY_300_REPORT="REPORT_300";
    /**
     * Answers left before the next config request. An absent value (-1) means syntheticCheck has
     * not started a countdown yet.
     */
    private static final String KEY_REMAINING_COUNT="remaining_count";
    /**
     * Bear count for one day, paired with the yy-MM-dd date it was recorded on.
     */
    private static final String KEY_BEAR_COUNT="key_bear_count";
    private static final String KEY_BEAR_DATE="key_bear_date";
    public  static final String KEY_2048_COUNT="2048_count";
    public String KEY_NEXT_LEVEL_COUNT="NEXT_LEVEL_TITLE_COUNT";
    public static String KEY_USER_LEVEL="USER_LEVEL";
    /**
     * Day key for the bear counter, formatted from TimeService time rather than the device clock
     * used by checkCurrentDayDate.
     */
    private static final SimpleDateFormat sdf=new SimpleDateFormat("yy-MM-dd");

    /**
     * checkCurrentDayDate runs first, so the first right answer of a new day stores 1 rather than
     * adding to yesterday's count.
     */
    public void addCurrentDayRightCount(){
        checkCurrentDayDate();
        int current=SharedPrefs.getInt("today_right",0);
        SharedPrefs.putInt("today_right",current+1);
    }

    /**
     * Compares today's dd/MM/yyyy date on the device clock with the stored one. On a change it
     * stores the new date and zeroes today_right and anti_mode, so a server anti flag lasts only
     * for the day it was set.
     */
    private void checkCurrentDayDate(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = dateFormat.format(Calendar.getInstance().getTime());
        String day=SharedPrefs.getString("today","");

        if(!formattedDate.equals(day)){
            SharedPrefs.putString("today",formattedDate);
            SharedPrefs.putInt("today_right",0);
            SharedPrefs.putInt("anti_mode",0);
        }
    }


    /**
     * BaseService may already hold a config. Otherwise an empty RedPacketConfigV2 is used, so
     * config is non-null once construction ends.
     */
    public RedPacketServiceV3(){
        if(config==null){
            config=new RedPacketConfigV2();
        }
    }

    /**
     * Counts up to and including XSBusiSdk.getFullVideoCount() use full-screen video. With a limit
     * of 3, counts 1 to 3 give true and 4 gives false.
     */
    private  boolean isFullVideoMode(int count){
        return count<=XSBusiSdk.getFullVideoCount();
    }


    /**
     * Decides whether the gate count earns a forced extra (video) reward from InitConfigService's
     * force rules. The first rule whose range holds count and whose step is reached returns true.
     * With isSaveTimes, that hit is stored so the next hit is measured from it. A rule in range
     * whose step is not reached does not end the loop, so later rules are still tried.
     */
    public boolean hasExtraReward(int count,boolean isSaveTimes){
        List<AdRule> ruleList= ((InitConfigService) ServiceManager.services.get(InitConfigService.class.getName())).getForceCfgs();
        if(ruleList!=null&&!ruleList.isEmpty()){
            for(AdRule rule:ruleList){
                // A -1 bound is open; times [5,-1] matches any count of 5 or more.
                if((rule.times[0]==-1||count>=rule.times[0])&&
                        (rule.times[1]==-1||count<=rule.times[1])){
                    int lastTimes=-1;
                    int lastRateIndex=-1;
                    int lastLevelFlag=0;
                    // The last hit is stored as rule start, rate index and count at that hit. With
                    // none stored, lastTimes stays -1 and every rule takes the first-hit branch.
                    String lastForceInfo=getLastForce();
                    if (!TextUtils.isEmpty(lastForceInfo)){
                        String[] lastInfos =lastForceInfo.split("_");
                        lastTimes=MathUtils.parseIntSafe(lastInfos[0]);
                        lastRateIndex=MathUtils.parseIntSafe(lastInfos[1]);
                        lastLevelFlag=MathUtils.parseIntSafe(lastInfos[2]);
                    }

                    // For the same rule as the last hit, the method steps cyclically through
                    // rule.rate from the last count. With rate [3,4] and a last hit at count 7
                    // with index 0, the next hit needs count 11 (index 1), then 14 (index wraps to
                    // 0).
                    if(lastTimes==rule.times[0]){
                        int nextRateIndex=lastRateIndex+1>rule.rate.length-1?0:lastRateIndex+1;
                        if(count>=lastLevelFlag+rule.rate[nextRateIndex]){
                            if(isSaveTimes){
                                saveLastForce(rule.times[0],nextRateIndex,count);
                            }
                            return true;
                        }
                    }else{
                        // On the first hit of a rule, counting starts from times[0] + rate[0] - 1.
                        // With times [5,20] and rate [3,4] that is count 7, stored as 5_0_7.
                        if(count>=(rule.times[0]+rule.rate[0])-1){
                            if(isSaveTimes){
                                saveLastForce(rule.times[0],0,count);
                            }
                            return true;
                        }
                    }
                }
            }

        }
        return false;

    }

    /**
     * Stored as one underscore-joined string; hasExtraReward splits it back into its three fields.
     */
    private void saveLastForce( int times , int rateIndex,int levelFlag){
        SharedPrefs.putString(LAST_FORCE_INFO,""+times+"_"+rateIndex+"_"+levelFlag);
    }

    private static final String LAST_FORCE_INFO="LAST_FORCE_INFO";

    private String getLastForce(){
        return SharedPrefs.getString(LAST_FORCE_INFO,null);
    }

    /**
     * Set once the FLAG300 fields have been reported, so onRedPacketEvent adds them only once
     * while the prefs last.
     */
    private  boolean hasReport300(){
        return SharedPrefs.getInt(KEY_300_REPORT,0)==1;
    }

    public  void setReport300(){
        SharedPrefs.putInt(KEY_300_REPORT,1);
    }

    public void setSuccessCount(int count){
        SharedPrefs.putInt(KEY_SUC_COUNT,count);
    }

    public int getSuccessCount(){
        return SharedPrefs.getInt(KEY_SUC_COUNT,0);
    }

    /**
     * Requests a reward config for redType. Type 3 only clears isGetConfig. Types 1 and 7 post the
     * next gate number to the gate report endpoint, and any other type posts redPackType to the
     * red packet info endpoint. Outcomes other than type 3 and a dropped duplicate go to
     * sendWinRedPacketConfigCallback.
     */
    public void getWinRewardConfig(int redType,RedPacketConfigListener listener){
        if(redType==3){
            isGetConfig=false;
            return;
        }
        String url="";
        HashMap<String,Object> params=new HashMap<>();
        int successCount=getSuccessCount();
        if(redType==7||redType==1){
            // The gate number is one past the stored count; a stored 4 requests gate 5.
            successCount=getSuccessCount()+1;
            // pendingConfigCount holds the count whose config request is in flight, so a second call for
            // the same count is dropped. Both callback senders set it back to -1.
            if(successCount==pendingConfigCount){
                isGetConfig=false;
                return;
            }
            onRedPacketEvent("Money",redType);
            pendingConfigCount=successCount;
            // Type 7 is requested only for the first gate. Beyond it, a -1 result with the
            // got_new_reward text is sent instead of a request. syntheticCheck picks 7 only when
            // the stored count is 0 or less, which gives gate 1 for a stored 0.
            if(successCount>1 &&  redType==7){
                isGetConfig=false;
                sendWinRedPacketConfigCallback(new RedPacketConfigResult(-1, AppInitializer.application.getString(R.string.got_new_reward),null),listener);
                return;
            }
            params.put("gateNumber",successCount);
            params.put("questionId",successCount);
            url="osea/xigua/gate/reportV1";
        }else{
            params.put("redPackType", redType);
            url="xigua/redpack/info/show/v1";
        }
        // Captured so the callback uses the gate number of this request, even if the stored count
        // changes before the server answers.
        final int countForConfig=successCount;

        postRequest(url, params, new BaseService.RequestCallback() {

            @Override
            public void onSuccess(String method, Object data, String msg) {
                RedPacketValue responseModel=(RedPacketValue)data;
                if(responseModel.data!=null){
                    // The count is saved as soon as the config arrives, so the next request moves
                    // to the following gate even if this reward is never claimed.
                    setSuccessCount(countForConfig);
                    RedPacketRewardConfig rewardConfig=new RedPacketRewardConfig();
                    rewardConfig.realSource=redType;
                    // Every config built here has source 1001, the only source the claim method
                    // accepts. realSource keeps the requested type for endpoint choice and
                    // results.
                    rewardConfig.source=1001;
                    rewardConfig.value= MathUtils.floorToIntString(responseModel.data.amount);
                    rewardConfig.type=3;
                    setAntiMode(responseModel.data.antiTag);
                    // Non-gate types always get the extra-reward video, never in full-screen mode.
                    // Gate types use videoMultipleTag == 1 from the response when isQtsOpen is
                    // set, and otherwise the local force rules, which also store the hit.
                    if(redType!=7&&redType!=1){
                        rewardConfig.hasExtraRewardv2=true;
                        rewardConfig.isFullVideo=false;
                    }else{
                        if(((InitConfigService) ServiceManager.services.get(InitConfigService.class.getName())).isQtsOpen()){
                            rewardConfig.hasExtraRewardv2=responseModel.data.videoMultipleTag == 1;
                        }else{
                            rewardConfig.hasExtraRewardv2=hasExtraReward(countForConfig,true);
                        }
                        // isFullVideo is set only when an extra reward is given, from the same
                        // gate number.
                        if(rewardConfig.hasExtraRewardv2){
                            rewardConfig.isFullVideo=isFullVideoMode(countForConfig);
                        }
                        rewardConfig.index=countForConfig;
                        rewardConfig.times=countForConfig;
                    }
                    // showRedUI is the inverse of XSBusiSdk.getSimplePop().
                    if (XSBusiSdk.getSimplePop()){

                        rewardConfig.showRedUI = false;
                    }else{

                        rewardConfig.showRedUI = true;
                    }
                    int nextCount = responseModel.data.nextLevelTitleCount;
                    rewardConfig.nextLevelTitleCount = nextCount;
                    // nextLevelTitleCount is stored on every success, while the level is written
                    // to SharedPrefs only when it differs from the cached one.
                    SharedPrefs.putInt(KEY_NEXT_LEVEL_COUNT,nextCount);
                    rewardConfig.level = responseModel.data.level;
                    int serverLevel = responseModel.data.level;
                    int cacheLevel = SharedPrefs.getInt(KEY_USER_LEVEL, 0);
                    if (cacheLevel != serverLevel){
                        SharedPrefs.putInt(KEY_USER_LEVEL, serverLevel);
                    }
                    rewardConfig.huanChongStatus = responseModel.data.huanChongStatus;
                    // The map key is the configId of the new config. The follow-up claim looks the
                    // config up by this id.
                    rewardConfigMap.put(rewardConfig.configId,rewardConfig);
                    sendWinRedPacketConfigCallback(new RedPacketConfigResult(0,"",rewardConfig),listener);
                }else{
                    // A response without data counts as failure. isGetConfig is cleared so
                    // syntheticCheck can count again.
                    isGetConfig=false;
                    sendWinRedPacketConfigCallback(new RedPacketConfigResult(-1, AppInitializer.application.getString(R.string.red_package_config_error),null),listener);
                }


            }

            @Override
            public void onFailure(String method, int errCode, String errMsg) {
                isGetConfig=false;
                sendWinRedPacketConfigCallback(new RedPacketConfigResult(-1, AppInitializer.application.getString(R.string.red_package_config_error),null),listener);

            }

            @Override
            public void onError(String method, String errCode, String errMsg) {
                isGetConfig=false;
                sendWinRedPacketConfigCallback(new RedPacketConfigResult(-1,errMsg,null),listener);
            }


        });
    }

    /**
     * Created at construction, so posted tasks run on the looper of the thread that builds the
     * service.
     */
    private Handler mHandler;
    {
        mHandler = new Handler();
    }

    // Fallback callback sent when the reward request does not answer in time
    private Runnable redPacketDoudiTask=new Runnable() {
        @Override
        public void run() {
            // No listener is passed, so the UI is not notified. The call only clears
            // pendingConfigCount and the pending task.
            sendRedPacketRewardCallback(new RedPacketRewardResult(-4, AppInitializer.application.getString(R.string.red_receiving),UUID.randomUUID().toString(),1,"0"),null);
        }
    };


    /**
     * Claims the config stored under keyID. Without an extra reward it posts the claim at once.
     * Otherwise it plays a video ad first: a reward leads to a claim with videoWatched, a failure
     * to a plain claim, and a close without reward to a -3 result.
     */
    private void getRedPacketReward(String keyID,RedPacketRewardListener listener){
        RedPacketRewardConfig rewardConfig=rewardConfigMap.get(keyID);
        if(rewardConfig==null){
            isGetConfig=false;
            sendRedPacketRewardCallback(new RedPacketRewardResult(-1,AppInitializer.application.getString(R.string.not_found_red_config),keyID,1,"0",1),listener);
            return;
        }else{
            if(!rewardConfig.hasExtraRewardv2){
                getRedPacketReward(rewardConfig, false,false,0,listener);
            }else{
                // claimingConfigIds holds config ids with a claim in progress, so a second tap during
                // the video gets a -1 "receiving" result.
                if(claimingConfigIds.contains(keyID)){
                    isGetConfig=false;
                    sendRedPacketRewardCallback(new RedPacketRewardResult(-1, AppInitializer.application.getString(R.string.red_receiving),keyID,1,"0",rewardConfig.realSource),listener);
                    return;
                }
                // With huanChongStatus set, a -1 result with an empty message is sent, and no ad
                // or claim follows.
                if (rewardConfig.huanChongStatus){
                    isGetConfig = false;
                    sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "", keyID, 1, "0", rewardConfig.realSource),listener);
                    return;
                }

                // Marked before the ad starts. It is removed on ad failure, on close, or in the
                // claim request callbacks after a reward.
                claimingConfigIds.add(keyID);
                AdData ad=new AdData();
                ad.setId(""+rewardConfig.realSource);
                ad.setSource(""+rewardConfig.realSource);
                if(rewardConfig.isFullVideo){
                    ad.setType("full_video");
                    ad.setCdIgnor(true);
                }else{
                    // With bidding on, a tie or a lower rewarded revenue picks full video, which
                    // also calls setCdIgnor(true).
                    if(XSBusiSdk.bidding()){
                        if (MaxRewardedManager.instance == null){
                            MaxRewardedManager.instance = new MaxRewardedManager();
                        }
                        // Pick the ad type with the higher last revenue
                        if (MaxRewardedManager.instance.lastRevenue > MaxInterstitialManager.instance.lastRevenue){
                            ad.setType("reward_video");
                        }else{
                            ad.setType("full_video");
                            ad.setCdIgnor(true);
                        }
                    }else{
                        ad.setType("reward_video");
                    }

                }
                ad.setRedPacket(true);
                XSAdSdk.showAd(ad, new XSAdSdk.AdShowListener() {
                    @Override
                    public void onAdShow() {
                        // Toasts use the activity held weakly by AdManager. If it is gone, no
                        // toast appears, but the play event is still sent.
                        WeakReference<Activity> reference = AdManager.activityRef;
                        if (reference != null && reference.get() != null){
                            if ("full_video".equals(ad.getType())){
                                ToastUtils.show(XSBusi.context, AdManager.activityRef.get().getString(R.string.video_close_five), 0);
                            }else if ("reward_video".equals(ad.getType())){
                                ToastUtils.show(XSBusi.context, AdManager.activityRef.get().getString(R.string.video_no_close), 0);
                            }
                        }
                        UnityCallbackSenderImpl.instance.send("reward_video_play", "{}");
                        if (XSBusiSdk.isShowToast()){
                            // The tip is posted one second after the show, on a Handler of the
                            // thread that runs onAdShow, and then moved to the activity's UI
                            // thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    boolean isFullVideo = rewardConfig.isFullVideo;
                                    WeakReference<Activity> activityReference = AdManager.activityRef;
                                    if (activityReference != null && activityReference.get() != null){
                                        Activity activity = AdManager.activityRef.get();
                                        activity.runOnUiThread(new AdRewardTipRunnable(isFullVideo, activity));
                                    }
                                }
                            }, 1000L);
                        }
                    }

                    @Override
                    public void onAdFailed() {
                        // A failed ad releases the claim guard and still pays out without video,
                        // as rewardType 0.
                        claimingConfigIds.remove(keyID);
                        isGetConfig=false;
                        WeakReference<Activity> reference = AdManager.activityRef;
                        if (reference != null && reference.get() != null){
                            ToastUtils.show(XSBusi.context, AdManager.activityRef.get().getString(R.string.video_fail), 1);
                        }

                        getRedPacketReward(rewardConfig, false,false,0,listener);
                    }



                    @Override
                    public void onAdClosed() {
                        isGetConfig = false;
                        claimingConfigIds.remove(keyID);
                        // -3 tells the owner the video was closed. The config stays in
                        // rewardConfigMap, so it can be claimed again.
                        sendRedPacketRewardCallback(new RedPacketRewardResult(-3,"",keyID,1,"0",rewardConfig.realSource),listener);
                    }

                    @Override
                    public void onReward() {
                        // playType is 2 for full video and 1 for reward video.
                        getRedPacketReward(rewardConfig, true,true,"full_video".equals(ad.getType()) ? 2 : 1,listener);
                    }

                });
            }
        }
    }

    /**
     * Posts the claim for a config whose source is 1001; other sources get an unsupported result.
     * isGetConfig is cleared first, so syntheticCheck can resume counting while the claim is still
     * in flight.
     */
    private void getRedPacketReward(final RedPacketRewardConfig rewardConfig, final boolean videoWatched, final boolean rewardValid, int playType, final RedPacketRewardListener listener){
        isGetConfig=false;
        HashMap<String,Object> params = new HashMap<>();
        if(rewardConfig.source==1001){
            String url="";
            // Gate types send times and index, both set to the gate number when the config was
            // built.
            if(rewardConfig.realSource==1||rewardConfig.realSource==7){
                params.put("gateNumber",rewardConfig.times);
                params.put("questionId",rewardConfig.index);
                url="osea/xigua/gate/rewardV1";
            }else{
                params.put("redPackType", rewardConfig.realSource);
                url="xigua/redpack/info/draw";
            }
            // If no callback answers within 5 seconds, redPacketDoudiTask sends a -4 result with
            // no listener. A later answer cancels the task through sendRedPacketRewardCallback.
            // Each claim posts the same Runnable, and one removeCallbacks drops every queued copy.
            mHandler.postDelayed(redPacketDoudiTask,5000);
            // rewardType is 1 only after a watched video.
            params.put("rewardType",videoWatched?1:0);
            postRequest(url, params, new BaseService.RequestCallback() {

                @Override
                public void onSuccess(String method, Object data, String msg) {
                    RedPacketGetResult responseData=(RedPacketGetResult)data;
                    claimingConfigIds.remove(rewardConfig.configId);
                    // Insertion interstitial: after a watched video on an insertion level, the ad
                    // is counted as met. Otherwise the ad is shown when the level qualifies or the
                    // stored ad_meet flag is true.
                    if (XSBusiSdk.isAnswerInsertion() && rewardConfig.source == 1001) {
                        if (videoWatched && hasInsertionAd(rewardConfig.times)) {
                            ReportUtils.setAdMeet(true);
                        } else {
                            if (hasInsertionAd(rewardConfig.times) || AppInitializer.application.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).getBoolean("ad_meet", false)){
                                ReportUtils.setAdMeet(false);
                                showInsertionAd(rewardConfig.times);
                            }
                        }
                    }
                    // The claim counts only when data with both amount and balance is present. Only
                    // then is the config removed and the count persisted.
                    if(responseData.data != null && !TextUtils.isEmpty(responseData.data.amount) && !TextUtils.isEmpty(responseData.data.balance)){
                        rewardConfigMap.remove(rewardConfig.configId);
                        // For gate types, the claimed gate number is persisted again as the
                        // success count.
                        if(rewardConfig.realSource==1||rewardConfig.realSource==7){
                            setSuccessCount(rewardConfig.times);
                            params.put("amount",responseData.data.amount);
                        }
                        // Sets WithdrawServiceV5.isExpired, passes source, amount and balance to
                        // GameDataService, and refreshes the account before the success result
                        // goes out.
                        WithdrawServiceV5.isExpired=true;
                        ((GameDataService) ServiceManager.services.get(GameDataService.class.getName())).onReward(rewardConfig.source,responseData.data.amount,responseData.data.balance);
                        XSBusiSdk.refreshAccount();
                        RedPacketRewardResult rewardResult = new RedPacketRewardResult(0, "", rewardConfig.configId, 1, MathUtils.floorToIntString(responseData.data.amount), rewardConfig.realSource);
                        rewardResult.huanChongStatus = rewardConfig.huanChongStatus;
                        sendRedPacketRewardCallback(rewardResult,listener);
                        onRedPacketRewardSuccess();
                    }else{
                        // A missing amount or balance is reported as REDPACKET_SERVER_ERROR_ plus
                        // the source, such as REDPACKET_SERVER_ERROR_1001. The config stays in the
                        // map.
                        ReportUtils.reportSimpleEvent(TextBuilder.of("REDPACKET_SERVER_ERROR_").append(rewardConfig.source).toString());
                        sendRedPacketRewardCallback(new RedPacketRewardResult(-1, AppInitializer.application.getString(R.string.network_error_check),rewardConfig.configId,1,"0",rewardConfig.realSource),listener);

                    }
                }


                @Override
                public void onFailure(String method, int errCode, String errMsg) {
                    claimingConfigIds.remove(rewardConfig.configId);
                    sendRedPacketRewardCallback(new RedPacketRewardResult(-1, AppInitializer.application.getString(R.string.network_error_check),rewardConfig.configId,1,"0",rewardConfig.realSource),listener);

                }

                @Override
                public void onError(String method, String errCode, String errMsg) {
                    claimingConfigIds.remove(rewardConfig.configId);
                    sendRedPacketRewardCallback(new RedPacketRewardResult(-1, errMsg,rewardConfig.configId,1,"0",rewardConfig.realSource),listener);
                }
            });
        }else{
            sendRedPacketRewardCallback(new RedPacketRewardResult(-1, AppInitializer.application.getString(R.string.unsupport_red_package_type),rewardConfig.configId,1,"0",rewardConfig.realSource),listener);

        }
    }
    private void sendWinRedPacketConfigCallback(final RedPacketConfigResult result, final RedPacketConfigListener listener){
        pendingConfigCount=-1;
        if(listener!=null){
            // The listener must be a RedPacketConfigCallback, whose owner fragment receives the follow-up
            // reward call.
            final QuizFragment owner=((RedPacketConfigCallback) listener).owner;
            // Only a success result with a config id goes on to XSBusiSdk.getRedReward. Other
            // results only reset pendingConfigCount and reach no listener.
            if(result!=null && "0".equals(result.code)&&!TextUtils.isEmpty(result.config.configId)){
                XSBusiSdk.getRedReward(result.config.configId,false,new RedPacketRewardCallback(owner));
                ((WithdrawServiceV5) ServiceManager.services.get(WithdrawServiceV5.class.getName())).checkLogin();
            }

        }

    }

    /**
     * Any result, success or not, also cancels a queued redPacketDoudiTask. A null listener, as
     * sent by that task, shows nothing.
     */
    private void sendRedPacketRewardCallback(final RedPacketRewardResult result, final RedPacketRewardListener listener){
        pendingConfigCount=-1;
        mHandler.removeCallbacks(redPacketDoudiTask);
        if(listener!=null){
            // The listener must be a RedPacketRewardCallback. The result is shown on the UI thread of its
            // owner fragment's activity.
            final QuizFragment owner=((RedPacketRewardCallback)listener).owner;
            // If the fragment has no activity, the result is dropped.
            if(owner.getActivity()!=null)owner.getActivity().runOnUiThread(new CashRewardRunnable(owner,result));

        }

    }
    /**
     * refreshDailyInfo has an empty body, so nothing else happens after a successful claim.
     */
    private void onRedPacketRewardSuccess(){
        refreshDailyInfo();
    }

    /**
     * Reads anti_mode after the daily reset, so a flag from an earlier day reads false.
     */
    public boolean getAntiMode() {
        checkCurrentDayDate();
        return SharedPrefs.getInt("anti_mode",0) == 1;
    }

    /**
     * The server antiTag is stored as is; only the value 1 makes getAntiMode true.
     */
    private void setAntiMode(int anti){
        SharedPrefs.putInt("anti_mode",anti);
    }

    public int get2048Count(){
        return SharedPrefs.getInt(KEY_2048_COUNT,0);
    }

    public void refreshDailyInfo(){

    }

    /**
     * Fixed combine rate: the rate of the first rule whose times range holds the success count,
     * else 5. With rules [0,10] rate 3 and [11,-1] rate 6, a count of 12 gives 6.
     */
    private int getCombineRate() {
        List<CombineRule> rules = ((InitConfigService) ServiceManager.services.get(InitConfigService.class.getName())).getCombineRules();
        if (rules == null || rules.isEmpty()) {
            return 5;
        } else {
            int successCount = getSuccessCount();
            for (CombineRule rule : rules){
                if ((rule.times[0] != -1 && rule.times[0] > successCount) || (rule.times[1] != -1 && rule.times[1] < successCount)){
                    continue;
                }
                return rule.rate;
            }
        }
        return 5;
    }

    /**
     * Uses the same range lookup as getCombineRate, with default 1, and lets the rule type decide.
     * Type 1 returns rate and type 2 draws a random value. A matching rule of any other type is
     * skipped and the loop goes on.
     */
    private int getCombineRateNew() {
        List<CombineRule> rules = ((InitConfigService) ServiceManager.services.get(InitConfigService.class.getName())).getCombineRules();
        if (rules == null || rules.isEmpty()) {
            return 1;
        } else {
            int successCount = getSuccessCount();
            for (CombineRule rule : rules){
                if ((rule.times[0] != -1 && rule.times[0] > successCount) || (rule.times[1] != -1 && rule.times[1] < successCount)){
                    continue;
                }
                int type = rule.type;
                if (type == 1){
                    return rule.rate;
                }else if (type == 2){
                    // Type 2 cases: rate 3 and rate2 5 draw 3 or 4. Rate 3 and rate2 4 also draw 3
                    // or 4. Rate 4 with rate2 not above it draws 1 to 4.
                    int gap = rule.rate2 - rule.rate;
                    if (gap <= 0){
                        gap = rule.rate;
                        return new Random().nextInt(gap) + 1;
                    }else if (gap == 1) {
                        return new Random().nextInt(rule.rate2 - rule.rate + 1) + rule.rate;
                    }else {
                        return new Random().nextInt(rule.rate2 - rule.rate) + rule.rate;
                    }
                }
            }
        }
        return 1;
    }


    /**
     * Sends ShowCombineTip with diff set to crate when crate is one of the configured tip values,
     * else with diff 0. A JSON error skips that send without any signal.
     */
    private void checkNextRedPacketCombineCount(int crate){
        int[] tips = ((InitConfigService) ServiceManager.services.get(InitConfigService.class.getName())).getCombineTip();
        if (tips != null && tips.length > 0) {
            for (int t : tips){
                if (crate == t){
                    try {
                        JSONObject comObj = new JSONObject();
                        comObj.put("diff", crate);
                        UnityCallbackSenderImpl.instance.send("ShowCombineTip", comObj.toString());
                    } catch (Exception e){
                    }
                    return;
                }
            }
        }
        try {
            JSONObject comObj = new JSONObject();
            comObj.put("diff", 0);
            UnityCallbackSenderImpl.instance.send("ShowCombineTip", comObj.toString());
        } catch (Exception e){
        }
    }

    /**
     * Uses getCombineRate, the fixed rate, not the random draw that syntheticCheck stores.
     */
    public void checkNextRedPacketCombineCount(){
        checkNextRedPacketCombineCount(getCombineRate());
    }

    /**
     * Called once per answer. Returns the answers left before the next config, or 0 when business
     * is off or a config is already in flight.
     */
    public synchronized int syntheticCheck(RedPacketConfigListener listener){
        if(!isGotBusiness){
            isGotBusiness=true;
            isBusiness=XSBusiSdk.isBusiOpen();
        }
        if(isBusiness){
            if(!isGetConfig){
                // When the count reaches zero, a fresh getCombineRateNew() value is stored and a
                // request starts: type 7 before any success, 1 after. With a rate of 3, calls
                // return 2, 1, 0 and the third starts the request. The next cycle stores 3 and
                // again returns 2, 1, 0.
                int num = SharedPrefs.getInt(KEY_REMAINING_COUNT,-1);
                if(num==-1){
                    num=getCombineRateNew()-1;
                }else{
                    num-=1;
                }
                if (num <= 0){
                    isGetConfig=true;
                    SharedPrefs.putInt(KEY_REMAINING_COUNT,getCombineRateNew());
                    int redType = 1;
                    if (getSuccessCount() <= 0){
                        redType = 7;
                    }
                    getWinRewardConfig(redType,listener);
                }else{
                    SharedPrefs.putInt(KEY_REMAINING_COUNT,num);
                }
                return num;
            }

        }
        return 0;
    }


    /**
     * Reads limit_interval pairs joined by commas. The first pair whose limit is at least the
     * level decides, counting from the previous pair's limit. With 10_2,30_5, level 8 gives 8%2
     * true, level 25 gives (25-10)%5 true, and level 40 gives false. A string without a comma,
     * including a single pair, gives false.
     */
    private boolean hasInsertionAd(int currentLevel) {
        String insertionStr = ((InitConfigService) ServiceManager.services.get(InitConfigService.class.getName())).getInsertionConfig();
        if (insertionStr.length() > 0 && insertionStr.contains(",")) {
            String[] pairs = insertionStr.split(",");
            for (int i = 0; i < pairs.length; i++) {
                String[] pair = pairs[i].split("_");
                int limit = Integer.parseInt(pair[0]);
                int interval = Integer.parseInt(pair[1]);
                if (currentLevel <= limit) {
                    if (i == 0) {
                        return currentLevel % interval == 0;
                    } else {
                        String[] previousPair = pairs[i - 1].split("_");
                        int previousLimit = Integer.parseInt(previousPair[0]);
                        return (currentLevel - previousLimit) % interval == 0;
                    }
                }
            }
            return false;
        }
        return false;
    }

    private void showInsertionAd(int times) {
        // The placement name carries the level, such as answer_insertion_1001_12. No listener is
        // passed.
        XSAdSdk.showInterVideo("answer_insertion_1001_" + times, null);
    }

    /**
     * Marks WithdrawServiceV5 expired, bumps the daily count, and reports ONBEAR_ with the new
     * count, such as ONBEAR_3.
     */
    public void onBear(){
        WithdrawServiceV5.isExpired=true;
        addDailyBearCount();
        onRedPacketEvent("ONBEAR_"+getDailyBearCount(),0);
    }

    /**
     * getDailyBearCount clears an earlier day's record first, so the first bear of a day stores 1
     * with today's date.
     */
    public void addDailyBearCount(){
        int count = getDailyBearCount();
        SharedPrefs.putInt(KEY_BEAR_COUNT, ++count);
        SharedPrefs.putString(KEY_BEAR_DATE,sdf.format(new Date(((TimeService) ServiceManager.services.get(TimeService.class.getName())).getCurrentTime())));
    }

    /**
     * The day key uses TimeService time. A stored date that differs, or none at all, removes both
     * keys and yields 0.
     */
    public int getDailyBearCount(){
        String date = sdf.format(new Date(((TimeService) ServiceManager.services.get(TimeService.class.getName())).getCurrentTime()));
        String recordDate = SharedPrefs.getString(KEY_BEAR_DATE,null);
        if (!date.equals(recordDate)){
            SharedPrefs.remove(KEY_BEAR_COUNT);
            SharedPrefs.remove(KEY_BEAR_DATE);
        }
        return SharedPrefs.getInt(KEY_BEAR_COUNT,0);
    }

    public int getCurrentDayRightCount(){
        checkCurrentDayDate();
        return SharedPrefs.getInt("today_right",0);
    }

    /**
     * Claims from a caller's click. Without an extra reward it takes the keyed path above, which
     * still checks the config's own extra-reward flag. With one, type 7 claims at once without
     * video, and other types play a reward video. There, a reward claims with videoWatched and a
     * closed video gives -3.
     */
    public void handleRedPacketClick(String configId,boolean hasExtraReward,RedPacketRewardListener listener){
        if(!hasExtraReward){
            getRedPacketReward(configId,listener);
        }else{
            // For an unknown config, or one whose claim is in progress, nothing is sent to the
            // listener; only isGetConfig is cleared.
            final RedPacketRewardConfig rewardConfig=rewardConfigMap.get(configId);
            if(rewardConfig==null||claimingConfigIds.contains(configId)){
                isGetConfig=false;
                return;
            }else{
                claimingConfigIds.add(configId);
                // claimingConfigIds is already set at this point. The claim request callbacks
                // remove it.
                if (rewardConfig.realSource == 7){
                    getRedPacketReward(rewardConfig, false,false,0,listener);
                    return;
                }
                AdData ad=new AdData();
                ad.setId(""+rewardConfig.realSource);
                ad.setSource(""+rewardConfig.realSource);
                ad.setType("reward_video");
                ad.setRedPacket(true);
                XSAdSdk.showAd(ad, new XSAdSdk.AdShowListener() {
                    @Override
                    public void onAdShow() {
                        UnityCallbackSenderImpl.instance.send("reward_video_play", "{}");
                    }

                    @Override
                    public void onAdFailed() {
                        claimingConfigIds.remove(configId);
                        isGetConfig=false;
                        // A failed ad still pays out as a plain claim, as in the keyed path.
                        ToastUtils.show(XSBusi.context,"Video playback failed, please try again", 1);
                        getRedPacketReward(rewardConfig, false,false,0,listener);
                    }


                    @Override
                    public void onAdClosed() {
                        isGetConfig=false;
                        claimingConfigIds.remove(configId);
                        sendRedPacketRewardCallback(new RedPacketRewardResult(-3,"",configId,1,"0",rewardConfig.realSource),listener);

                    }

                    @Override
                    public void onReward() {
                        getRedPacketReward(rewardConfig, true,false,1,listener);

                    }

                });

            }
        }
    }

    /**
     * Reports task with source, stored success count and balance. The first time the amount
     * exceeds getControlAmount, FLAG300 and the ECPM_COUNT value are added and the flag is
     * persisted, so they are not added again. Exceptions are swallowed.
     */
    public void onRedPacketEvent(String task,int realSource){
        try{
            JSONObject object=new JSONObject();
            object.put("source",""+realSource);
            object.put("redCount",""+getSuccessCount());
            object.put("balance",((GameDataService) ServiceManager.services.get(GameDataService.class.getName())).getAmountString());
            if(((GameDataService) ServiceManager.services.get(GameDataService.class.getName())).getAmount()> XSBusiSdk.getControlAmount()&&!hasReport300()){
                object.put("FLAG300","1");
                AdManager.getInstance();
                object.put("VIDEO",""+SharedPrefs.getInt("ECPM_COUNT",0));
                setReport300();
            }
            ReportUtils.reportEvent(task,object.toString());
        }catch (Exception e){
        }
    }

    /**
     * Fixed results: no daily task draw, a withdraw limit of 0, and an empty level string.
     */
    public boolean hasDailyTaskDraw(int position){
        return false;
    }

    public int getWithdrawLimit(){
        return 0;
    }

    public String getUserLevelStr(){
        return "";
    }

}
