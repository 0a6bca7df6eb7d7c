package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;

import app.json.util.JsonUtils;
import app.util.ReportUtils;

import com.valrera.android.sdk.utils.UtilsHelper;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.module.LuckDraw;
import com.valrera.android.xsbusi.module.RedPacketGetResult;
import com.valrera.android.xsbusi.module.RedPacketValue;
import com.valrera.android.xsbusi.module.WithdrawBeanV3;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sdk.core.impl.service.http.HttpCallback;
import sdk.core.impl.service.http.HttpPostTask;

/**
 * A business service of the reward server, with a config of type T fetched by its request action.
 */
public abstract class BaseService<T> {

    /**
     * The bean each action's answer is read into. A service's own config action reads into T.
     */
    private static final Map<String, Class<?>> RESPONSE_TYPES = new HashMap<>();

    static {
        RESPONSE_TYPES.put("osea/xigua/gate/reportV1", RedPacketValue.class);
        RESPONSE_TYPES.put("xigua/redpack/info/show/v1", RedPacketValue.class);
        RESPONSE_TYPES.put("osea/xigua/gate/rewardV1", RedPacketGetResult.class);
        RESPONSE_TYPES.put("xigua/redpack/info/draw", RedPacketGetResult.class);
        RESPONSE_TYPES.put("osea/xigua/receive/v1", LuckDraw.class);
        RESPONSE_TYPES.put("overs/withdraw", WithdrawBeanV3.class);
    }

    public T config;

    private final Class<?> configType =
            (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    private final CountDownLatch firstUpdate = new CountDownLatch(1);

    private volatile long updateTime;

    /**
     * The action that fetches the config; null when the service fetches none.
     */
    public String getRequestAction() {
        return null;
    }

    public Map<String, Object> getRequestParams() {
        return new HashMap<>();
    }

    public boolean isExpired() {
        return updateTime == 0;
    }

    public void checkConfigUpdate() {
        if (getRequestAction() == null) {
            firstUpdate.countDown();
            return;
        }
        postRequest(getRequestAction(), getRequestParams(), new RequestCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(String path, Object data, String msg) {
                config = (T) data;
                restoreConfig();
                onUpdateConfigSuccess();
            }

            @Override
            public void onFailure(String path, int errCode, String errMsg) {
                onUpdateConfigFailOver();
            }

            @Override
            public void onError(String path, String code, String msg) {
                onUpdateConfigFailOver();
            }
        });
    }

    public void onUpdateConfigSuccess() {
        firstUpdate.countDown();
    }

    public void onUpdateConfigFailOver() {
        firstUpdate.countDown();
    }

    /**
     * Takes the config just set as fresh.
     */
    public void restoreConfig() {
        updateTime = System.currentTimeMillis();
    }

    /**
     * Blocks until the first config update has ended, whatever its outcome, for at most a minute.
     */
    public void waitForUpdate() {
        try {
            firstUpdate.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Posts the params with the device's ids to action on its own thread. The callback runs on the
     * main thread: onSuccess with the answer read into its bean when its code is "0", onError with
     * another code and its message, onFailure when no answer could be read.
     */
    public void postRequest(final String action, Map<String, Object> params, final RequestCallback callback) {
        Map<String, Object> body = new HashMap<>(params);
        body.put("tdid", ReportUtils.getTdid());
        body.put("androidId", UtilsHelper.getAndroidid(XSBusi.context));
        final Class<?> type = action.equals(getRequestAction()) ? configType : RESPONSE_TYPES.get(action);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new HttpPostTask(XSBusi.getServerUrl(), action, JsonUtils.toJSONString(body), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject answer;
                try {
                    answer = new JSONObject(response);
                } catch (JSONException e) {
                    onFailure();
                    return;
                }
                String code = answer.optString("code");
                String msg = answer.optString("msg");
                if ("0".equals(code)) {
                    Object data = JsonUtils.gson.fromJson(response, type);
                    main.post(() -> callback.onSuccess(action, data, msg));
                } else {
                    main.post(() -> callback.onError(action, code, msg));
                }
            }

            @Override
            public void onFailure() {
                main.post(() -> callback.onFailure(action, -1, "network error"));
            }
        })).start();
    }

    public interface RequestCallback {
        void onSuccess(String path, Object data, String msg);

        void onFailure(String path, int errCode, String errMsg);

        void onError(String path, String code, String msg);
    }
}
