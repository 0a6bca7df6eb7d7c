/*
 * Manages the withdraw configuration and the withdraw request flow. Config loads go through the
 * base service's checkConfigUpdate, where isExpired and getConfigDoing let overlapping
 * getGameConfig calls share one request and one pending listener. withdraw() blocks a second
 * request with withdrawDoing and a 90-second window, checks the chosen item against the loaded
 * config and the local balance, then posts the request. Each checked outcome goes to
 * sendWithdrawResult, which either completes at once or first refreshes the config up to three
 * times through WithdrawConfigRefreshCallback. onWithdrawComplete clears the busy state and hands
 * the result to the fragment's UI thread.
 */
package com.valrera.android.xsbusi.service;

import app.base.common.helper.SdkHelper;
import app.common.prefs.SharedPrefs;
import app.quiz.WithdrawCallback;
import app.quiz.WithdrawFragment;
import app.quiz.WithdrawResultTask;
import app.quiz.ProgressHider;
import app.login.core.AppInitializer;
import app.util.LocaleUtils;
import app.util.ReportUtils;
import app.util.ToastUtils;
import app.ads.AdManager;
import common.text.TextBuilder;
import sdk.core.impl.service.ServiceManager;
import sdk.core.impl.service.unity.callback.WithdrawConfigListener;
import sdk.core.impl.service.unity.callback.WithdrawListener;
import sdk.core.impl.service.util.MathUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import com.gamemol.android.dollarwords.R;
import com.google.gson.Gson;
import com.valrera.android.sdk.utils.UtilsHelper;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.module.WithdrawBeanV3;
import com.valrera.android.xsbusi.module.WithdrawConfigV3;
import com.valrera.android.xsbusi.module.WithdrawItemV3;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

// 新提现
public class WithdrawServiceV5 extends BaseService<WithdrawConfigV3>{

    private String KEY_USER_LEVEL = "USER_LEVEL";// 用户等级
    private String KEY_NEXT_LEVEL_COUNT = "NEXT_LEVEL_TITLE_COUNT"; // 下一个等级还需要多少称号

    private static final int CODE_ITEM_ERROR = 1002;          // 提现项错误
    private static final int CODE_ITEM_HASDRAW_ERROR = 1003;  // 提现项已提现
    private static final int CODE_ITEM_NOTENOUGH_ERROR = 1005; //提现项金额不足
    private static final int CODE_WITHDRAW_ERROR = 1006;       //提现错误
    private static final int CODE_WITHDRAW_SUCCESS = 0;
    private static final int CODE_WITHDRAW_TIMEOUT_ERROR = 1008; //提现超时

    private static final String RESPCODE_HASDRAW = "100008";
    private static final String RESPCODE_WAIT_WITHDRAW = "100025";

    /**
     * Set when a withdraw starts and cleared only in onWithdrawComplete; together with
     * withdrawStartTime it rejects overlapping requests.
     */
    private volatile boolean withdrawDoing;
    /**
     * Holds the elapsedRealtime() value at the start of the current withdraw, or 0 once it
     * completes.
     */
    private volatile long withdrawStartTime;
    /**
     * Static, so every instance shares it; true makes getGameConfig request the config, and only a
     * successful load sets it to false.
     */
    public static volatile boolean isExpired = true;

    /**
     * Stops a second config request while one is in flight; cleared on success, on final failure,
     * or when getGameConfig finds the config current.
     */
    private volatile boolean getConfigDoing;

    /**
     * The item chosen by the current withdraw; cleared on completion.
     */
    private WithdrawItemV3 withdrawItem;
    private WithdrawListener withdrawCallback;
    private WithdrawConfigListener withdrawConfigCallback;
    /**
     * Bound to the looper of the thread that creates the service; used for the busy toast and for
     * the retry delay in WithdrawConfigRefreshCallback.
     */
    Handler mHandler = new Handler();

    /**
     * Reloaded from config.data.dayCount on each successful config load, and raised by one on each
     * checkLogin call.
     */
    private int mDayCount = 0;

