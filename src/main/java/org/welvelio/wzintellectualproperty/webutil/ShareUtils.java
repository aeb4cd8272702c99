/*
 * Static helpers for sending web-page shares through the WeChat open SDK and the QQ SDK, plus
 * state they share. The API handles iwxapi and tencent must be assigned elsewhere before use.
 * JavaScriptObject sets sharHandler so that the result codes SHARE_SUCCESS, SHARE_CANCEL and
 * SHARE_DENIED can reach it. shareToWX builds a web-page message with a title, a description and a
 * 150×150 thumbnail, then sends it to either the chat scene or the timeline scene. The QQ methods
 * fill the Bundle keys the SDK reads and get callbacks through ILoginShareUiListener.
 */
package org.welvelio.wzintellectualproperty.webutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import org.welvelio.wzintellectualproperty.R;
import org.welvelio.wzintellectualproperty.qqapi.ILoginShareUiListener;

public class ShareUtils {

    //微信分享到聊天界面
    public static final int WXSCENESESSION = SendMessageToWX.Req.WXSceneSession;
    //微信分享到朋友圈
    public static final int WXSCENETIMELINE = SendMessageToWX.Req.WXSceneTimeline;
    /**
     * These defaults are used only by the one-argument shareToQzone.
     */
    public static final String SHARE_TARGET_URL = "http://www.baidu.com";
    public static final String SHARE_IMAGE_URL = "http://img2.niutuku.com/desk/1208/1423/ntk-1423-13255.jpg";
    public static final String SHARE_APP_NAME = "温州知识产权";
    public static final String SHARE_TITLE = "分享标题";
    public static final String SHARE_SUMMARY = "标签";

    public static IWXAPI iwxapi; // 微信api
    public static Tencent tencent; // qq api
    public static final int QQLOGIN = 12;
    public static final int QQSHARE = 2;

    public static final int WXLOGIN = 11;
    /**
     * Result codes that JavaScriptObject's share handler switches on to pick a toast.
     */
    public static final int SHARE_SUCCESS = 1;
    public static final int SHARE_CANCEL = -2;
    public static final int SHARE_DENIED = -1;
    public static int scene = -1;
    public static Handler sharHandler = null;

    /**
     * Compared with <=, so a WeChat API level equal to this value is also refused for timeline
     * shares.
     */
    public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    public static void shareToWX(IWXAPI iwxapi, Context context, String actionUrl, Bitmap bmp, String title, String desc, int scene) {
        // Returns with no message if no API handle is set or WeChat is not installed.
        if (iwxapi == null || !iwxapi.isWXAppInstalled()) {
            return;
        }

        // Only the timeline scene has a version check; chat shares skip it.
        if (scene == WXSCENETIMELINE && iwxapi.getWXAppSupportAPI() <= TIMELINE_SUPPORTED_VERSION) {
            Toast.makeText(context, "当前微信版本过低,无法分享到朋友圈", Toast.LENGTH_SHORT).show();
            return;
        }
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = actionUrl;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        // 将分享图标缩放为150x150的缩略图
        Bitmap tempBitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        // 回收原图
        bmp.recycle();

        msg.thumbData = Util.bmpToByteArray(tempBitmap, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction ID is "webpage" followed by the current time in milliseconds, so shares
        // in different milliseconds get different IDs.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        iwxapi.sendReq(req);
    }

    /**
     * 分享到微信聊天的api
     *
     * @param iwxapi
     * @param context
     * @param actionUrl 跳转到微信打开的url
     * @param bmp       图标
     * @param title     标题
     * @param desc      简介
     */
    public static void shareToWXSceneSession(IWXAPI iwxapi, Context context, String actionUrl, Bitmap bmp, String title, String desc) {
        shareToWX(iwxapi, context, actionUrl, bmp, title, desc, WXSCENESESSION);
    }

    /**
     * 分享到微信朋友圈的api
     *
     * @param iwxapi
     * @param context
     * @param actionUrl 跳转到微信打开的url
     * @param bmp       图标
     * @param title     标题
     * @param desc      简介
     */
    public static void shareToWXSceneTimeline(IWXAPI iwxapi, Context context, String actionUrl, Bitmap bmp, String title, String desc) {
        shareToWX(iwxapi, context, actionUrl, bmp, title, desc, WXSCENETIMELINE);
    }

    /**
     * 分享到QQ的api
     *
     * @param activity
     * @param shareType           分享类型
     * @param title               标题
     * @param url                 跳转到的url
     * @param desc                简介
     * @param img_url             图片url
     * @param ext                 附加标志
     */
    public static void shareToQQ(Activity activity, int shareType, String title, String url, String desc, String img_url, int ext) {
        Bundle params = new Bundle();
        // These keys are the parameter names the QQ SDK reads; ext goes under "cflag" unchanged.
        params.putInt("req_type", shareType);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);
        params.putString("imageUrl", img_url);
        params.putString("appName", activity.getResources().getString(R.string.app_name));
        params.putInt("cflag", ext);
        // Uses the static tencent handle, so it must be assigned before the first QQ share.
        tencent.shareToQQ(activity, params, new ILoginShareUiListener());
    }

    /**
     * 分享到QZone空间
     *
     * @param content
     * @param shareType
     * @param title
     * @param url
     * @param desc
     * @param imgUrls
     */
    @Deprecated
    public static void shareToQzone(Activity content, int shareType, String title, String url, String desc, ArrayList<String> imgUrls) {
        // Unlike shareToQQ, this makes its own Tencent instance instead of using the static field.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", content.getApplication());
        final Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("summary", desc);
        params.putStringArrayList("imageUrl", imgUrls);
        tencent.shareToQzone(content, params, new ILoginShareUiListener());
    }

    /**
     * 以默认标题、链接和简介分享到QZone空间
     *
     * @param content
     */
    public static void shareToQzone(Activity content) {
        // Passes share type 1 and a null image list together with the default title, link and
        // summary.
        shareToQzone(content, 1, SHARE_TITLE, SHARE_TARGET_URL, SHARE_SUMMARY, null);
    }

    private static String buildTransaction(final String type) {
        // A null type yields just the millisecond timestamp as the ID.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
