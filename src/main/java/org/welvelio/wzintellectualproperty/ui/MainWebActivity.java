/*
 * Hosts the main bridge WebView, which loads Constans.INDEX with the push registration id and app
 * version as query parameters. A start view covers it until a countdown ends. Push intents
 * arriving in onNewIntent either load a hash route in this WebView or open the URL in
 * OtherWebActivity. File chooser requests from the page park their ValueCallback in static
 * CaneraUtil fields and open a photo dialog. onActivityResult later hands back the picked or
 * captured Uri and clears those fields. The handler published in ConstansHandler during onCreate
 * is cleared again in onDestroy.
 */
package org.welvelio.wzintellectualproperty.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.welvelio.wzintellectualproperty.R;
import org.welvelio.wzintellectualproperty.comm.Constans;
import org.welvelio.wzintellectualproperty.framework.BaseActivity;
import org.welvelio.wzintellectualproperty.jsbridge.BridgeWebViewClient;
import org.welvelio.wzintellectualproperty.jsbridge.DefaultHandler;
import org.welvelio.wzintellectualproperty.qqapi.ILoginShareUiListener;
import org.welvelio.wzintellectualproperty.receiver.NetWorkRegister;
import org.welvelio.wzintellectualproperty.ui.index.IndexStartPagerActivity;
import org.welvelio.wzintellectualproperty.webutil.BitmapUtil;
import org.welvelio.wzintellectualproperty.webutil.CaneraUtil;
import org.welvelio.wzintellectualproperty.webutil.ConstansHandler;
import org.welvelio.wzintellectualproperty.webutil.CountDown;
import org.welvelio.wzintellectualproperty.webutil.JavaScriptObject;
import org.welvelio.wzintellectualproperty.webutil.ShareUtils;
import org.welvelio.wzintellectualproperty.wieget.BridgeWebView;
import org.welvelio.wzintellectualproperty.wieget.dialog.SelectPhotoDialog;

public class MainWebActivity extends BaseActivity {

