/*
 * Receives bridge payloads from BridgeWebViewClient and only writes each one to the log at info
 * level under a fixed tag.
 */
package org.welvelio.wzintellectualproperty.jsbridge;

import android.util.Log;

/**
 * 处理没有其它处理器接收的 bridge 消息：只记录日志
 */
public class DefaultHandler {
    private static final String TAG = "DefaultHandler";

    public void handler(String data) {
        Log.i(TAG, "unhandled bridge message: " + data);
    }
}
