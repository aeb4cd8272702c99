/*
 * Shows a full-width sheet at the bottom of the screen with camera, album and cancel buttons. The
 * camera and album buttons start a capture or a gallery pick through the supplied Activity, whose
 * result handler receives it under the request codes used here. setActivity must be called before
 * any button is pressed. mIsClick lets dismiss tell a real choice from an abandoned dialog, and
 * only an abandoned dialog answers the pending file chooser callbacks held statically in
 * CaneraUtil.
 */
package org.welvelio.wzintellectualproperty.wieget.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import org.welvelio.wzintellectualproperty.R;
import org.welvelio.wzintellectualproperty.webutil.CaneraUtil;

public class SelectPhotoDialog extends Dialog implements View.OnClickListener {

    private Button mCamera;
    private Button mAlbum;
    private Button mCancel;

    private Activity mActivity;
    /**
     * Set just before dismiss on the camera and album paths; dismiss reads it and resets it to
     * false so the next showing starts clean.
     */
    private boolean mIsClick = false;

    public SelectPhotoDialog(Context context) {
        this(context, 0);
    }

    public SelectPhotoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);//可以根据需要自己定义显示位置
        setContentView(R.layout.dialog_select_photo);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mCamera = findViewById(R.id.bt_camera);
        mAlbum = findViewById(R.id.bt_album);
        mCancel = findViewById(R.id.bt_cancel);

        mCamera.setOnClickListener(this);
        mAlbum.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cancel leaves mIsClick false, so its dismiss answers the chooser with the empty result.
        switch (v.getId()) {
            case R.id.bt_camera:
                mIsClick =true;
                toCanera();
                dismiss();
                break;
            case R.id.bt_album:
                mIsClick =true;
                mActivity.startActivityForResult(CaneraUtil.getGalleryIntent(), 20502);
                dismiss();
                break;
            case R.id.bt_cancel:
                dismiss();
                break;
        }

    }

    private void toCanera() {
        // Before API 23 permissions are granted at install, so the camera intent starts directly;
        // from API 23 on, both camera and storage must be granted at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                mActivity.startActivityForResult(CaneraUtil.getCameraIntent("photo", this.getContext()), 20501);
            } else {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // When either permission is missing, only the request is made and no camera intent
                // starts; the outcome arrives in the activity's onRequestPermissionsResult under
                // this request code.
                ActivityCompat.requestPermissions(mActivity, permissions, 20601);
            }
        } else {
            mActivity.startActivityForResult(CaneraUtil.getCameraIntent("photo", this.getContext()), 20501);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mIsClick){
            mIsClick = false;
        }else {
            // dismissed without a choice: answer the pending file chooser with an empty result
            if (CaneraUtil.mFilePathCallback != null) {
                CaneraUtil.mFilePathCallback.onReceiveValue(new Uri[]{Uri.parse("")});
            } else if (CaneraUtil.mUploadMsg != null) {
                CaneraUtil.mUploadMsg.onReceiveValue(Uri.parse(""));
            }
            // All three static fields are cleared so that a later chooser request does not reuse a
            // callback that has already been answered.
            CaneraUtil.mFilePathCallback = null;
            CaneraUtil.mUploadMsg = null;
            CaneraUtil.ImageUri = null;
        }
    }
}
