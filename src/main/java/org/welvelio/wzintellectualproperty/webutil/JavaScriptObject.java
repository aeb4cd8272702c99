/*
 * Bridge object whose @JavascriptInterface methods the page in the BridgeWebView can call. Those
 * methods dial a number, clear cookies and the cache, copy text, open an image viewer, show a
 * share dialog, read payment fields, and return the push registration ID and app version. Most
 * report back to the user through short toasts on the held MainWebActivity. For sharing, it places
 * its own Handler in the static ShareUtils.sharHandler and also passes it to the dialog, so share
 * result codes posted there become toasts. WebView calls these methods on a background thread, not
 * the main thread.
 */
package org.welvelio.wzintellectualproperty.webutil;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;
import org.welvelio.wzintellectualproperty.ui.BigImageActivity;
import org.welvelio.wzintellectualproperty.ui.MainWebActivity;
import org.welvelio.wzintellectualproperty.wieget.BridgeWebView;
import org.welvelio.wzintellectualproperty.wieget.dialog.ShareSelectDialog;

public class JavaScriptObject {

    private String mConsumeType;

    public MainWebActivity mActivity = null;
    private BridgeWebView mWebView;

    public JavaScriptObject(MainWebActivity mainWebActivity, BridgeWebView webView) {
        mActivity = mainWebActivity;
        mWebView = webView;
    }

    /**
     * 拨打电话功能
     * @param phone 电话号码
     */
    @JavascriptInterface
    public void call(String phone){
        //用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in; the string goes into the
        // tel: URI exactly as given.
        intent.setData(Uri.parse("tel:" + phone));
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public boolean cleanCache(){
        Util.removeCookie(mActivity);
        // Cookies are removed first in every case; the returned flag and toast reflect only the
        // recursive delete of the cache directory.
        boolean isClean = Util.recursionDeleteFile(mActivity.getCacheDir());
        if(isClean){
            showToast("清除缓存成功");
        } else {
            showToast("清除缓存失败");
        }

        return isClean;
    }

    @JavascriptInterface
    public boolean copyStr(String str){
        boolean isCopy = false;
        // A null or empty string copies nothing, returns false and shows a retry toast.
        if(!TextUtils.isEmpty(str)) {
            ClipboardManager myClipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            myClipboard.setPrimaryClip(ClipData.newPlainText("text", str));
            isCopy = true;
            showToast("已复制到剪切板");
        } else {
            showToast("复制失败,请重试...");
        }

        return isCopy;
    }

    @JavascriptInterface
    public void viewImage(String str){
        if(!TextUtils.isEmpty(str)){
            if(str.startsWith("http://") || str.startsWith("https://")){
                Intent intent = new Intent(mActivity, BigImageActivity.class);
                intent.putExtra(BigImageActivity.BIG_IMG_KEY, str);
                mActivity.startActivity(intent);
            }
        }
    }

    @JavascriptInterface
    public void share(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The handler lives in a static field, so whichever JavaScriptObject last started a
            // share receives the results.
            ShareUtils.sharHandler = mShareHandler;
            ShareSelectDialog dialog = new ShareSelectDialog(mActivity);
            dialog.setIwxapi(ShareUtils.iwxapi);
            dialog.setJsonObject(jsonObject);
            dialog.setmShareHandler(mShareHandler);
            dialog.setMainWebActivity(mActivity);
            dialog.show();
        } catch (JSONException e) {
            // Malformed JSON shows a format-error toast and no dialog is opened.
            Toast.makeText(mActivity, "内容格式错误", Toast.LENGTH_SHORT).show();
        }
    }

    private Handler mShareHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Codes match ShareUtils: 1 success, -2 cancel, -1 denied; any other value gives no
            // toast.
            switch(msg.what){
                case ShareUtils.SHARE_SUCCESS:
                    showToast("分享成功");
                    break;
                case ShareUtils.SHARE_CANCEL:
                    showToast("取消分享");
                    break;
                case ShareUtils.SHARE_DENIED:
                    showToast("分享失败");
                    break;
            }
        }
    };

    @JavascriptInterface
    public void showToast(String str){
        Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 付款
     * @param json 含 "type"、"value"、"consumeType" 字段的 JSON
     */
    @JavascriptInterface
    public void pay(String json){
        if(!TextUtils.isEmpty(json)){
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing key or a non-integer "type" throws JSONException, which is printed;
                // mConsumeType then keeps its previous value.
                int type = jsonObject.getInt("type");
                String value = jsonObject.getString("value");
                mConsumeType = jsonObject.getString("consumeType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Payment type codes that a "type" field in pay's JSON can be compared with.
     */
    public static final int TYPE_PAY_ALPAY = 101;
    public static final int TYPE_PAY_WECHAT = 102;
    public static final int TYPE_PAY_UNIONPAY = 103;

    @JavascriptInterface
    public String getRegistration(){
        String registration = "";
        try{
            // Any exception from the push library leaves the empty string as the result.
            registration = JPushInterface.getRegistrationID(mActivity);
        } catch (Exception e){
        }
        return registration;
    }

    @JavascriptInterface
    public String getVersion(){
        String versionName = "";
        try {
            // If the package lookup fails, the empty string is returned to the page.
            versionName = mActivity.getPackageManager()
                    .getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;

    }
}
