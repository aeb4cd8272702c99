/*
 * Two static helpers: one renders a laid-out view into an ARGB_8888 bitmap, the other reads a
 * URL's whole response body into memory over HttpURLConnection and must run off the main thread.
 */
package org.welvelio.wzintellectualproperty.webutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

    /**
     * 把控件画到图片上，控件没有大小时返回 null
     */
    public static Bitmap getBitmapFromView(View view) {
        // A view not yet laid out reports zero size, and createBitmap rejects zero dimensions, so
        // null is returned first.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 下载地址的内容，失败时返回空数组。不可在主线程调用
     */
    public static byte[] getHtmlByteArray(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 1 KB chunks until read returns -1; the whole body is held in memory.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        } finally {
            // disconnect runs on both the success and the failure path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
