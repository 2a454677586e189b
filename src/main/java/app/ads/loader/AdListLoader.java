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

import j.d0;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import l.d_2;
import l.f_2;
import l.t;
import l.u;

/**
 * Fills AdPool with house ads from the pool, the cached JSON list or the network, in that order.
 */
public class AdListLoader {

    /**
     * Holds the callback of the last load call. load casts it back.
     */
    public f_2<?> callback;

    public void load(Context context, f_2<AdResponse> callback) {
        this.callback = callback;
        AdApi adApi = createAdApi();
        d_2<AdResponse> requestCall = adApi.getAds(MainApp.getMaxCodeText(), context.getPackageName());
        requestCall.a((f_2<AdResponse>) this.callback);
    }

    public final AdApi createAdApi() {
        return buildRetrofit(AdApi.class, MainApp.getServerUrl());
    }

    /**
     * Each call builds a new client and sets two of its builder values to 15 seconds.
     */
    public final <S> S buildRetrofit(Class<S> classType, String url) {
        d0.b httpClient = new d0.b();
        httpClient.b(15, TimeUnit.SECONDS);
        httpClient.a(15, TimeUnit.SECONDS);
        d0 okHttpClient = httpClient.a();
        u.b builder = new u.b();
        builder.a(url);
        builder.a(l.z.a.a.a());
        builder.a(okHttpClient);
        u retrofit = builder.a();
        return retrofit.a(classType);
    }

    /**
     * With forRefresh set, the pool is skipped but the cached list may still be used. Without
     * network the callback gets onFailure.
     */
    public static void fetchAds(Context context, boolean forRefresh, AdLoadCallback callback) {
        if (!AdPool.items.isEmpty() && !forRefresh) {
            if (callback != null) callback.onSuccess();
            return;
        }
        // The default is now, so with no stored time the difference is about 0 and the cache is
        // tried. An empty cached string then falls through to the network.
        long lasRequest = RemoteConfig.getInstance().getLong(app.config.AdConfigKeys.prefCurrentTimeHouseAd, System.currentTimeMillis());
        long timeDiff = System.currentTimeMillis() - lasRequest;
        // The cached list is reused for up to one day.
        if (timeDiff / 1000 < 60 * 60 * 24) {
            try {
                String adsList = RemoteConfig.getInstance().getString(app.config.AdConfigKeys.prefAllHouseAd, "");
                if (!TextUtils.isEmpty(adsList)) {
                    Type localType = new e.k.d.z.a<ArrayList<AdItem>>() {
                    }.b();
                    e.k.d.f_2 localGson = new e.k.d.f_2();
                    // This replaces the pool outright. A parse failure is caught and falls through
                    // to the network.
                    AdPool.items = localGson.a(adsList, localType);
                    if (null != callback) callback.onSuccess();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) callback.onFailure();
            return;
        }

        new AdListLoader().load(context, new f_2<AdResponse>() {
            @Override
            public void a(d_2<AdResponse> call, t<AdResponse> response) {
                try {
                    if (response.c() && response.a() != null) {
                        // The pool is cleared only for a successful response with a body.
                        // Otherwise the old items stay and are saved below with a new timestamp.
                        AdPool.items.clear();
                        if (response.a().getAdItems() != null && !response.a().getAdItems().isEmpty()) {
                            for (AdItem i : response.a().getAdItems()) {
                                if (i != null) {
                                    String imageUrl = i.getImageUrl();
                                    String logMessage = "getData: " + imageUrl;
                                    // Only items whose image isNetworkUtils.isCached reports false
                                    // for are kept.
                                    boolean cached = NetworkUtils.isCached(context, imageUrl);
                                    if (!cached) {
                                        AdPool.items.add(i);
                                    }
                                }
                            }
                        }
                    }

                    String adsList = new e.k.d.f_2().a(AdPool.items);
                    RemoteConfig.getInstance().putString(app.config.AdConfigKeys.prefAllHouseAd, adsList);
                    RemoteConfig.getInstance().putLong(app.config.AdConfigKeys.prefCurrentTimeHouseAd, System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // onSuccess runs even after an unsuccessful response or a save error. Only the
                // Throwable method below reports onFailure.
                if (null != callback)
                    callback.onSuccess();
            }

            @Override
            public void a(d_2<AdResponse> call, Throwable t) {
                if (null != callback)
                    callback.onFailure();
            }
        });
    }
}
