/*
 * Wraps one private SharedPreferences file holding premium, ad-removal, country-code and generic
 * boolean flags. init must run first, because the static getters and setters read prefs directly
 * and throw NullPointerException while it is null. Only getPrefs falls back to opening the file
 * through MainApp.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.core.lib_networking.basesdk.app.MainApp;

public class PrefsHelper {
    public static SharedPreferences prefs;

    public static Context appContext;

    public static void init(Context context){
        appContext = context;
        prefs = context.getSharedPreferences("hdphoto_editor_prf", Context.MODE_PRIVATE);
    }

    public static boolean isPremium() {
        // A debuggable build always gets false, whatever KEY_PREMIUM holds; this line also needs
        // appContext from init.
        boolean isDebug = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return !isDebug && prefs.getBoolean(keyPremium, false);
    }


    public static String keyRemoveAd = "REMOVE_AD";
    public static String keyPremium = "KEY_PREMIUM";
    public static String keySplashAgreePolicy = "spl_agree_policy";

    public static boolean isAdsRemoved() {
        return prefs.getBoolean(keyRemoveAd, false);
    }

    public static void putCountryCode(String code){
        // apply writes asynchronously, but getCountryCode sees the new value at once from the
        // in-memory map.
        prefs.edit().putString("COUNTRY_CODE", code).apply();
    }

    public static String getCountryCode() {
        // Empty string until IpLocator has saved a code.
        return prefs.getString("COUNTRY_CODE", "");
    }

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = MainApp.getInstance().getSharedPreferences("hdphoto_editor_prf", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
