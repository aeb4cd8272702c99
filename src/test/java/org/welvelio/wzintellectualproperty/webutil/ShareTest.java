/*
 * Robolectric tests drive MainWebActivity's share flow from its JavaScript bridge object, through
 * the target-picking dialog, to QQ, Qzone or WeChat, and check the intents, sent requests and
 * toasts that result. Each test builds a fresh activity, passes a JSON string to share, then
 * clicks one item in the latest dialog. QQ results are fed back through the activity's result
 * path. WeChat is replaced by a recording proxy, and background thumbnail work waits in a paused
 * executor until the test runs it.
 */
package org.welvelio.wzintellectualproperty.webutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.welvelio.wzintellectualproperty.R;
import org.welvelio.wzintellectualproperty.TestServer;
import org.welvelio.wzintellectualproperty.ui.MainWebActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private MainWebActivity mActivity;
    private JavaScriptObject mJsObj;
    /**
     * The WeChat proxy's sendReq fills this list. JUnit makes a new test instance for each test,
     * so the list starts empty every time.
     */
    private final List<SendMessageToWX.Req> mSent = new ArrayList<>();
    /**
     * Queues the AsyncTask work that the share code starts and holds it until runAll is called, so
     * each test decides when background work happens.
     */
    private final PausedExecutorService mBackground = new PausedExecutorService();

    @Before
    public void createMainScreen() {
        mActivity = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        // The bridge is taken from the WebView's registered interfaces under the name a page would
        // use, so tests call share directly without running any JavaScript.
        mJsObj = (JavaScriptObject) shadowOf((android.webkit.WebView) mActivity.findViewById(R.id.wb_webview))
                .getJavascriptInterface("myJsObj");
        ShadowPausedAsyncTask.overrideExecutor(mBackground);
    }

    @Test
    public void qqShareResultReachesTheToast() {
        share("{\"title\":\"标题\",\"link\":\"https://example.org/a\",\"content\":\"简介\",\"img\":\"https://example.org/a.png\"}", R.id.tv_qq);
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        // 10103 is the stub Tencent's request code for QQ. The Qzone test expects 10104.
        assertEquals(10103, started.requestCode);
        assertEquals("com.tencent.mobileqq", started.intent.getPackage());
        assertEquals("https://example.org/a", started.intent.getStringExtra("targetUrl"));
        assertEquals("温州知识产权", started.intent.getStringExtra("appName"));

        assertEquals("分享成功", result(started.intent, Activity.RESULT_OK));
        assertEquals("取消分享", result(started.intent, Activity.RESULT_CANCELED));
        // 5 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the stub reports it through
        // onError.
        assertEquals("分享失败", result(started.intent, 5));
    }

    @Test
    public void qzoneShareResultReachesTheToast() {
        share("{\"title\":\"标题\",\"link\":\"https://example.org/a\",\"img\":\"https://example.org/a.png\"}", R.id.tv_qzone);
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(10104, started.requestCode);
        assertEquals("https://example.org/a.png", started.intent.getStringArrayListExtra("imageUrl").get(0));
        assertEquals("分享成功", result(started.intent, Activity.RESULT_OK));
    }

    @Test
    public void weChatChatGetsTheWebpageWithAThumbnail() throws Exception {
        // The static field is replaced before share runs, so the code under test picks up the
        // proxy instead of a real WeChat.
        ShareUtils.iwxapi = weChat(0x28000000);
        try (TestServer server = new TestServer(null, "/a.png", "image/png", TestServer.png())) {
            share("{\"title\":\"标题\",\"link\":\"https://example.org/a\",\"content\":\"简介\",\"img\":\"" + server.url("/a.png") + "\"}", R.id.tv_wx);
            // Background work runs first and its main-thread results drain second. Both steps stay
            // inside the try block because the thumbnail comes from the server, which closes when
            // the block ends.
            mBackground.runAll();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, mSent.size());
        SendMessageToWX.Req req = mSent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("标题", req.message.title);
        assertEquals("简介", req.message.description);
        assertEquals("https://example.org/a", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The thumbnail must be non-empty and at most 32 * 1024 = 32768 bytes.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);
    }

    @Test
    public void weChatTimelineRefusesAnOldWeChat() throws Exception {
        // A WeChat reporting exactly TIMELINE_SUPPORTED_VERSION is expected to be refused for the
        // timeline, so nothing may be sent.
        ShareUtils.iwxapi = weChat(ShareUtils.TIMELINE_SUPPORTED_VERSION);
        try (TestServer server = new TestServer(null, "/a.png", "image/png", TestServer.png())) {
            share("{\"link\":\"https://example.org/a\",\"img\":\"" + server.url("/a.png") + "\"}", R.id.tv_wz_zone);
            mBackground.runAll();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("当前微信版本过低,无法分享到朋友圈", ShadowToast.getTextOfLatestToast());
        assertTrue(mSent.isEmpty());
    }

    @Test
    public void badJsonSaysTheFormatIsWrong() {
        // The test expects the format-error toast straight from share, with no dialog click or
        // looper idling.
        mJsObj.share("not json");
        assertEquals("内容格式错误", ShadowToast.getTextOfLatestToast());
    }

    private void share(String json, int item) {
        mJsObj.share(json);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(item).performClick();
    }

    private String result(Intent started, int resultCode) {
        // receiveResult hands the result to the activity as an activity result. Idling the main
        // looper then lets any posted toast appear before the latest toast text is read, so each
        // call in the QQ test checks only its own outcome.
        shadowOf(mActivity).receiveResult(started, resultCode, new Intent());
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A WeChat that reports itself installed at the given level and keeps what it is sent. */
    private IWXAPI weChat(int supportApi) {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isWXAppInstalled":
                            return true;
                        case "getWXAppSupportAPI":
                            // The value is boxed to an Integer, which matches the int return type
                            // of getWXAppSupportAPI.
                            return supportApi;
                        case "sendReq":
                            // ArrayList.add returns true, and that becomes sendReq's boolean
                            // result.
                            return mSent.add((SendMessageToWX.Req) args[0]);
                        default:
                            // A proxy may not return null for a primitive return type, so methods
                            // returning boolean get false and all others get null.
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }
}
