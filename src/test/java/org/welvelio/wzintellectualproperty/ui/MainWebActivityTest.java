/*
 * Robolectric tests of the main web screen: the loaded URL with push ID and version, the start
 * view hidden after about 3.2 seconds, the error layout and reload, back-key history walking, the
 * lost-connection toast, status bar colour taken from the page, and push intents routed by type.
 * They call the screen's WebViewClient directly and read loads, reloads and history from the
 * shadow WebView.
 */
package org.welvelio.wzintellectualproperty.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.welvelio.wzintellectualproperty.R;
import org.welvelio.wzintellectualproperty.comm.Constans;
import org.welvelio.wzintellectualproperty.wieget.BridgeWebView;

import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainWebActivityTest {

    @Test
    public void loadsTheIndexWithPushIdAndVersionAndHidesTheStartView() {
        // a recreated screen (rotation) loads the same URL
        MainWebActivity activity = Robolectric.buildActivity(MainWebActivity.class).setup().recreate().get();
        // The ID comes from the same push library the screen uses, so with an ID of abc the
        // expected URL is the index followed by ?registrationId=abc&version=1.0.
        String id = JPushInterface.getRegistrationID(activity);
        assertEquals(Constans.INDEX + "?registrationId=" + id + "&version=1.0",
                shadowOf(webView(activity)).getLastLoadedUrl());

        View startView = activity.findViewById(R.id.view_start);
        // Still visible at 3000 ms and gone by 3200 ms, which pins the hide delay between those
        // two points.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, startView.getVisibility());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, startView.getVisibility());
    }

    @Test
    public void failedLoadShowsTheErrorLayoutAndATapReloads() {
        MainWebActivity activity = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        BridgeWebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View error = activity.findViewById(R.id.layout_error_layout);
        assertEquals(View.GONE, error.getVisibility());

        // Callbacks are fed in the order a real failed load makes them, started, error, finished,
        // and the layout is checked after finished.
        client.onPageStarted(webView, Constans.INDEX, null);
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "failed", Constans.INDEX);
        client.onPageFinished(webView, Constans.INDEX);
        assertEquals(View.VISIBLE, error.getVisibility());

        // A tap must trigger exactly one reload, and the following start/finish pair without an
        // error must hide the layout again.
        error.performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageStarted(webView, Constans.INDEX, null);
        client.onPageFinished(webView, Constans.INDEX);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void backWalksTheHistoryAndLeavesAtTheIndex() {
        MainWebActivity activity = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        BridgeWebView webView = webView(activity);
        String first = webView.getUrl();
        // the host records the pages the user reaches
        shadowOf(webView).pushEntryToHistory(first);
        shadowOf(webView).pushEntryToHistory(Constans.INDEX + "#/news");
        // With two history entries, back goes to the earlier page and the screen stays open.
        back(activity);
        assertEquals(first, webView.getUrl());
        assertFalse(activity.isFinishing());

        // Once the current page is the bare index, back finishes the screen even though earlier
        // history remains.
        shadowOf(webView).pushEntryToHistory(Constans.INDEX);
        back(activity);
        assertTrue(activity.isFinishing());

        // A fresh screen has no recorded history, so the first back finishes it.
        MainWebActivity noHistory = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        back(noHistory);
        assertTrue(noHistory.isFinishing());
    }

    @Test
    public void tellsWhenTheConnectionIsLost() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainWebActivity.class).setup();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // The first broadcast runs with the host's default connected network, so no toast is
        // expected.
        assertNull(ShadowToast.getLatestToast());

        // A null active network is the case NetWorkRegister treats as disconnected.
        shadowOf(manager).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("网络连接已断开，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageColourBecomesTheStatusBarColour() {
        MainWebActivity activity = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        // Before any page colour is read, the status bar shows the black20 colour.
        assertEquals(activity.getColor(R.color.black20), activity.getWindow().getStatusBarColor());
        webView(activity).setBackground(new ColorDrawable(Color.RED));
        // the host's WebView lays out at no size: give it one
        webView(activity).setRight(100);
        webView(activity).setBottom(100);
        // With the view given a size, the colour read from its red background must become the
        // status bar colour.
        activity.getWebViewColor();
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void pushedLinksOpenInTheMainPageOrTheOtherPageScreen() {
        // newIntent delivers each push to the running screen instead of building a new one.
        ActivityController<MainWebActivity> controller = Robolectric.buildActivity(MainWebActivity.class).setup();
        MainWebActivity activity = controller.get();
        // Type 1 treats the URL as a route inside the index: news/12 loads the index followed by
        // #/news/12.
        controller.newIntent(push("1", "news/12"));
        assertEquals(Constans.INDEX + "#/news/12", shadowOf(webView(activity)).getLastLoadedUrl());

        // Type 2 opens the full address in OtherWebActivity, passed under OTHER_URL_KEY.
        controller.newIntent(push("2", "https://example.org/a"));
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherWebActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("https://example.org/a", other.getStringExtra(OtherWebActivity.OTHER_URL_KEY));

        // Type 2 without a URL must start nothing.
        controller.newIntent(push("2", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds a push intent with the two extras the screen reads; a null url is stored as a null
     * extra.
     */
    private static Intent push(String type, String url) {
        return new Intent().putExtra(MainWebActivity.JP_URL_JUMP_TYPEKEY, type)
                .putExtra(MainWebActivity.JP_URL_JUMP_URLKEY, url);
    }

    static BridgeWebView webView(MainWebActivity activity) {
        return activity.findViewById(R.id.wb_webview);
    }

    /**
     * Sends both halves of a key press so the screen sees a complete back press whichever event it
     * acts on.
     */
    private static void back(MainWebActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
