/*
 * Covers what Robolectric does not do by itself, so tests can drive screens as the system would.
 * It launches the manifest's launcher activity, starts whatever an intent names, delivers
 * broadcasts to manifest receivers, creates manifest providers and sets the all-files access op.
 * Main-looper time advances only when a test idles it, so idle, idleFor and waitFor are how posted
 * work and background results reach the UI. waitFor sleeps real time for worker threads and
 * advances the looper clock while it polls. visibleTexts gathers the text a user would see.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for driving the app's screens under Robolectric. */
public final class Screens {
    private Screens() {
    }

    /** All-files access, as the user sets it on the system's settings screen. */
    public static void storageAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        // A grant maps to MODE_ALLOWED and a denial to MODE_ERRORED, set for the app's own uid and
        // package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Starts the activity the manifest names as launcher, with the intent Android would use. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the test follows the
        // manifest. The unchecked cast relies on the caller's T matching that activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (ActivityController<T>) start(intent);
    }

    /** Creates and resumes the activity an intent names, as Android does after startActivity. */
    public static ActivityController<? extends Activity> start(Intent intent) {
        try {
            // The class is loaded from the component name, so the intent must be explicit. setup
            // runs create, start, postCreate, resume and visible in one call.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Delivers a broadcast to the receivers the manifest declares for it, as Android does
     * (Robolectric only delivers to receivers registered at run time).
     */
    public static void deliver(Intent broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        // Each matching receiver is a fresh instance built through its no-argument constructor and
        // called directly on this thread with the application as context.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(broadcast, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                        .onReceive(app, broadcast);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Creates the content providers the manifest declares, as Android does when the process
     * starts (Robolectric does not), e.g. the one that starts ProcessLifecycleOwner.
     */
    public static void installProviders() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                // Each provider is created with its manifest info, so it gets the authority the
                // manifest declares.
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        // Runs only tasks already due; the looper clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Moves the looper clock forward by millis and runs the delayed tasks that fall due, such
        // as the 100 ms waits before reading list rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits for background work (network, AsyncTask) that posts back to the main looper, letting
     * the main looper's clock run along.
     */
    public static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of 10 ms real sleep plus 50 ms of looper time, about 5 s of wall time
        // and 25 s of looper time. The check after the loop counts a condition met in the last
        // round.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idleFor(50);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met in time");
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.findViewById(android.R.id.content));
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so recursion stops there. Empty
        // texts are skipped, and the order is depth-first with parents before their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
