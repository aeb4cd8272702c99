/*
 * Tests the object the main screen exposes to its page as myJsObj: dialing, clipboard copy, cookie
 * and cache clearing, opening web images in BigImageActivity, and reporting the version and push
 * registration ID. Each test builds a fresh main screen and calls the object's methods directly,
 * as the page's script would.
 */
package org.welvelio.wzintellectualproperty.webutil;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.CookieManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.welvelio.wzintellectualproperty.R;
import org.welvelio.wzintellectualproperty.TestServer;
import org.welvelio.wzintellectualproperty.ui.BigImageActivity;
import org.welvelio.wzintellectualproperty.ui.MainWebActivity;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptObjectTest {
    private MainWebActivity mActivity;
    private JavaScriptObject mJsObj;

    @Before
    public void createMainScreen() {
        mActivity = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        // Fetched from the shadow WebView under the name the page uses, so a renamed interface
        // breaks every test here.
        mJsObj = (JavaScriptObject) shadowOf((android.webkit.WebView) mActivity.findViewById(R.id.wb_webview))
                .getJavascriptInterface("myJsObj");
    }

    @Test
    public void callOpensTheDialer() {
        // ACTION_DIAL only fills the number into the dialer, so no call permission is involved.
        mJsObj.call("10086");
        Intent dial = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void copyStrPutsTextOnTheClipboardAndRefusesEmptyText() {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(mJsObj.copyStr("温州"));
        assertEquals("温州", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

        // Empty text must return false, keep the previous clip and show the failure toast.
        assertFalse(mJsObj.copyStr(""));
        assertEquals("温州", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制失败,请重试...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cleanCacheClearsCookiesAndTheCacheFolder() throws Exception {
        // A nested folder with a file checks that clearing removes non-empty folders, not only
        // files.
        File nested = new File(mActivity.getCacheDir(), "web/page");
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "a.html").createNewFile());
        CookieManager.getInstance().setCookie("http://localhost/", "session=1");

        assertTrue(mJsObj.cleanCache());
        // The parent web folder itself must be gone, not just emptied.
        assertFalse(nested.getParentFile().exists());
        assertNull(CookieManager.getInstance().getCookie("http://localhost/"));
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewImageOpensWebImagesOnly() throws Exception {
        // An ftp address must open nothing; only web addresses start the image screen.
        mJsObj.viewImage("ftp://localhost/a.png");
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        try (TestServer server = new TestServer(null, "/big.png", "image/png", TestServer.png())) {
            mJsObj.viewImage(server.url("/big.png"));
            Intent intent = shadowOf(mActivity).getNextStartedActivity();
            assertEquals(BigImageActivity.class.getName(), intent.getComponent().getClassName());

            // The intent from viewImage drives a real BigImageActivity, whose thread downloads
            // from the test server.
            BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class, intent).setup().get();
            ImageView image = big.findViewById(R.id.iv_big_image);
            assertTrue(TestServer.await(() -> image.getDrawable() instanceof BitmapDrawable));
            // Width 40 matches TestServer.png, so the served image was decoded rather than the
            // placeholder kept.
            assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void answersVersionAndPushId() {
        assertEquals("1.0", mJsObj.getVersion());
        // The registration ID must be non-empty and equal to what the push library reports.
        String id = mJsObj.getRegistration();
        assertFalse(id.isEmpty());
        assertEquals(JPushInterface.getRegistrationID(mActivity), id);
    }
}
