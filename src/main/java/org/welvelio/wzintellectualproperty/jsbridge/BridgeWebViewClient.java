package org.welvelio.wzintellectualproperty.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.welvelio.wzintellectualproperty.wieget.BridgeWebView;

public class BridgeWebViewClient extends WebViewClient {
    // bridge 消息的地址前缀
    public static final String BRIDGE_SCHEME = "jsbridge://";
    private BridgeWebView mWebView;

    public BridgeWebViewClient(BridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // bridge 消息交给默认处理器，其它地址照常在页面中加载
        if (url != null && url.startsWith(BRIDGE_SCHEME)) {
            if (mWebView.getDefaultHandler() != null) {
                mWebView.getDefaultHandler().handler(url.substring(BRIDGE_SCHEME.length()));
            }
            // Returns true even with no handler, so a bridge URL never navigates the page.
            return true;
        }
        return false;
    }
}
