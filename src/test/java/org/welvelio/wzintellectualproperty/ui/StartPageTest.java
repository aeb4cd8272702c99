/*
 * Tests the start screen against local HTTP servers: one serves a PNG on any free port, the other
 * listens on MOBILE_SERVER's port and answers the start-image request with JSON. A good answer
 * must put the downloaded image in the view and, after 3.2 seconds, open MainWebActivity and
 * finish; a false success flag or an unparsable body must leave the placeholder.
 */
package org.welvelio.wzintellectualproperty.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLooper;
import org.welvelio.wzintellectualproperty.R;
import org.welvelio.wzintellectualproperty.TestServer;
import org.welvelio.wzintellectualproperty.comm.Constans;
import org.welvelio.wzintellectualproperty.ui.index.IndexStartPagerActivity;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
    /**
     * MOBILE_SERVER ends in a slash, so subtracting one keeps that slash and gives
     * /mobile/index/startImg.
     */
    private static final String START_IMG_PATH = Constans.INDEX_START_IMG.substring(Constans.MOBILE_SERVER.length() - 1);

    @Test
    public void showsTheServersImageThenOpensTheMainScreen() throws Exception {
        // Only the JSON server must bind the port MOBILE_SERVER names, since that is the address
        // the screen requests.
        try (TestServer images = new TestServer(null, "/start.png", "image/png", TestServer.png());
             TestServer mobile = answer("{\"success\":true,\"data\":\"" + images.url("/start.png") + "\"}")) {
            IndexStartPagerActivity page = Robolectric.buildActivity(IndexStartPagerActivity.class).setup().get();
            ImageView image = page.findViewById(R.id.iv_start_img);
            // The image arrives from background work, so the looper is polled until a bitmap
            // appears.
            assertTrue(TestServer.await(() -> image.getDrawable() instanceof BitmapDrawable));

            // Past 3200 ms the screen must have started the main screen and finished itself.
            ShadowLooper.idleMainLooper(3200, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(MainWebActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void badAnswersKeepThePlaceholder() throws Exception {
        // Background tasks are paused so each bad answer is processed only when runAll is called,
        // which must find exactly one queued task per screen.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        for (String body : new String[] {"{\"success\":false,\"data\":\"x\"}", "not json"}) {
            try (TestServer mobile = answer(body)) {
                IndexStartPagerActivity page = Robolectric.buildActivity(IndexStartPagerActivity.class).setup().get();
                assertEquals(1, background.runAll());
                // Delivers the task's result on the main thread before the image is checked.
                ShadowLooper.idleMainLooper();
                ImageView image = page.findViewById(R.id.iv_start_img);
                assertFalse(image.getDrawable() instanceof BitmapDrawable);
            }
        }
    }

    /**
     * Binds MOBILE_SERVER's port, so creation throws if another process holds it.
     */
    private static TestServer answer(String body) throws Exception {
        return new TestServer(Constans.MOBILE_SERVER, START_IMG_PATH, "application/json",
                body.getBytes(StandardCharsets.UTF_8));
    }
}
