/*
 * Routes app events to two ad-attribution libraries, TeaAgent and GDTAction, each switched on only
 * when init finds its ids in the SDK metadata or params. Lifecycle calls made before init wait in
 * a static queue, and init then either replays them in order or drops them if the stored channel
 * flag is off. registerActivityCallback hooks the SDK's activity callback so that resume and pause
 * reach onResume and onPause. Registration and purchase reports keep flags through SpHelperUtil,
 * so some events go out only once per install and others once per user.
 */
package com.ralrirex.mobile.thirdSDK.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;
import com.ralrirex.game.sdk.TfzActivityCallbackAdapter;
import com.ralrirex.game.sdk.TfzSDK;
import com.ralrirex.mobile.data.ChannelHelper;
import com.ralrirex.mobile.utils.LogUtil;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdAnalyticsHelper {

    /**
     * Set by init. True only when the metadata app id is non-zero and the app name is non-empty.
     */
    private static boolean touTiaoEnabled = false;
    /**
     * Set by init. True only when both GDT params are non-empty.
     */
    private static boolean gdtEnabled = false;

    /**
     * Holds lifecycle events, with their Activity, from before init. flushPendingEvents empties
     * it, or init clears it when the channel is off.
     */
    private static final ArrayList<PendingEvent> pendingEvents = new ArrayList<>();
    /**
     * Stays true until init runs. While it is true, onResume and onPause queue their events
     * instead of reporting them.
     */
    private static boolean pendingInit = true;
    /**
     * Read from the stored "channel_callback" preference, default false. While false, reporting
     * methods do nothing and init neither starts the networks nor flushes the queue, but clears it.
     */
    private static boolean channelOpen = false;

    /**
     * One deferred lifecycle call: the callback name and the Activity to pass when it is replayed.
     */
    static class PendingEvent{
        String eventName;
        Activity activity;

        public PendingEvent(String eventName, Activity activity){
            this.eventName = eventName;
            this.activity = activity;
        }
    }

    /**
     * onResume and onPause append here while pendingInit is true. Nothing checks the name on the
     * way in.
     */
    public static void queueEvent(String eventName, Activity activity){
        pendingEvents.add(new PendingEvent(eventName, activity));
    }

    /**
     * Takes events from the front so they replay in arrival order. Event names other than
     * "onResume" and "onPause" are dropped. pendingInit must already be false, or onResume and
     * onPause would queue the event again and this loop would never end.
     */
    public static void flushPendingEvents(){
        while (pendingEvents.size() > 0){
            PendingEvent event = pendingEvents.remove(0);
            if (TextUtils.equals(event.eventName, "onResume")) {
                onResume(event.activity);
                LogUtil.i("TeaAgent: runCache onResume ");
            } else if (TextUtils.equals(event.eventName, "onPause")) {
                onPause(event.activity);
                LogUtil.i("TeaAgent: runCache onPause ");
            }
        }
    }
    /**
     * 初始化穿山甲和广点通
     */
    public static void init(Application application) {
        // A zero id disables the TeaAgent side in the check below.
        int touTiaoAppId = TfzSDK.getInstance().getMetaData().getInt("TFZ_TOUTIAO_APPID");
        String touTiaoAppName = TfzSDK.getInstance().getMetaData().getString("TFZ_TOUTIAO_APPNAME", "");

        // The GDT values come from getSDKParams, not from getMetaData like the two values above.
        String gdtUserActionId = TfzSDK.getInstance().getSDKParams().getString("TFZ_GDT_USERACTIONID");
        String gdtAppSecretKey = TfzSDK.getInstance().getSDKParams().getString("TFZ_GDT_APPSECRETKEY");

        touTiaoEnabled = (touTiaoAppId != 0) && !TextUtils.isEmpty(touTiaoAppName);
        gdtEnabled = !TextUtils.isEmpty(gdtUserActionId) && !TextUtils.isEmpty(gdtAppSecretKey);

        // From here on onResume and onPause stop queueing, even when init takes the else branch.
        pendingInit = false;
        channelOpen = SpHelperUtil.getInstance(application).get("channel_callback",false);
        LogUtil.i("touTiaoAppId = " + touTiaoAppId+"  " + touTiaoAppName + "  touTiaoOpen  = " +touTiaoEnabled  +"  gdtOpen  =  " + gdtEnabled +" isOpen = "+ channelOpen);
        // Both libraries are initialized before the flush, so replayed resume and pause calls
        // reach initialized libraries.
        if(channelOpen){
            if(gdtEnabled){
                LogUtil.i("gdt init = " + gdtUserActionId);
                GDTAction.init(application, gdtUserActionId, gdtAppSecretKey);//初始化广点通
            }
            if(touTiaoEnabled) {
                TeaAgent.init(TeaConfigBuilder.create(application)
                        .setAppName(touTiaoAppName)
                        .setChannel(ChannelHelper.getInstance().getChannel())
                        .setAid(touTiaoAppId)
                        .createTeaConfig());//初始化穿山甲
            }
            flushPendingEvents();
        } else {
            // With the channel off, queued events are discarded, which also releases the Activity
            // references they held.
            pendingEvents.clear();
        }

    }


    /**
     * Replaces the SDK's activity callback with one that forwards resume and pause. Each forwarded
     * call passes TfzSDK's current context, not an activity taken from the callback.
     */
    public static void registerActivityCallback() {
        TfzActivityCallbackAdapter adapter = new TfzActivityCallbackAdapter() {
            @Override
            public void onResume() {
                super.onResume();
                AdAnalyticsHelper.onResume(TfzSDK.getInstance().getContext());
            }

            @Override
            public void onPause() {
                super.onPause();
                AdAnalyticsHelper.onPause(TfzSDK.getInstance().getContext());
            }
        };
        TfzSDK.getInstance().setActivityCallback(adapter);
    }


    /**
     * activity的生命周期方法调用
     * @param activity
     */
    public static void onResume(Activity activity) {
        // There are three outcomes: queue the event before init, report it when the channel is
        // open, otherwise do nothing.
        if (pendingInit) {
            queueEvent("onResume", activity);
        }else if(channelOpen) {
            if (touTiaoEnabled) {
                LogUtil.i("TeaAgent:  onResume " + (activity == null) + "  " + (TfzSDK.getInstance().getContext() == null));
                try {
                    // A null activity falls back to the SDK's context. Exceptions from TeaAgent
                    // are printed and swallowed.
                    TeaAgent.onResume(activity == null ? TfzSDK.getInstance().getContext() : activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }//穿山甲
            }
            if (gdtEnabled) {
                LogUtil.i("gdt onResume ");
                // GDT gets a START_APP action on every resume, not only the first one.
                GDTAction.logAction("START_APP");//广点通
            }
        }
    }

    public static void onPause(Activity activity) {
        if (pendingInit) {
            queueEvent("onPause", activity);
        }else if(channelOpen) {
            if (touTiaoEnabled) {
                LogUtil.i("TeaAgent:  onPause ");
                // The activity is passed as given, with no context fallback and no exception
                // handling.
                TeaAgent.onPause(activity);
            }
        }
    }

    /**
     * 设置用户唯一id 穿山甲
     * @param id  用户id
     */
    public static void setUserUniqueId(String id) {
        // Does nothing before init, or when the channel or TeaAgent is off. SdkNavigator.logout
        // passes null here.
        if(channelOpen&&touTiaoEnabled) {
            TeaAgent.setUserUniqueID(id);
        }
    }


    /**
     * 设置注册事件
     * 穿山甲 和广点通
     */
    public static void setRegister(String result, boolean silent) {
        if(channelOpen) {
            // The TeaAgent flag uses this one fixed key, so it fires once per install. The GDT
            // flag below is keyed by the stored uid, so it fires once per uid.
            String key = "is_register";
            SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication());
            LogUtil.i("setRegister userid:" + TfzSDK.getInstance().getSDKUserID());
            if (touTiaoEnabled) {
                boolean is_register = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get(key, false);
                if (!is_register) {  //只有第一次调用的时候上报注册事件
                    EventUtils.setRegister(result, silent);
                    spHelperUtil.put(key, true);
                }
            }
            if (gdtEnabled) {
                // Example: a stored uid "42" gives the key "gdt_register42". An empty uid, as
                // after logout, gives just "gdt_register".
                String uid = spHelperUtil.get("uid", "");
                boolean gdt_register = spHelperUtil.get("gdt_register" + uid, false);
                // 只有第一次调用的时候上报注册事件
                if (!gdt_register) {
                    LogUtil.i("gdt:  setRegister");
                    GDTAction.logAction("REGISTER");
                    spHelperUtil.put("gdt_register" + uid, true);
                }

            }
        }
    }

    /**
     * 设置充值事件
     * 穿山甲和广点通
     */
    public static void setPurchase(boolean paySuccess, boolean isReport, int amount) {
        if(channelOpen) {
            try {
                // Per-user flag. Example: user id "7" gives the key "key7".
                String paidKey = "key" + TfzSDK.getInstance().getSDKUserID();
                LogUtil.i("====AD-SDK====  userid:" + TfzSDK.getInstance().getSDKUserID());

                if (paySuccess) {
                    if (gdtEnabled) {
                        LogUtil.i("TeaAgent:  setPurchase   PURCHASE");
                        JSONObject values = new JSONObject();
                        // Example: an amount of 6 is sent as 600.
                        values.put("value", amount * 100);//单位为分
                        values.put("name", "" + Build.MODEL);
                        GDTAction.logAction("PURCHASE", values);

                        //首次回调加购
                        boolean gdt_is_first = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get("gdt_is_first", false);
                        // The flag key is fixed, so ADD_TO_CART goes out once per install, after
                        // the first successful GDT purchase.
                        if (!gdt_is_first) {
                            LogUtil.i("TeaAgent:  setPurchase  ADD_TO_CART");
                            JSONObject cartValues = new JSONObject();
                            cartValues.put("value", 1);
                            cartValues.put("name", "" + Build.MODEL);
                            GDTAction.logAction("ADD_TO_CART", cartValues);
                            SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put("gdt_is_first", true);
                        }
                    }
                    // When isReport is set and this user is already flagged, the method returns
                    // before the Toutiao event. The GDT PURCHASE above has already been sent.
                    if (isReport) {
                        boolean paid = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get(paidKey, false);
                        if (paid) {
                            return;
                        }
                    }
                    // Reached when isReport is false or the user is not yet flagged. Setting the
                    // flag here makes a later isReport call for this user return early.
                    SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put(paidKey, true);

                }
                // A failed payment skips all the flag logic and comes straight here, reporting
                // paySuccess as false to EventUtils.
                LogUtil.i("====AD-SDK=== amount = " + amount + "  touTiaoOpen  = " + touTiaoEnabled);
                if (touTiaoEnabled) {
                    // The amount is passed unscaled, unlike the GDT value.
                    EventUtils.setPurchase(null, null, null, 1, null, null, paySuccess, amount);//穿山甲
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置充值事件
     */
    public static void trackRecharge() {
        String key = "rechargePeople" + TfzSDK.getInstance().getSDKUserID();
        JSONObject jsonObject = new JSONObject();
        // "rechargePeople" is added only on this user's first recharge, which sets the stored flag.
        // "rechargeNum" is always "1".
        boolean recharged = SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).get(key, false);
        if (!recharged) {
            try {
                jsonObject.put("rechargePeople", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            SpHelperUtil.getInstance(TfzSDK.getInstance().getApplication()).put(key, true);
        }
        try {
            jsonObject.put("rechargeNum", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other reporting methods, this checks neither channelOpen nor the enabled
        // flags before sending.
        AppLogNewUtils.onEventV3("recharge", jsonObject);
    }

}
