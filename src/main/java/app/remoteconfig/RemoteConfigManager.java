/*
 * Sets up Firebase Remote Config once per process and copies one JSON object from it into the
 * app's RemoteConfig store. init creates the single instance, which initializes FirebaseApp and
 * sets a one-hour minimum fetch interval. fetchConfig then fetches and activates; on success,
 * applyConfigValues chooses the per-app parameter or the shared fallback and puts every top-level
 * JSON key into RemoteConfig. The callback receives the Firebase instance whether or not the fetch
 * succeeded.
 */
package app.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.resource.StringRes;
import ads.RemoteConfig;

import java.util.Iterator;

import org.json.JSONObject;

public class RemoteConfigManager {

    public interface FetchCallback {
        void onConfigLoaded(FirebaseRemoteConfig config);
    }

    public static RemoteConfigManager instance;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    public Context context;

    /**
     * Returns null until init has been called.
     */
    public static RemoteConfigManager getInstance() {
        return instance;
    }

    public RemoteConfigManager(Context context) {
        this.context = context;
        FirebaseApp.initializeApp(context);
        context.getSharedPreferences(RemoteConfig.prefsName, Context.MODE_PRIVATE);
        initRemoteConfig();
    }

    public final void initRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        // With 3600 s, a fetch within an hour of the last successful one is answered from
        // Firebase's local cache, not the server.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
    }

    /**
     * Later calls keep the first instance and ignore their context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new RemoteConfigManager(context);
        }
    }

    public void fetchConfig(FetchCallback callback) {
        try {
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
                try {
                    if (task.isSuccessful()) {
                        // The flag is false when the fetched values were already active;
                        // applyConfigValues runs either way.
                        boolean updated = task.getResult();
                        applyConfigValues();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so the callback also fires after a failed fetch or an exception,
                    // letting the caller go on.
                    if (callback != null) callback.onConfigLoaded(mFirebaseRemoteConfig);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads the per-app JSON ("a" + the part of google_app_id after "d:"), falling back to "app_ad_style".
    public final void applyConfigValues() {
        String prefix = "a";
        try {
            String value = null;
            String app_id = getContext().getString(StringRes.google_app_id);
            // Example: for an id "1:123:android:abcd", indexOf finds the "d:" that ends
            // "android:", so appKey is "abcd" and the parameter read is "aabcd". With no "d:"
            // present, marker is -1 and appKey is the id minus its first character.
            int marker = app_id.indexOf("d:");
            String appKey = app_id.substring(marker + 2);
            if (!TextUtils.isEmpty(appKey)){
                value = mFirebaseRemoteConfig.getString(prefix + appKey);
            }
            if (TextUtils.isEmpty(value)) {
                value = mFirebaseRemoteConfig.getString("app_ad_style");
            }

            // Firebase returns an empty string for an unknown parameter. The equals check skips a
            // value that is literally the fallback's name.
            if (!TextUtils.isEmpty(value) && !value.equals("app_ad_style")) {
                JSONObject json = new JSONObject(value);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // json.get returns typed values such as String, Integer, Boolean or a nested
                    // JSONObject; nested objects are put whole, not flattened.
                    Object v = json.get(key);
                    RemoteConfig.getInstance().put(key, v);
                }
            }
        } catch (Exception e) {
            String message = "fetchData: e = " + e.getMessage();
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return context;
    }
}
