/*
 * Static helpers that send in-game events to AppsFlyer. Each one builds a fresh parameter map
 * using af_ event and parameter names and calls trackEvent with the given context. The class also
 * gives read and write access to the install conversion data held in BwsSdkManager's extras, which
 * LorleVexApplication fills from its conversion listener.
 */
package com.lorlevex.sdk;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.lorlevex.sdk.core.BwsSdkManager;

import java.util.HashMap;
import java.util.Map;

public class LorleVexDataAnalysis {

    /**
     * 客户自定义事件统计
     */
    public static void reportCustomerEvent(Context ctx, String eventName, Map<String, Object> attributes){
        // Name and attributes go to AppsFlyer exactly as given, with no checks.
        AppsFlyerLib.getInstance().trackEvent(ctx,eventName,attributes);
    }

    /**
     * 完成新手引导
     */
    public static void reportGuideFinish(Context ctx,String tutorial_id){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_tutorial_id", tutorial_id);

        AppsFlyerLib.getInstance().trackEvent(ctx,"af_tutorial_completion",eventValue);

    }

    public static void reportUnlockAchievement(Context ctx,String achievement_id){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_achievement_id", achievement_id);

        AppsFlyerLib.getInstance().trackEvent(ctx,"af_achievement_unlocked", eventValue);
    }

    public static void reportLevelup(Context ctx,String level){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_level", level);

        AppsFlyerLib.getInstance().trackEvent(ctx,"af_level_achieved", eventValue);
    }


    /**
     * The argument is sent under af_level with the af_login event, the same key that reportLevelup
     * uses.
     */
    public static void reportLogin(Context ctx,String level){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_level", level);

        AppsFlyerLib.getInstance().trackEvent(ctx,"af_login", eventValue);
    }


    /**
     * 完成注册
     */
    public static void reportSignup(Context ctx){
        // There are no parameters, so a null map is passed instead of an empty one.
        AppsFlyerLib.getInstance().trackEvent(ctx,"af_complete_registration",null);
    }

    /**
     * 完成购买
     */
    public static void reportPurchase(Context ctx,String revenue,String currency,String content_id){
        // All three values are sent as strings, for example revenue "4.99" with currency "USD". No
        // number parsing happens here.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue",revenue);
        eventValue.put("af_currency",currency);
        eventValue.put("af_content_id",content_id);
        AppsFlyerLib.getInstance().trackEvent(ctx,"af_purchase", eventValue);
    }

    /**
     * 获取注册时是否已经广告归因
     */
    public static Map<String,Object> getInstallData(){
        // Returns whatever map BwsSdkManager currently holds. setInstallData below replaces it.
        return BwsSdkManager.getInstance().getExtras();
    }

    public static void  setInstallData(Map<String,Object> map){
        BwsSdkManager.getInstance().setExtras(map);
    }


}
