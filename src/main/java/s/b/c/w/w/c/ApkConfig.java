/*
 * Keeps the ad-offer settings as fixed static strings and reads per-build settings from manifest
 * metadata through AndroidManifestUtil, each with a fallback default; isReleaseMode builds on
 * getDevMode.
 */
package s.b.c.w.w.c;

import android.content.Context;
import android.framework.util.AndroidManifestUtil;

@SuppressWarnings({"WeakerAccess","unused"})
public class ApkConfig {
    protected static String offerAdIds = "(101;YOUR_APP_KEY)"; //格式(广告id;appid-apptoken)
    // Uses the same parenthesised id;key form as offerAdIds and is returned by getOfferAdId.
    protected static String offerAdId ="(8;YOUR_APP_ID-YOUR_APP_TOKEN)";
    protected static String ad_sdk = "4.0.0";//广告sdk版本
    protected static String currency_name= "金币";//积分墙的货币名称
    //-------------------------------------获取交换积分墙相关-----安卓的马力魔力wap

    public static String getAd_sdk() {
        return ad_sdk;
    }

    // Passes "myapk" as the default for when the manifest yields no market_code value.
    public static String getMarketCode(Context context) {
        return AndroidManifestUtil.getManifestString(context, "market_code", "myapk");
    }
    public static String getOriention(Context context) {
        return AndroidManifestUtil.getManifestString(context, "oriention", "0");
    }
    public static String getDevMode(Context context) {
        return AndroidManifestUtil.getManifestString(context, "dev_mode", "debug");
    }

    public static String getCurrency_name() {
        return currency_name;
    }

    public static String getOfferAdIds() {
        return offerAdIds;
    }

    // Null, empty and "release" all count as release mode, so this returns true for them; any
    // other value, including the "debug" default, returns false.
    public static boolean isReleaseMode(Context context){
        String mode=  getDevMode(context);
        if (mode==null ||mode.length()==0|| mode.equals("release")){
            return true;
        }
        return false;
    }

    public static String getOfferAdId() {
        return offerAdId;
    }
}
