/*
 * Checks that the splash screen fetches the promo list from a local HTTP server, caches it under
 * the "data_AdsApp" preference and opens the menu with a promo leading to another app's store
 * page. startServer starts the server on a free port for each test and points AdConfig's two
 * static URLs at it. stopServer puts the saved URLs back so later tests see the original values.
 * The server counts only requests for /ads.json and answers them with the status field, so a test
 * can simulate success, a server error or, with no network, no request at all.
 */
package com.BelreFen.Slideshow.MusicVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import app.ads.AdConfig;
import app.ads.PrefsManager;

import com.BelreFen.Slideshow.MusicVideo.host.Host;
import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Three entries: the app's own package, an inactive one and an active one. Every test expects
     * the promo to lead to com.other.app, the only active entry besides the own package.
     */
    static final String LIST = "{\"ads\":[{\"package\":\"com.BelreFen.Slideshow.MusicVideo\",\"image\":\"self.png\",\"active\":true},"
            + "{\"package\":\"com.off.app\",\"image\":\"off.png\",\"active\":false},"
            + "{\"package\":\"com.other.app\",\"image\":\"other.png\",\"active\":true}]}";
    /**
     * Read when the class loads, before startServer overwrites the static fields, so stopServer
     * can restore them.
     */
    private static final String API_URL = AdConfig.adApiUrl;
    private static final String IMAGE_URL = AdConfig.adImageBaseUrl;
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Counts only /ads.json requests, so image requests never change the totals the tests assert.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * volatile because the server's handler thread reads it while the test thread sets it.
     */
    private volatile int status = 200;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The real port is read back after start to build
        // the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean list = exchange.getRequestURI().getPath().equals("/ads.json");
            if (list) {
                hits.incrementAndGet();
            }
            // A non-200 list request gets the body "none". Every other path, images included,
            // always answers 404.
            byte[] body = (list && status == 200 ? LIST : "none").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(list ? status : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AdConfig.adApiUrl = base + "ads.json";
        AdConfig.adImageBaseUrl = base + "img/";
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Drops the Glide instance this test used, so the next test's loads don't reuse it.
        Glide.tearDown();
        AdConfig.adApiUrl = API_URL;
        AdConfig.adImageBaseUrl = IMAGE_URL;
    }

    /** Starts the splash and waits until it opens the menu; returns the menu's intent. */
    private Intent startToMenu() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash opens the menu later, not during setup, so waitFor idles the main looper
        // until a started activity is queued.
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Unlike peek, this takes the intent off the queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }

    /** Opens the menu and returns the store page its promo image leads to, or null when it is hidden. */
    private String promoTarget(Intent intent) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        // A hidden includeMain means the menu shows no promo, which is reported as null.
        if (menu.findViewById(R.id.includeMain).getVisibility() != View.VISIBLE) {
            return null;
        }
        menu.findViewById(R.id.imgAds).performClick();
        return shadowOf(menu).getNextStartedActivity().getDataString();
    }

    @Test
    public void onlineListIsShownAndCached() throws Exception {
        Intent menu = startToMenu();
        assertEquals(1, hits.get());
        assertEquals(3, ((MyApplication) ctx).getAdList().size());
        assertTrue(new PrefsManager(ctx).getString("data_AdsApp", "").contains("com.other.app"));
        assertTrue(promoTarget(menu).endsWith("id=com.other.app"));
    }

    @Test
    public void offlineListComesFromCache() throws Exception {
        // Seeds the cache before the splash starts, so only the cached list can supply the promo.
        new PrefsManager(ctx).putString("data_AdsApp", LIST);
        // With no active network info, the splash must not contact the server at all, so hits
        // stays 0.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent menu = startToMenu();
        assertEquals(0, hits.get());
        assertTrue(promoTarget(menu).endsWith("id=com.other.app"));
    }

    @Test
    public void serverErrorFallsBackToCache() throws Exception {
        // The request still counts once, but its body is "none", so the promo must come from the
        // cached list.
        status = 500;
        new PrefsManager(ctx).putString("data_AdsApp", LIST);
        Intent menu = startToMenu();
        assertEquals(1, hits.get());
        assertTrue(promoTarget(menu).endsWith("id=com.other.app"));
    }
}
