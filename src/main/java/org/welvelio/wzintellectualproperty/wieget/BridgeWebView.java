/*
 * WebView that carries one DefaultHandler for bridge messages; it starts null and stays so until
 * setDefaultHandler is called, and BridgeWebViewClient skips delivery while it is null.
 */
package org.welvelio.wzintellectualproperty.wieget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.welvelio.wzintellectualproperty.jsbridge.DefaultHandler;

public class BridgeWebView extends WebView {
    private DefaultHandler mDefaultHandler;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultHandler(DefaultHandler handler) {
        mDefaultHandler = handler;
    }

    public DefaultHandler getDefaultHandler() {
        return mDefaultHandler;
    }
}
