package app.config;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import j.d0;
import j.g0;
import j.i0;
import j.j_2;
import j.k_2;
import j.z;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A two-step lookup. fetchPublicIp reads the public IPv4 text, then lookupCountry resolves it and
 * stores country_code2 through PrefsHelper.
 */
public class IpLocator {
    public static String logTag = "LocationFinder";

    public static String ipUrl = "https://ipv4.icanhazip.com/";
    public static String locationApiUrl = "https://api.iplocation.net/";

    /**
     * context must be non-null, because the callback object calls getApplicationContext when it is
     * created.
     */
    public static void lookupCountry(Context context, String ip) {
        z.a httpBuilder = z.e(locationApiUrl).i();
        httpBuilder.b("ip", ip);
        String url = httpBuilder.a().toString();

        g0.a requestBuilder = new g0.a();
        requestBuilder.b(url);
        requestBuilder.b();
        g0 request = requestBuilder.a();
        d0 client = new d0();
        client.a(request).a(new k_2() {
            // Parsing and the preference write are posted through this handler to the main looper.
            public Handler handler = new Handler(context.getApplicationContext().getMainLooper());

            @Override
            public void a(j_2 call, IOException e) {
                String tag = logTag;
                String message = "onFailure:1 " + e.getMessage();
            }

            @Override
            public void a(j_2 call, i0 response) throws IOException {
                if (response != null && response.q() && response.a() != null) {
                    String body = response.a().q();
                    handler.post(() -> {
                        try {
                            JSONObject json = new JSONObject(body);
                            // A missing country_code2 throws JSONException, which is caught, and
                            // the stored code stays as it was.
                            String country_code2 = json.getString("country_code2");
                            PrefsHelper.putCountryCode(country_code2);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    });

                }
            }
        });
    }

    public static void fetchPublicIp(Context context) {
        g0.a requestBuilder = new g0.a();
        requestBuilder.b(ipUrl);
        requestBuilder.b();
        g0 request = requestBuilder.a();
        d0 client = new d0();
        client.a(request).a(new k_2() {
            {
                new Handler(context.getApplicationContext().getMainLooper());
            }

            @Override
            public void a(j_2 call, IOException e) {
                String tag = logTag;
                String message = "onFailure:1 " + e.getMessage();
            }

            @Override
            public void a(j_2 call, i0 response) throws IOException {
                String tag = logTag;
                if (response != null && response.q() && response.a() != null) {
                    // Trimmed so surrounding whitespace does not reach the lookup. A blank body
                    // ends the chain here.
                    String ip = response.a().q().trim();
                    if (!TextUtils.isEmpty(ip)){
                        try {
                            lookupCountry(context, ip);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String failureTag = logTag;
                }
            }
        });
    }
}
