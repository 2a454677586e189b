/*
 * Finds the device's country through two chained asynchronous OkHttp requests. fetchPublicIp gets
 * the public address as plain text from ipUrl, and a non-empty answer is passed to lookupCountry,
 * which sends it as the ip query parameter to locationApiUrl. The reply's country_code2 is parsed
 * on the main thread and saved through PrefsHelper.putCountryCode, so PrefsHelper.init must
 * already have run. A failure at either step stores nothing and reports nothing to the caller.
 */
package app.config;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class IpLocator {
    public static String logTag = "LocationFinder";

    public static String ipUrl = "https://ipv4.icanhazip.com/";
    public static String locationApiUrl = "https://api.iplocation.net/";

    public static void lookupCountry(Context context, String ip) {
        // addQueryParameter percent-encodes ip; every call creates a new OkHttpClient.
        HttpUrl.Builder httpBuilder = HttpUrl.get(locationApiUrl).newBuilder();
        httpBuilder.addQueryParameter("ip", ip);
        String url = httpBuilder.build().toString();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.get();
        Request request = requestBuilder.build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            // Created with the callback object on the calling thread, bound to the main Looper, so
            // the parse below runs on the UI thread.
            public Handler handler = new Handler(context.getApplicationContext().getMainLooper());

            @Override
            public void onFailure(Call call, IOException e) {
                String tag = logTag;
                String message = "onFailure:1 " + e.getMessage();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // The body is read, which also closes it, on OkHttp's callback thread before
                    // the work is posted, since the response must not be read from the main
                    // thread.
                    String body = response.body().string();
                    handler.post(() -> {
                        try {
                            JSONObject json = new JSONObject(body);
                            String country_code2 = json.getString("country_code2");
                            // A reply without country_code2 throws JSONException, which is caught,
                            // and the stored code stays unchanged.
                            PrefsHelper.putCountryCode(country_code2);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    });

                } else if (response != null && response.body() != null) {
                    // Bodies of failed responses are closed so the connection is released.
                    response.body().close();
                }
            }
        });
    }

    public static void fetchPublicIp(Context context) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ipUrl);
        requestBuilder.get();
        Request request = requestBuilder.build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            {
                new Handler(context.getApplicationContext().getMainLooper());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                String tag = logTag;
                String message = "onFailure:1 " + e.getMessage();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String tag = logTag;
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // trim strips surrounding whitespace such as a trailing newline; an empty
                    // result ends the chain here.
                    String ip = response.body().string().trim();
                    if (!TextUtils.isEmpty(ip)){
                        try {
                            // Runs on OkHttp's callback thread; lookupCountry only enqueues
                            // another request, so this returns quickly.
                            lookupCountry(context, ip);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String failureTag = logTag;
                    if (response != null && response.body() != null) response.body().close();
                }
            }
        });
    }
}
