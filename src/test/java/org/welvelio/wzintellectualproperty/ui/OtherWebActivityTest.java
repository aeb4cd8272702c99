/*
 * Checks the secondary web screen: it loads the address from OTHER_URL_KEY, copies the title the
 * chrome client receives into its title bar, finishes when the title bar's first child is tapped,
 * and finishes at once when started without an address.
 */
package org.welvelio.wzintellectualproperty.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welvelio.wzintellectualproperty.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherWebActivityTest {

    @Test
    public void loadsTheAddressShowsItsTitleAndClosesOnBack() {
        Intent intent = new Intent().putExtra(OtherWebActivity.OTHER_URL_KEY, "https://example.org/a");
        OtherWebActivity activity = Robolectric.buildActivity(OtherWebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.wb_webview);
        assertEquals("https://example.org/a", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "专利公告");
        TextView title = activity.findViewById(R.id.tv_web_title);
        assertEquals("专利公告", title.getText().toString());

        // The tap goes to the first child of the title's parent, which the test treats as the back
        // control.
        assertFalse(activity.isFinishing());
        ((ViewGroup) title.getParent()).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());

        // Only create is run, because the missing extra must already make the screen finish during
        // onCreate.
        OtherWebActivity noAddress = Robolectric.buildActivity(OtherWebActivity.class).create().get();
        assertTrue(noAddress.isFinishing());
    }
}
