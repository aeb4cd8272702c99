/*
 * Shows the page whose URL arrives in the OTHER_URL_KEY extra in a bridge WebView with caching
 * off, and copies each received page title into tv_web_title through the chrome client; with no
 * URL the activity finishes at once.
 */
package org.welvelio.wzintellectualproperty.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import org.welvelio.wzintellectualproperty.R;
import org.welvelio.wzintellectualproperty.framework.BaseActivity;
import org.welvelio.wzintellectualproperty.wieget.BridgeWebView;

public class OtherWebActivity extends BaseActivity {
    public static final String OTHER_URL_KEY="zzcs_other_url";
    BridgeWebView mBridgeWebView;
    TextView tv_web_title;
    /**
     * Built with the activity, but it only touches tv_web_title in callbacks, which can arrive
     * only after onCreate has assigned the view.
     */
    WebChromeClient wvcc = new WebChromeClient()  
    { 
        @Override  
        public void onReceivedTitle(WebView view, String title) {  
            super.onReceivedTitle(view, title);  
            tv_web_title.setText(title);  
      }
    }; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_web);
        initBar();
        mBridgeWebView=findViewById(R.id.wb_webview);
        tv_web_title=findViewById(R.id.tv_web_title);
        
        mBridgeWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mBridgeWebView.getSettings().setAppCacheEnabled(false);
        mBridgeWebView.setOnLongClickListener(null);
        mBridgeWebView.setWebChromeClient(wvcc); 
        String url=getIntent().getStringExtra(OTHER_URL_KEY);
        // A missing or empty extra closes the activity without loading anything.
        if(TextUtils.isEmpty(url)){
            finish();
        }else{
            mBridgeWebView.loadUrl(url);
        }
    }


    public void gotoback(View view) {
        finish();
    }
}