    public static final String      EXTRA_type = "index_type";
    private final        String TAG                                 = MainWebActivity.class
            .getSimpleName();
    // 方式，默认是页面,1 是通知，2 首页刷新
    public static final int         TYPE_REFRESH_NOTIFICATION  = 2;
    // 5.0上传文件
    public static final int         FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 16354;
    // 5.0以下上传文件
    public static final int         FILECHOOSER_RESULTCODE_FOR_ANDROID   = 16353;
    /**
     * Exposed to page scripts under the global name "myJsObj" in initview.
     */
    private             JavaScriptObject mJsObj;
    BridgeWebView webview;
    View mErrorLayout;
    // 是否加载出错标示
    private boolean mIsLodingError = false;
    // 拍照对话框
    private SelectPhotoDialog mSelectPhotoDialog;
    public static final String INTENT_KEY_ORIDER_ID = "orderId";
    private static final int START_INDEX = 6751;
    //启动页
    View mStartView;
    // 状态栏和头部
    View mBar;
    // 启动时间计时器
    private CountDown mCountDown;
    /**
     * Published through ConstansHandler.mContansHandler in onCreate so code elsewhere can post to
     * it; it reads the orderId string from the message data and returns early when that is empty.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg != null){
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String orderId = bundle.getString(INTENT_KEY_ORIDER_ID);
                    if (TextUtils.isEmpty(orderId)) {
                        return;
                    }
                }
                
            }
            
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in a static ShareUtils field, so the WeChat API instance is reachable outside
        // this activity.
        ShareUtils.iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        setContentView(R.layout.activity_mainweb);
        initBar();
        ShareUtils.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        // Both values are kept as ready-made query pairs and must be set before initview, whose
        // first loadUrl joins them; with id "abc" and version "1.2" the page loads INDEX +
        // "?registrationId=abc&version=1.2".
        Constans.REGISTRATION_ID = "registrationId=" + JPushInterface.getRegistrationID(this);
        Constans.VERSION_ID = "version=" + getVersion();
        initview();
        // Reads webview's layout params, so it must run after initview has found the view.
        initNotificationBar();
        initBroadcast();
        initCountDown();
        isOnIndex = true;
        ConstansHandler.mContansHandler = mHandler;

    }

    /**
     * 设置状态栏
     */
    private void initNotificationBar() {
        int barSize = getStatusBarHeight(this);
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) webview.getLayoutParams();
        // The negative top margin pulls the WebView up under the status bar, e.g. a 72px bar gives
        // topMargin -72; the cast above needs the WebView's parent to be a FrameLayout or it
        // throws ClassCastException.
        layoutParams.topMargin = -barSize;
        webview.setLayoutParams(layoutParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(MainWebActivity.this, R.color.black20));
        }
    }

    /**
     * 启动页计时器
     */
    private void initCountDown() {
        // The start view stays visible until this countdown's onFinish hides it; onDestroy also
        // calls onFinish directly.
        mCountDown = new CountDown(3);
        mCountDown.setOnCountDownListener(new CountDown.OnCountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mStartView.setVisibility(View.GONE);
            }
        });
        mCountDown.start();

    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimen by name; an identifier of 0 means it was not found, so the
        // method returns 0 and the margin in initNotificationBar becomes 0.
        int resourceId =
                context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Acts only when the URL extra is non-empty: type "1" loads it as a hash route, e.g.
        // "news/5" becomes INDEX + "#/news/5"; type "2" opens it in OtherWebActivity; any other
        // type is ignored.
        if (!TextUtils.isEmpty(intent.getStringExtra(JP_URL_JUMP_URLKEY))) {
            if ("1".equals(intent.getStringExtra(JP_URL_JUMP_TYPEKEY))) {
                webview.loadUrl(Constans.INDEX + "#/"
                        + intent.getStringExtra(JP_URL_JUMP_URLKEY));
            } else if ("2".equals(intent.getStringExtra(JP_URL_JUMP_TYPEKEY))) {
                Intent itn = new Intent(this, OtherWebActivity.class);
                itn.putExtra(OtherWebActivity.OTHER_URL_KEY,
                        intent.getStringExtra(JP_URL_JUMP_URLKEY));
                startActivity(itn);
            }
        }
    }

    /**
     * name:setStatusBarColor<br>
     * describe:设置状态栏颜色<br>
     *
     * @param color
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor( int color) {
        // The runtime check matches the annotation's level, so on older devices the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * name:getWebViewColor<br>
     * describe:获取web 页面色值<br>
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void getWebViewColor() {
        // Samples the pixel at (1,1) of a snapshot of the WebView as the status bar colour; a null
        // snapshot leaves the colour unchanged, and the bitmap is recycled because nothing reads
        // it afterwards.
        Bitmap bitmap = BitmapUtil.getBitmapFromView(webview);
        if (bitmap != null) {
            setStatusBarColor(bitmap.getPixel(1, 1));
            bitmap.recycle();
        }
    }

    /**
     * name:initview<br> describe:初始化控件<br> 
     */
    private void initview() {

        webview = findViewById(R.id.wb_webview);
        mErrorLayout = findViewById(R.id.layout_error_layout);
        mStartView = findViewById(R.id.view_start);
        mBar = findViewById(R.id.view_bar);
        allowUniversalAccessFromFileURLs();
        mJsObj = new JavaScriptObject(this, webview);
        webview.addJavascriptInterface(mJsObj, "myJsObj");
        // Together with the app cache being off, each load is fetched from the network instead of
        // from cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setAppCacheEnabled(false);
        webview.setOnLongClickListener(null);
        webview.setDefaultHandler(new DefaultHandler());

        webview.setWebViewClient(new MyBridgetClient(webview));
        // Two chooser paths feed one dialog: onShowFileChooser keeps a Uri[] callback, and the
        // openFileChooser overloads all funnel into one that keeps a single-Uri callback;
        // onActivityResult completes whichever was stored.
        webview.setWebChromeClient(new WebChromeClient() {
            // For Android  > =5.0
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> uploadMsg,
                                             FileChooserParams fileChooserParams) {
                CaneraUtil.mFilePathCallback = uploadMsg;
                showSelectPhotoDialog();
                // Returning true tells the WebView the app will call uploadMsg itself, which
                // onActivityResult does, with null on cancel.
                return true;
            }

            // For Android > 4.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType,
                                        String capture) {
                openFileChooser(uploadMsg);
            }

            // For Android > 3.0
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
                openFileChooser(uploadMsg);
            }

            // For Android  > = 3.0
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                CaneraUtil.mUploadMsg = uploadMsg;
                showSelectPhotoDialog();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);


            }
        });
        // The query pairs come from the Constans fields set in onCreate before initview ran.
        webview.loadUrl(Constans.INDEX + "?" + Constans.REGISTRATION_ID
                + "&" + Constans.VERSION_ID);
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloading runs onPageStarted, which clears the error flag, so onPageFinished
                // hides this layout again if the retry succeeds.
                webview.reload();

            }
        });
    }

    /**
     * 跳转到启动页
     */
    private void toStartPager() {
        // Cleared before leaving for the start pager so isOnIndex reflects that this activity is
        // no longer showing the index.
        isOnIndex=false;
        startActivity(new Intent(MainWebActivity.this, IndexStartPagerActivity.class));

    }

    // 是否仍停留在首页，跳转到启动页时置为 false
    boolean isOnIndex = true;

    // 网络状态变化广播接收器
    NetWorkRegister mNetWorkRegister;

    /**
     * 方法名:initBroadcast
     * 功能描述: 注册网络监听广播接收器
     */
    private void initBroadcast() {
        // Listens for connectivity broadcasts; the receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mNetWorkRegister = new NetWorkRegister();
        registerReceiver(mNetWorkRegister, intentFilter);
    }

    // 允许本地 file 页面跨域访问
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void allowUniversalAccessFromFileURLs() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webview.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
    }

    /**
     * Tracks load failures: onPageStarted clears mIsLodingError, onReceivedError sets it, and
     * onPageFinished shows mErrorLayout only if an error occurred since the last start;
     * webviewStatus is true between start and finish.
     */
    private class MyBridgetClient extends BridgeWebViewClient {

        public MyBridgetClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mIsLodingError = false;
            webviewStatus = true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mErrorLayout.setTag(null);
            mErrorLayout.setVisibility(mIsLodingError ? View.VISIBLE : View.GONE);
            webviewStatus = false;
            // Any progress dialog is closed once the page finishes, whether or not it loaded.
            closeProgressDialog();
            if (url != null && !url.startsWith(Constans.MOBILE_SERVER)) {

            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            boolean res = true;
            // URLs starting with "intent" are parsed into an Intent, marked browsable and stripped
            // of any explicit component before launch; a parse or launch exception is caught and
            // the URL is still reported as handled.
            if (!TextUtils.isEmpty(url) && url.startsWith("intent")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                res = super.shouldOverrideUrlLoading(webView, url);
            }
            return res;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only records the failure; onPageFinished turns the flag into the visible error
            // layout.
            mIsLodingError = true;
        }

    }

    //-----------------------上传照片------------------------------

    /**
     * name:onActivityResult<br> describe:腾讯 SDK 回调及选择照片结果<br>
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // These request codes are forwarded to the Tencent SDK, and processing continues below for
        // every code.
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, intent,
                    new ILoginShareUiListener());
        }
        super.onActivityResult(requestCode, resultCode, intent);
        Uri[] results = null;
        // With data present, only codes 20501 and 20502 take the data string, and any other code
        // leaves both values null; with no data and RESULT_OK the camera output in
        // CaneraUtil.ImageUri is used; otherwise null cancels the chooser.
        Uri result = intent == null ? null : intent.getData();
        if (intent != null && intent.getData() != null) {
            String dataString = "";
            switch (requestCode) {
                case 20501:
                    dataString = intent.getDataString();
                    break;
                case 20502:
                    dataString = intent.getDataString();
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(dataString)) {
                results = new Uri[]{Uri.parse(dataString)};
                result = Uri.parse(dataString);

            }
        } else if (resultCode == RESULT_OK) {
            results = new Uri[]{CaneraUtil.ImageUri};
            result = CaneraUtil.ImageUri;

        }
        // At most one callback receives a value, with the Uri[] one taking priority; the finally
        // block clears all three statics so the next chooser does not reuse a stale callback or
        // image Uri.
        try {
            if (CaneraUtil.mFilePathCallback != null) {
                CaneraUtil.mFilePathCallback.onReceiveValue(results);
            } else if (CaneraUtil.mUploadMsg != null) {
                CaneraUtil.mUploadMsg.onReceiveValue(result);
            }

        } catch (Exception e) {

        } finally {
            CaneraUtil.mUploadMsg = null;
            CaneraUtil.mFilePathCallback = null;
            CaneraUtil.ImageUri = null;
        }
    }

    /**
     * name:showSelectPhotoDialog<br> describe:选择照片<br>
     */
    private void showSelectPhotoDialog() {
        // Created once on first use and reused for later chooser requests.
        if (mSelectPhotoDialog == null) {
            mSelectPhotoDialog =
                    new SelectPhotoDialog(this, R.style.ActionSheetDialogStyle);
            mSelectPhotoDialog.setActivity(this);
        }
        mSelectPhotoDialog.show();
    }


    //---------------------------系统返回---------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history unless the current URL equals Constans.INDEX exactly,
        // so the index with a query string or hash route counts as a different page; with no
        // history the default handling applies.
        boolean res = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview != null && webview.getUrl() != null) {
                if (!Constans.INDEX.equals(webview.getUrl())) {
                    if (webview.canGoBack()) {
                        webview.goBack();
                    } else {
                        res = super.onKeyDown(keyCode, event);
                    }
                } else {
                    res = super.onKeyDown(keyCode, event);
                }
            } else {
                res = super.onKeyDown(keyCode, event);
            }
        } else {
            res = super.onKeyDown(keyCode, event);
        }

        return res;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 20601:
                // Needs at least two results, both granted, before the camera intent is launched
                // with request code 20501, whose result path above reads the data string or falls
                // back to ImageUri.
                if (permissions.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(CaneraUtil
                            .getCameraIntent("photo", MainWebActivity.this), 20501);
                } else {
                    showToast("请允许使用拍照及存储权限");
                }
                break;
            default:
                break;
        }
    }

    // 推送跳转参数
    public static final String JP_URL_JUMP_TYPEKEY = "zzcq_jp_type";
    public static final String JP_URL_JUMP_URLKEY = "zzcq_jp_url";


    /**
     * Returns an empty string when the lookup fails, which makes VERSION_ID just "version=".
     */
    private String getVersion() {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDown != null) {
            // Calling onFinish directly hides the start view before cancel stops the timer.
            mCountDown.onFinish();
            mCountDown.cancel();
        }

        try {
            // Unregistering a receiver that was never registered throws, so the call is wrapped
            // and the exception ignored.
            this.unregisterReceiver(mNetWorkRegister);
        } catch (Exception e) {
            e.getMessage();
        }
        // Cleared so the static field does not keep this destroyed activity's handler.
        ConstansHandler.mContansHandler = null;
    }
}