    /**
     * Requests a config update only when the counter equals titleCountConfig parsed as an int. For
     * example, dayCount 2 and titleCountConfig "3" trigger it on the first call and not on later
     * ones. A missing config or an unparsable value is caught and only printed.
     */
    public void checkLogin() {
        try {
            mDayCount += 1;
            if (mDayCount == Integer.parseInt(config.data.titleCountConfig)) {
                checkConfigUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the config current, releases the in-flight guard and hands config.data to the single
     * pending listener, which is then cleared so it fires once.
     */
    @Override
    public void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        isExpired = false;
        getConfigDoing = false;
        if(withdrawConfigCallback != null) {
            withdrawConfigCallback.onConfigLoaded(config.data);
            withdrawConfigCallback = null;
        }
        mDayCount = config.data.dayCount;
    }

    /**
     * The pending listener receives null instead of data; isExpired stays true, so the next
     * getGameConfig sends a new request.
     */
    @Override
    public void onUpdateConfigFailOver() {
        super.onUpdateConfigFailOver();
        getConfigDoing = false;
        if(withdrawConfigCallback != null) {
            withdrawConfigCallback.onConfigLoaded(null);
            withdrawConfigCallback = null;
        }

    }

    @Override
    public boolean isExpired() {
        return isExpired;
    }

    @Override
    public String getRequestAction() {
        return "osea/xigua/rewardExplain/v1";
    }


    /**
     * Linear search that returns the first item with the id, or null; config.data must already be
     * loaded.
     */
    private WithdrawItemV3 getWithdrawItemById(int id) {
        for (WithdrawItemV3 withdrawItem : config.data.withdrawConfigs) {
            if (withdrawItem.id == id) {
                return withdrawItem;
            }
        }
        return null;
    }

    /**
     * Items of type 1 are the limited ones, checked against residue in withdraw().
     */
    private boolean hasTimeLimit(WithdrawItemV3 withdrawItem) {
        return withdrawItem.type == 1;
    }

    /**
     * Ends the current withdraw for sendWithdrawResult and WithdrawConfigRefreshCallback. The
     * stored listener is cast to WithdrawCallback, and the result is delivered only while its
     * fragment still has an activity.
     */
    final void onWithdrawComplete(WithdrawResult result) {
        withdrawDoing = false;
        // Clear the busy flag and start time first, so a new withdraw() is accepted even if the
        // callback below is null, its page is left or the activity is finishing.
        withdrawStartTime = 0;
        // A local copy is taken so the checks and the posted task use the same listener, even
        // though the field is cleared below.
        WithdrawListener callback = withdrawCallback;
        if(callback != null && ((WithdrawCallback) callback).fragment.getActivity() != null) {
            WithdrawCallback listener = (WithdrawCallback) callback;
            WithdrawFragment fragment = listener.fragment;
            // hide the loading view if it is still shown
            if (fragment.loadingView.getVisibility() == View.VISIBLE) {
                fragment.getActivity().runOnUiThread(new ProgressHider(fragment));
            }
            if (!listener.fragment.getActivity().isFinishing()) {
                listener.fragment.getActivity().runOnUiThread(new WithdrawResultTask(listener, result));
            }
        }
        // Cleared whether or not the result was delivered, so a listener receives at most one
        // result.
        withdrawCallback = null;
        withdrawItem = null;
    }

    /**
     * Re-sends the config request with the usual action and params; the callback applies the
     * answer and completes with result, counting retries down.
     */
    final void refreshWithdrawConfig(WithdrawResult result, int retries) {
        postRequest(getRequestAction(), getRequestParams(), new WithdrawConfigRefreshCallback(this, result, retries));
    }

    /**
     * Returns the first matching bubble: the anti-mode string, then fewer than 5 answers for
     * country "1", then cash below the control amount, then too few login days with fewer than 80
     * right answers today. Otherwise it returns null. For example, answerCount 2 with country "1"
     * shows 5 - 2 = 3.
     */
    public Spanned getGuideBubblesText() {//bubble_anti
        Spanned broadcast = null;
        int answerCount = SharedPrefs.getInt("currentAnswer", 0);
        int todayCount = ((RedPacketServiceV3) ServiceManager.services.get(RedPacketServiceV3.class.getName())).getCurrentDayRightCount();
        String country = LocaleUtils.getWordCountry();
        if (((RedPacketServiceV3) ServiceManager.services.get(RedPacketServiceV3.class.getName())).getAntiMode()) {
            // Uses the current activity's resources while its weak reference is still alive, and
            // the application's otherwise.
            if (AdManager.activityRef != null && AdManager.activityRef.get() != null) {
                broadcast = Html.fromHtml(AdManager.activityRef.get().getString(R.string.bubble_anti));
            } else {
                broadcast = Html.fromHtml(AppInitializer.application.getString(R.string.bubble_anti));
            }
        } else if (answerCount < 5 && "1".equals(country)) {
            String text = TextBuilder.of("<font color=#000000>Jawab</font> <font color=#DE1A1A>").append(5 - answerCount).append(" pertanyaan benar</font><br/><font color=#000000>untuk penarikan</font> ").append("</font><font color=#DE1A1A>Rp75").append("</font>").toString();
            broadcast = Html.fromHtml(text);
        } else if (Float.parseFloat(XSBusiSdk.getCashAmount()) < XSBusiSdk.getControlAmount()) {
            String text = TextBuilder.of("<font color=#000000>Peroleh</font> <font color=#DE1A1A>Rp").append(MathUtils.formatThousands(String.valueOf(XSBusiSdk.getControlAmount() - Integer.parseInt(XSBusiSdk.getCashAmount())))).append(",</font><br/><font color=#000000>lagi Bisa dapat</font> ").append("</font><font color=#DE1A1A>Rp").append(MathUtils.formatThousands(String.valueOf(XSBusiSdk.getControlAmount()))).append("</font>").toString();
            broadcast = Html.fromHtml(text);
        } else if (!isEnoughLoginDays() && todayCount < 80) {
            String text = TextBuilder.of("<font color=#000000>Hari ini jawab</font> <font color=#DE1A1A>").append(80 - todayCount).append("</font><font color=#000000> pertanyaan dan anda bisa menarik</font> ").append("</font><font color=#DE1A1A> Rp").append(MathUtils.formatThousands(String.valueOf(XSBusiSdk.getControlAmount()))).append("</font>").toString();
            broadcast = Html.fromHtml(text);
        }
        return broadcast;
    }

    /**
     * Request withdraw
     * @param id id of item
     * @param card withdrawal target
     * @param bankInfo extra request parameters
     * @param callback callback
     */
    public void withdraw(int id, String card, Map<String, String> bankInfo, WithdrawListener callback) {
        // A withdraw started less than 90000 ms (90 s) ago makes this call show a toast and
        // return. An older one is reported and replaced. For example, a start at 10000 and a call
        // at 60000 give 50000 < 90000, so the call is rejected.
        if(withdrawDoing) {
            if(SystemClock.elapsedRealtime() - withdrawStartTime < 90000) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(XSBusi.context, AppInitializer.application.getString(R.string.get_moneying), Toast.LENGTH_SHORT);
                    }
                });
                return;
            } else {
                ReportUtils.reportSimpleEvent("ERROR_WITHDRAW_1008");
            }
        }
        // The busy state is taken before validation, so each exit below goes through
        // sendWithdrawResult, which clears it.
        withdrawDoing = true;
        withdrawStartTime = SystemClock.elapsedRealtime();
        withdrawCallback = callback;


        withdrawItem = null;
        // The local shadows the field, and both refer to the same item.
        WithdrawItemV3 withdrawItem = getWithdrawItemById(id);
        this.withdrawItem = withdrawItem;

        // Check withdraw item
        if (withdrawItem == null) {
            sendWithdrawResult(new WithdrawResult(CODE_ITEM_ERROR, AppInitializer.application.getString(R.string.withdraw_error), true));
            ReportUtils.reportSimpleEvent("ERROR_WITHDRAW_1002");
            return;
        }
        // A limited item with no residue left is refused. daysUp 1 picks the come-tomorrow message
        // and any other value the already-received one; both reload the config first.
        if (hasTimeLimit(withdrawItem) && withdrawItem.residue == 0) {
            if (withdrawItem.daysUp == 1) {
                sendWithdrawResult(new WithdrawResult(CODE_ITEM_HASDRAW_ERROR, AppInitializer.application.getString(R.string.come_tomorrow), true));
            }else {
                sendWithdrawResult(new WithdrawResult(CODE_ITEM_HASDRAW_ERROR, AppInitializer.application.getString(R.string.has_got_reward),true));
            }
            return;
        }

        // The item balance is compared with the local amount; this result carries refresh false,
        // so it completes at once without a config reload.
        double balance = MathUtils.parseDoubleSafe(this.withdrawItem.balance);
        GameDataService gds = (GameDataService) ServiceManager.services.get(GameDataService.class.getName());
        if (balance > gds.getAmount()) {
            sendWithdrawResult(new WithdrawResult(CODE_ITEM_NOTENOUGH_ERROR, AppInitializer.application.getString(R.string.rest_not_enouth), false));
            return;
        }

        try {
            Map<String, Object> map = new HashMap<>();

            // The request body holds the item id, device info, Android ID, a random flag, the
            // target account and fixed type values.
            map.put("n", id);
            map.put("mobileInfo", ReportUtils.buildDeviceInfo());
            map.put("phoneId", UtilsHelper.getAndroidid(AppInitializer.application));
            map.put("flag", ReportUtils.getRandomNumber());
            map.put("targetOrg", card);
            final int RECHARGE_TYPE_ALIPAY = 1;
            map.put("withdrawType", RECHARGE_TYPE_ALIPAY);

            map.put("networkName", SharedPrefs.getString("TENJIN_NETWORK",""));

            map.put("types", "101");

            // 添加银行参数
            for (String key : bankInfo.keySet()) {
                map.put(key, bankInfo.get(key));
            }
            postRequest("overs/withdraw", map, new RequestCallback() {
                @Override
                public void onSuccess(String path, Object object, String tag) {
                    // The item balance is passed negated as a string to record the deduction
                    // locally, and the result then carries the server message.
                    WithdrawBeanV3 bean = (WithdrawBeanV3) object;
                    // The answer carries the balance left after the withdraw.
                    gds.onReward(id, "-" + balance, bean.data.balance);
                    sendWithdrawResult(new WithdrawResult(CODE_WITHDRAW_SUCCESS, TextBuilder.appendOr(new StringBuilder(), bean.msg , ""), true));
                }

                @Override
                public void onError(String path, String status, String tag) {
                    if (RESPCODE_HASDRAW.equals(status)) {
                        onWithdrawRequestError("" + tag, true);
                    } else if(RESPCODE_WAIT_WITHDRAW.equals(status)){
                        onWithdrawRequestError("" + tag, true);
                    }else {
                        onWithdrawRequestError("" + tag, true);
                    }
                }

                @Override
                public void onFailure(String path, int errcode, String description) {
                    onWithdrawRequestError(""+description, false);
                }
            });
        } catch (Exception e) {

            // An exception while building or posting the request still ends through the error
            // path, which clears the busy flag.
            onWithdrawRequestError(AppInitializer.application.getString(R.string.withdraw_error), false);
        }
    }
    /**
     * Results flagged refresh wait for up to three config requests before completion; the others
     * complete immediately.
     */
    private void sendWithdrawResult(WithdrawResult result) {
        if(result.refresh) {
            refreshWithdrawConfig(result, 3);
        } else {
            onWithdrawComplete(result);
        }
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> rs = new HashMap<>();
        GameDataService gds = (GameDataService) ServiceManager.services.get(GameDataService.class.getName());
        rs.put("amount", gds.getAmountString());
        return rs;
    }

    /**
     * Forces a reload by marking the config expired; no listener is registered.
     */
    public void getWithdrawConfig() {
        this.isExpired = true;
        getGameConfig(null);
    }

    /**
     * While the config is expired, the listener replaces any earlier pending one, and only the
     * first call starts a request. Once the config is current, the listener is called directly
     * with config.data, so it must be non-null in that case.
     */
    public void getGameConfig(final WithdrawConfigListener callback) {
        if (isExpired()) {
            withdrawConfigCallback = callback;
            if(!getConfigDoing) {
                getConfigDoing = true;
                checkConfigUpdate();
            }
            return;
        }
        getConfigDoing = false;
        withdrawConfigCallback = null;
        callback.onConfigLoaded(config.data);
    }

    /**
     * Fallback control amount, used when no item in the config qualifies.
     */
    public static int getControlLocal() {
        return 750000;
    }

    /**
     * Returns the balance of the first item whose type is not 1, parsed as an int; no config, an
     * empty list or a parse error gives 750000. For example, items of types 1 and 2 with balances
     * "100" and "500000" give 500000.
     */
    public int getControl() {
        try {
            if (config != null) {
                if (config.data != null && config.data.withdrawConfigs != null && config.data.withdrawConfigs.size() > 0) {
                    for (int i = 0; i < config.data.withdrawConfigs.size(); i++) {
                        WithdrawItemV3 item = config.data.withdrawConfigs.get(i);
                        if (item.type != 1) {
                            return Integer.parseInt(config.data.withdrawConfigs.get(i).balance);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return getControlLocal();
    }
    /**
     * Looks only at the item at index 1 and returns true when its daysLogin is greater than
     * totalDdays; for example, 3 and 5 give false. No config, or any exception, gives true.
     */
    public boolean isEnoughLoginDays() {
        try {
            if (config != null) {
                if (config.data != null && config.data.withdrawConfigs != null && config.data.withdrawConfigs.size() > 0) {
                    return !(config.data.withdrawConfigs.get(1).daysLogin <= config.data.withdrawConfigs.get(1).totalDdays);
                }
            }
        } catch (Exception e) {

        }
        return true;
    }

    private final String KEY_FIRST_300 = "first_300";
    /**
     * Sends the Arrive event with the red-packet success count. The first_300 pref is set before
     * logging, so the event fires at most once while that pref stays set, even if logging throws.
     * The map is serialized with Gson and read back as JSON to fill an int Bundle for the
     * analytics logger, when one exists.
     */
    public void report300() {
        if (config != null && config.data != null) {
            if (SharedPrefs.getInt(KEY_FIRST_300, 0) == 0) {
                SharedPrefs.putInt(KEY_FIRST_300, 1);
                Map<String, Object> params = new HashMap<>();
                params.put("redpackNum", XSBusiSdk.getRedSuccessCount());
                String customValue = new Gson().toJson(params);
                try {
                    SdkHelper.log(ReportUtils.buildIntEventParams("Arrive", customValue));
                    JSONObject jsonObject = new JSONObject(customValue);
                    Bundle bundle = new Bundle();
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        bundle.putInt(key, jsonObject.optInt(key));
                    }
                    if (SdkHelper.analytics != null) {
                        SdkHelper.analytics.logEvent("Arrive", SdkHelper.appendCommonParams(bundle));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private final String KEY_BALANCE_LOGIN_1 = "balance_login_1";
    private final String KEY_BALANCE_LOGIN_2 = "balance_login_2";
    private final String KEY_BALANCE_LOGIN_3 = KEY_BALANCE_LOGIN_2;

    /**
     * Wraps server and transport errors as CODE_WITHDRAW_ERROR; refresh decides whether the config
     * is reloaded before completion.
     */
    public void onWithdrawRequestError(String desc, boolean refresh) {
        sendWithdrawResult(new WithdrawResult(CODE_WITHDRAW_ERROR, desc, refresh));
    }

}
