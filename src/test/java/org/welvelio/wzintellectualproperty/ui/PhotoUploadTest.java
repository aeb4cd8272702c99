/*
 * Tests the path from a page's file request to its answer: setup calls onShowFileChooser with a
 * callback that records each Uri array, then each test taps a button in the latest dialog and
 * feeds the started activity a result. Album uses request code 20502, camera 20501 and the
 * permission request 20601; cancel answers with a one-element array. The camera answer must be the
 * URI put in EXTRA_OUTPUT, even when the camera returns no data.
 */
package org.welvelio.wzintellectualproperty.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.welvelio.wzintellectualproperty.R;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
    /**
     * Camera and storage are requested together, and the test compares this exact order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainWebActivity mActivity;
    /**
     * Each answer is appended, so the first file request answers at index 0 and the second at
     * index 1.
     */
    private final List<Uri[]> mAnswers = new ArrayList<>();

    @Before
    public void pageAsksForAFile() {
        mActivity = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        WebView webView = mActivity.findViewById(R.id.wb_webview);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // True tells the WebView the app will answer the callback itself.
        assertTrue(chrome.onShowFileChooser(webView, mAnswers::add, null));
    }

    @Test
    public void albumHandsThePickedImageToThePage() {
        click(R.id.bt_album);
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(20502, started.requestCode);
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked URI comes back as the result's data and reaches the page as a one-element
        // array.
        shadowOf(mActivity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, mAnswers.get(0));
    }

    @Test
    public void cameraWithPermissionsHandsTheShotToThePage() {
        // Granting both permissions first lets the camera tap start the camera directly.
        shadowOf(mActivity.getApplication()).grantPermissions(PERMISSIONS);
        click(R.id.bt_camera);
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(20501, started.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri shot = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A content scheme shows the shot URI came from the media store, as getCameraIntent
        // inserts it.
        assertEquals("content", shot.getScheme());

        // A null result intent must still answer with the EXTRA_OUTPUT URI.
        shadowOf(mActivity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {shot}, mAnswers.get(0));

        // some camera apps answer with an empty intent
        pageAsksForAFile();
        // pageAsksForAFile replaced mActivity with a fresh screen and a new file request, whose
        // answer lands at index 1.
        click(R.id.bt_camera);
        started = shadowOf(mActivity).getNextStartedActivityForResult();
        shot = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(mActivity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[] {shot}, mAnswers.get(1));
    }

    @Test
    public void cameraWithoutPermissionsAsksForThem() {
        // Without granted permissions the camera tap asks for them instead of starting the camera.
        click(R.id.bt_camera);
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        assertEquals(20601, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // the request opens the host's permission screen
        assertEquals(20601, shadowOf(mActivity).getNextStartedActivityForResult().requestCode);

        int denied = PackageManager.PERMISSION_DENIED;
        // Denial must show the toast and start nothing.
        mActivity.onRequestPermissionsResult(20601, PERMISSIONS, new int[] {denied, denied});
        assertEquals("请允许使用拍照及存储权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());

        int granted = PackageManager.PERMISSION_GRANTED;
        // Once granted, the camera starts from the permission result without another tap.
        mActivity.onRequestPermissionsResult(20601, PERMISSIONS, new int[] {granted, granted});
        assertEquals(20501, shadowOf(mActivity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cancelGivesThePageAnEmptyAnswer() {
        click(R.id.bt_cancel);
        // Cancel still answers the callback, with an array of one Uri parsed from an empty string
        // rather than no answer.
        assertArrayEquals(new Uri[] {Uri.parse("")}, mAnswers.get(0));
    }

    /**
     * The buttons are found in the most recently shown dialog, the one opened by the file request.
     */
    private static void click(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }
}
