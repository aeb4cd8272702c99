/*
 * Static helpers for the web screens: clearing WebView cookies with the API the running platform
 * offers, deleting a file tree depth first, and shrinking a bitmap to JPEG bytes for a thumbnail.
 */
package org.welvelio.wzintellectualproperty.webutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Util {
    // 微信缩略图大小上限
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    /**
     * 清除 WebView 的 cookie
     */
    public static void removeCookie(Context context) {
        // From API 21 removeAllCookies and flush persist the removal; older versions need a
        // CookieSyncManager created before sync is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 删除文件或文件夹及其全部内容，全部删除后才返回 true
     */
    public static boolean recursionDeleteFile(File file) {
        // Children go first because delete fails on a non-empty directory; a child that cannot be
        // deleted is not reported directly, but it keeps its directory alive, so the final result
        // is false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    recursionDeleteFile(child);
                }
            }
        }
        // A path that is already gone counts as success, so a missing file returns true.
        return file.delete() || !file.exists();
    }

    /**
     * 图片压缩为 JPEG 字节，降低质量直到不超过微信缩略图上限
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Quality steps 100, 90 and so on down to 10; if even quality 10 exceeds 32768 bytes,
        // those bytes are returned anyway, above the limit.
        while (output.size() > THUMB_MAX_BYTES && quality > 10) {
            output.reset();
            quality -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        // Recycled after compressing, so with needRecycle true the caller must not use bmp again.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
