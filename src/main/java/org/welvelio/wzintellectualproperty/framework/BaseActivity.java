/*
 * Base screen giving subclasses a loading flag, status-bar setup, short toasts and a progress
 * dialog slot; mProgressDialog is never assigned here, so closeProgressDialog does nothing until a
 * subclass sets it.
 */
package org.welvelio.wzintellectualproperty.framework;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

public class BaseActivity extends Activity {
    // 页面是否正在加载
    public boolean webviewStatus = false;
    // 加载对话框
    protected ProgressDialog mProgressDialog;

    /**
     * 让窗口绘制页面设置的状态栏颜色
     */
    protected void initBar() {
        // Clearing the translucent flag and letting the window draw bar backgrounds is what makes
        // a later status bar colour visible; both flags need API 21, so older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
