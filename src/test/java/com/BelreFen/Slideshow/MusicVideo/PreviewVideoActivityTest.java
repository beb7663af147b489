/*
 * Tests PreviewVideoActivity on a one-second MP4 in the app output folder, covering playback,
 * pause and resume, sharing, and the promo panel. setUp writes the video and its metadata and
 * overrides AdConfig.adImageBaseUrl. tearDown restores the static state a test may change: the
 * StrictMode policy, that URL and the roots FileProvider has cached. Share tests first register
 * receiving activities with ShadowPackageManager, then read each sent intent and open its stream
 * through the content resolver. Promo tests set MyApplication's ad list before the screen opens.
 */
package com.BelreFen.Slideshow.MusicVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;
import com.BelreFen.Slideshow.MusicVideo.host.Media;
import com.libs.player.BetterVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.ads.AdConfig;
import app.ads.model.Ad;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreviewVideoActivityTest {
    /**
     * Kept so tearDown can restore the base URL that setUp overwrites; the field is static and
     * would otherwise carry into later tests.
     */
    private static final String IMAGE_URL = AdConfig.adImageBaseUrl;
    private File file;

    @Before
    public void setUp() {
        file = new File(AppDirs.getOutputDir(), "trip.mp4");
        file.getParentFile().mkdirs();
        Media.makeVideo(file, 1);
        Media.registerMetadata(file);
        // promo images are asked of this machine, where nothing serves them
        AdConfig.adImageBaseUrl = "http://127.0.0.1:9/";
    }

    @After
    public void tearDown() {
        // Resets the penalty-death policy the share test sets, so a later test is not killed by a
        // file uri it hands out.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        AdConfig.adImageBaseUrl = IMAGE_URL;
        // the file provider keeps the folders it read, and each test has its own external storage
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Returns the controller, not the activity, so a test can drive pause and resume; the intent
     * carries the video's absolute path under EXTRA_PATH.
     */
    private ActivityController<PreviewVideoActivity> start() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoActivity.class);
        i.putExtra(Constants.EXTRA_PATH, file.getAbsolutePath());
        return Robolectric.buildActivity(PreviewVideoActivity.class, i).setup();
    }

    private PreviewVideoActivity open() {
        return start().get();
    }

    private void install(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // An activity named pkg plus .Share is enough for the package manager to resolve a share
        // intent aimed at pkg.
        ComponentName c = new ComponentName(pkg, pkg + ".Share");
        pm.addActivityIfNotPresent(c);
        // The filter matches ACTION_SEND, CATEGORY_DEFAULT and video/mp4, which a send intent for
        // pkg needs in order to resolve to this activity.
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            f.addDataType("video/mp4");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType declares a checked exception; the literal type is well formed, so it is
            // rethrown as an AssertionError rather than added to install's signature.
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(c, f);
    }

    // the stream is a content uri that the receiving app may read, and it reads the video
    private void assertShare(Intent sent) throws Exception {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("video/mp4", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The byte count read through the uri must equal the file's length.
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            assertEquals(file.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void playsTheFileAndShowsSaveFolder() {
        PreviewVideoActivity a = open();
        View player = a.findViewById(R.id.videoView);
        VideoView video = (VideoView) ((android.view.ViewGroup) player).getChildAt(0);
        // The player plays the file given by EXTRA_PATH as a file uri.
        assertEquals(Uri.fromFile(file).toString(), shadowOf(video).getVideoURIString());
        String path = ((TextView) a.findViewById(R.id.tvSavePath)).getText().toString();
        // The label shows the folder only, without the file name.
        assertEquals("Saved in: /SlideshowVideoMaker/MyVideos/", path);
    }

    @Test
    public void pausesAndResumesThePlayerWithTheScreen() {
        ActivityController<PreviewVideoActivity> c = start();
        BetterVideoPlayer player = c.get().findViewById(R.id.videoView);
        // setup carries the screen through resume, so playback has already started on its own.
        assertTrue(player.isPlaying());
        player.seekTo(1500);
        c.pause();
        assertFalse(player.isPlaying());
        player.seekTo(0); // as when the paused screen's surface goes away
        c.resume();
        assertTrue(player.isPlaying());
        // Resume seeks back to 1500 although the player was moved to 0 while paused, so the
        // position kept at pause wins over the player's own.
        assertEquals(1500, player.getCurrentPosition());
    }

    @Test
    public void eachShareButtonSendsTheVideoToItsApp() throws Exception {
        // as a phone does from SDK 24 on: a file:// uri handed to another app ends the app
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeath().build());
        // Buttons and packages are paired by index; each button's send intent must name its own
        // package.
        int[] buttons = {R.id.btnShareFace, R.id.btnShareInsta, R.id.btnShareYoutube};
        String[] pkgs = {Constants.PACKAGE_FACEBOOK, Constants.PACKAGE_INSTAGRAM, Constants.PACKAGE_YOUTUBE};
        // All three apps are installed before the screen opens.
        for (String p : pkgs) install(p);
        PreviewVideoActivity a = open();
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            // Each click starts its intent at once; one intent is taken per button.
            Intent sent = shadowOf(a).getNextStartedActivity();
            assertShare(sent);
            assertEquals(pkgs[i], sent.getPackage());
        }
        a.findViewById(R.id.btnShareMore).performClick();
        // The more button wraps a send intent with no package in a chooser, so any app may take
        // it.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertShare(sent);
        assertNull(sent.getPackage());
    }

    @Test
    public void missingAppGivesAMessageInsteadOfSharing() {
        PreviewVideoActivity a = open();
        // No app handles the package, so the click starts nothing and the toast names the missing
        // package.
        a.findViewById(R.id.btnShareInsta).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(Constants.PACKAGE_INSTAGRAM));
    }

    @Test
    public void promoShowsAnotherAppAndOpensItsStorePage() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        String self = app.getPackageName();
        // The list holds this app and one other; the screen must skip its own package and promote
        // the other.
        app.setAdList(Arrays.asList(new Ad(self, "self.png", true), new Ad("com.other.app", "other.png", true)));
        PreviewVideoActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.includeMain).getVisibility());
        a.findViewById(R.id.imgAds).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent's data ends with id= and the other package; on failure the message
        // shows the whole data string.
        assertTrue(store.getDataString(), store.getDataString().endsWith("id=com.other.app"));
    }

    @Test
    public void promoHiddenWhenOnlyThisApp() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.setAdList(Arrays.asList(new Ad(app.getPackageName(), "self.png", true)));
        // With only this app in the list there is nothing to promote, so the panel is GONE.
        assertEquals(View.GONE, open().findViewById(R.id.includeMain).getVisibility());
    }
}
