/*
 * Supplies the shared AdPool list of house-ad items, either from a JSON copy kept in RemoteConfig
 * or from a Retrofit request to the server URL that MainApp gives. fetchAds is the entry point. It
 * returns at once when the pool already holds items and no refresh is asked for. Otherwise it
 * tries the stored JSON if the stored timestamp is under a day old, and only then checks the
 * network and calls load. load builds a fresh Retrofit service through createAdApi and
 * buildRetrofit and enqueues the request. The response handler rebuilds the pool, writes it back
 * with the current time and reports to the AdLoadCallback.
 */
package app.ads.loader;

import android.content.Context;
import android.text.TextUtils;

import com.core.lib_networking.basesdk.app.MainApp;

import ads.RemoteConfig;
import houseads.api.AdApi;
import houseads.core.AdLoadCallback;
import houseads.core.AdPool;
import houseads.model.AdItem;
import houseads.model.AdResponse;
import houseads.util.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdListLoader {

    /**
     * Set by load so it can be handed to enqueue; each load call overwrites it, so one instance
     * tracks only its latest request.
     */
    public Callback<?> callback;

    /**
     * Asynchronous: returns right after enqueue, and Retrofit invokes the callback later. The
     * request carries MainApp.getMaxCodeText() and this app's package name.
     */
    public void load(Context context, Callback<AdResponse> callback) {
        this.callback = callback;
        AdApi adApi = createAdApi();
        Call<AdResponse> requestCall = adApi.getAds(MainApp.getMaxCodeText(), context.getPackageName());
        // The cast back to Callback<AdResponse> is unchecked but holds, since the field was just
        // set from the typed parameter.
        requestCall.enqueue((Callback<AdResponse>) this.callback);
    }

    public final AdApi createAdApi() {
        return buildRetrofit(AdApi.class, MainApp.getServerUrl());
    }

    /**
     * Each call builds a new OkHttpClient and Retrofit with 15-second read and connect timeouts
     * and Gson body conversion. Retrofit.Builder.baseUrl rejects a URL whose path does not end in
     * '/', so url must follow that form.
     */
    public final <S> S buildRetrofit(Class<S> classType, String url) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(15, TimeUnit.SECONDS);
        httpClient.connectTimeout(15, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = httpClient.build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(url);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(okHttpClient);
        Retrofit retrofit = builder.build();
        return retrofit.create(classType);
    }

    /**
     * forRefresh only skips the early return for a non-empty pool; the age check below still
     * applies, so a refresh within a day of the last save reloads the stored JSON instead of
     * calling the server.
     */
    public static void fetchAds(Context context, boolean forRefresh, AdLoadCallback callback) {
        if (!AdPool.items.isEmpty() && !forRefresh) {
            if (callback != null) callback.onSuccess();
            return;
        }
        // With no stored time the default is now, so timeDiff is about 0 and the cache branch is
        // tried; an empty stored string then falls through to the network. A time saved 25 hours
        // ago gives 90000 s, not under 86400, so the cache is skipped.
        long lastRequest = RemoteConfig.getInstance().getLong(app.config.AdConfigKeys.prefCurrentTimeHouseAd, System.currentTimeMillis());
        long timeDiff = System.currentTimeMillis() - lastRequest;
        // The cached list is reused for up to one day.
        if (timeDiff / 1000 < 60 * 60 * 24) {
            try {
                String adsList = RemoteConfig.getInstance().getString(app.config.AdConfigKeys.prefAllHouseAd, "");
                if (!TextUtils.isEmpty(adsList)) {
                    Type listType = new TypeToken<ArrayList<AdItem>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Replaces AdPool.items with the list Gson builds; a parse error is caught
                    // below and control falls through to the network path.
                    AdPool.items = gson.fromJson(adsList, listType);
                    if (null != callback) callback.onSuccess();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a network, onFailure is reported and AdPool keeps whatever it held.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) callback.onFailure();
            return;
        }

        new AdListLoader().load(context, new Callback<AdResponse>() {
            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // Cleared only for a successful response with a body; otherwise the
                        // existing pool is kept, yet it is still saved below with a fresh
                        // timestamp.
                        AdPool.items.clear();
                        if (response.body().getAdItems() != null && !response.body().getAdItems().isEmpty()) {
                            for (AdItem item : response.body().getAdItems()) {
                                if (item != null) {
                                    String imageUrl = item.getImageUrl();
                                    String logMessage = "getData: " + imageUrl;
                                    // Only items whose image NetworkUtils.isCached reports false
                                    // for are kept.
                                    boolean cached = NetworkUtils.isCached(context, imageUrl);
                                    if (!cached) {
                                        AdPool.items.add(item);
                                    }
                                }
                            }
                        }
                    }

                    // Saving the list and the current time restarts the one-day window checked in
                    // fetchAds.
                    String adsList = new Gson().toJson(AdPool.items);
                    RemoteConfig.getInstance().putString(app.config.AdConfigKeys.prefAllHouseAd, adsList);
                    RemoteConfig.getInstance().putLong(app.config.AdConfigKeys.prefCurrentTimeHouseAd, System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // onSuccess follows any response, including an HTTP error status or a caught
                // exception; only a transport failure reaches onFailure.
                if (null != callback)
                    callback.onSuccess();
            }

            @Override
            public void onFailure(Call<AdResponse> call, Throwable t) {
                if (null != callback)
                    callback.onFailure();
            }
        });
    }
}
