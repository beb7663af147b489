/*
 * Walks the app from its launcher activity to the menu with no network, printing each screen's
 * visible texts, then any dialog still showing and any permissions the menu requested. open builds
 * and sets up each screen and prints it. The loop advances the main looper's clock, waits for the
 * next started activity and opens it. It asserts nothing: it fails only when a screen starts
 * nothing within waitFor's limit or an intent's class is not an Activity.
 */
package com.BelreFen.Slideshow.MusicVideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BelreFen.Slideshow.MusicVideo.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: the host (Robolectric) launches the manifest's launcher activity, offline, lets the main
 * looper run, follows each screen it opens until the menu shows, and prints each screen's visible texts.
 * Run it with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No network: the splash falls back to its cached promo list.
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // All three are cleared so neither the active network info, the default network nor the
        // network list reports a connection.
        net.setActiveNetworkInfo(null);
        net.setDefaultNetworkActive(false);
        net.clearAllNetworks();

        // Taken from the package manager's launcher entry, so the walk starts at whichever
        // activity the manifest names.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(intent);
        // Ends only on MenuActivity. Any screen before it must start another activity, or waitFor
        // fails after 60 s.
        while (!(screen instanceof MenuActivity)) {
            // Moves the looper's clock 1100 ms ahead so tasks posted with delays up to that run
            // before waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            // Copied to an effectively final local so the lambda below can capture it.
            Activity current = screen;
            Host.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
            screen = open(shadowOf(current).getNextStartedActivity());
        }
        // Runs work the menu posted after setup, so a dialog it shows exists before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
        // null when the screen never requested a permission.
        String[] asked = shadowOf(screen).getLastRequestedPermission() == null ? null
                : shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        if (asked != null) System.out.println("  host asks the user for: " + String.join(", ", asked));
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Throws ClassNotFoundException or ClassCastException when the component is not a loadable
        // Activity class.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("screen: " + cls.getName());
        if (printTexts(activity.getWindow().getDecorView(), "  ") == 0) System.out.println("  (no visible text)");
        return activity;
    }

    /** Prints the visible, non-empty texts under view (TextViews, Buttons included); returns how many. */
    private static int printTexts(View view, String indent) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return 0;
        int n = 0;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
            n++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first with the same indent for every level, so nesting is not shown in the
            // output.
            for (int i = 0; i < group.getChildCount(); i++) n += printTexts(group.getChildAt(i), indent);
        }
        return n;
    }
}
