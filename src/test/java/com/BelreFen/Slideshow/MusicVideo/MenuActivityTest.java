/*
 * Robolectric tests for MenuActivity and AboutActivity. They set the storage permission state and
 * the rationale flag before the activity is created, tap buttons, and then read the next started
 * intent or the dialog that is showing. A tap starts the expected screen when storage is granted.
 * When it is denied, the tap starts a permission request with code 222, or first shows a rationale
 * dialog when the rationale flag is set. The About tests check the store, share and policy
 * intents.
 */
package com.BelreFen.Slideshow.MusicVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.BelreFen.Slideshow.MusicVideo.dialog.ConfirmDialog;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String REQUEST = PackageManager.ACTION_REQUEST_PERMISSIONS;

    @After
    public void tearDown() {
        // Resets Glide's shared state so a test does not reuse what a previous test loaded.
        Glide.tearDown();
    }

    private MenuActivity menu(boolean granted, boolean rationale) {
        // Permission and rationale state is set before the activity is built, so onCreate already
        // sees it.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    private Intent click(MenuActivity menu, int id) {
        menu.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent; it is null when nothing started.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenTheirScreensWhenPermitted() {
        MenuActivity menu = menu(true, false);
        // With the permission granted at creation, no request is made.
        assertNull(shadowOf(menu).getLastRequestedPermission());
        assertEquals(PickImageActivity.class.getName(), click(menu, R.id.btnPhotoVideo).getComponent().getClassName());
        Intent cutter = click(menu, R.id.btnVideoCutter);
        assertEquals(SelectMyVideoActivity.class.getName(), cutter.getComponent().getClassName());
        // The default true means this passes only if the extra is present and false.
        assertFalse(cutter.getBooleanExtra(Constants.MERGE_ACTIVITY_KEY, true));
        assertTrue(click(menu, R.id.btnVideoMerge).getBooleanExtra(Constants.MERGE_ACTIVITY_KEY, false));
        assertEquals(StudioVideoActivity.class.getName(), click(menu, R.id.btnMyVideo).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(menu, R.id.btnAbout).getComponent().getClassName());
    }

    @Test
    public void buttonAsksForPermissionUntilGranted() {
        MenuActivity menu = menu(true, false);
        // Denying after creation makes the click, not onCreate, issue the request; Robolectric
        // records it as a started intent with the request-permissions action.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        assertEquals(REQUEST, click(menu, R.id.btnPhotoVideo).getAction());
        assertEquals(222, shadowOf(menu).getLastRequestedPermission().requestCode);
        assertEquals(STORAGE, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        assertEquals(PickImageActivity.class.getName(), click(menu, R.id.btnPhotoVideo).getComponent().getClassName());
    }

    @Test
    public void rationaleDialogAsksOnOk() {
        MenuActivity menu = menu(false, true);
        // With no permission and the rationale flag set, a dialog already shows at creation; it is
        // dismissed so the next dialog is the one from the click.
        ShadowDialog.getLatestDialog().dismiss();
        // With the rationale flag set, the click shows a dialog and starts nothing yet.
        assertNull(click(menu, R.id.btnMyVideo));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(menu).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dismissal and the request posted by the button run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(REQUEST, shadowOf(menu).getNextStartedActivity().getAction());
        assertEquals(222, shadowOf(menu).getLastRequestedPermission().requestCode);
    }

    @Test
    public void backAsksThenExitFinishes() {
        MenuActivity menu = menu(true, false);
        menu.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        // The confirm dialog shows no "no" button on this screen.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnNo).getVisibility());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        // Clicks the save button of the dialog obtained after the first back press, which exits
        // the activity.
        dialog.findViewById(R.id.btnSave).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aboutSendsStoreShareAndPolicy() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String pkg = about.getPackageName();
        about.findViewById(R.id.btnRate).performClick();
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Either a market link or the web store address plus the package name is accepted.
        assertTrue(rate.getDataString(), rate.getDataString().equals("market://details?id=" + pkg)
                || rate.getDataString().equals(app.ads.AdConfig.playStoreUrl + pkg));
        about.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(about).getNextStartedActivity();
        // The share may be wrapped in a chooser, so the inner intent is unwrapped before it is
        // checked.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) {
            share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(pkg));
        about.findViewById(R.id.btnPolicy).performClick();
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Constants.WEBSITE_URL, policy.getDataString());
    }
}
