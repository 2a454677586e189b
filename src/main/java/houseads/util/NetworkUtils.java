/*
 * Small static helpers with no shared state. One checks connectivity, two open store pages through
 * open, which falls back from the store scheme to the web, and one scans AdPool for an ad that has
 * a given image URL.
 */
package houseads.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;

import houseads.core.AdPool;
import houseads.model.AdItem;

/**
 * Connectivity check and store links shared by the splash, the ad code and the house ads.
 */
public class NetworkUtils {

    /** Cheap enough for timers on the main thread: no network I/O. */
    public static boolean isNetworkAvailable(Context context) {
        // getSystemService can return null, so a missing manager is treated as no network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A null active network means offline; otherwise the network must also report being
        // connected.
        return info != null && info.isConnected();
    }

    /** Opens the store listing of the package, in the store app if there is one, else on the web. */
    public static void openAppInStore(Context context, String packageName) {
        open(context, "market://details?id=" + packageName, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /** Opens the store's list of this developer's apps. */
    public static void openStore(Context context) {
        // The search query is "pub:" followed by the store name string, which lists that
        // publisher's apps.
        String publisher = "pub:" + context.getString(R.string.piscesxx_store_name);
        open(context, "market://search?q=" + publisher, "https://play.google.com/store/search?q=" + publisher);
    }

    public static void open(Context context, String storeUri, String webUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri));
        // NEW_TASK is needed because the context may be a non-activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent, flag included, is retried with the web address when no app handles
            // the store scheme.
            intent.setData(Uri.parse(webUri));
            context.startActivity(intent);
        }
    }

    /** True when the pool already holds an ad with this image, so one list never shows it twice. */
    public static boolean isCached(Context context, String imageUrl) {
        // Linear scan over the pool. TextUtils.equals is null-safe, so a null image URL matches an
        // item whose image URL is also null.
        for (AdItem item : AdPool.items) {
            if (TextUtils.equals(item.getImageUrl(), imageUrl)) return true;
        }
        return false;
    }
}
