/*
 * Starts the app the way the host would: launches the package's launcher activity, advances the
 * main looper 3.2 seconds, builds the activity the start screen asked for, and prints each
 * screen's class and the URL its web view last loaded. It asserts nothing; it fails only when a
 * step throws.
 */
package org.welvelio.wzintellectualproperty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on the Robolectric host: `mvn -q test -Dtest=StartApp`. Does the host's part
 * only: launches the manifest's LAUNCHER activity, lets time pass and follows the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent, so the test follows the manifest's launcher
        // rather than a fixed activity.
        Activity startPage = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("screen: " + startPage.getClass().getName());

        // The start screen opens the next one only after a delay, and StartPageTest waits the same
        // 3200 ms; with less time next is null and the following line throws.
        ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(startPage).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("screen: " + main.getClass().getName());
        // Looked up on whatever screen came next; if it has no such view, webView is null and
        // shadowOf fails.
        WebView webView = main.findViewById(R.id.wb_webview);
        System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
    }
}
