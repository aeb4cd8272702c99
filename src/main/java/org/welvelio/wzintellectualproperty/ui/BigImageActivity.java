/*
 * Shows one image full screen: the URL arrives in the BIG_IMG_KEY extra, a background thread
 * downloads and decodes it, and mImageHandler sets the bitmap on the main thread. A failed
 * download gives an empty array, which decodes to null, so the layout's placeholder stays.
 */
package org.welvelio.wzintellectualproperty.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import org.welvelio.wzintellectualproperty.R;
import org.welvelio.wzintellectualproperty.framework.BaseActivity;
import org.welvelio.wzintellectualproperty.webutil.BitmapUtil;

/**
 * 全屏查看大图
 */
public class BigImageActivity extends BaseActivity {
    public static final String BIG_IMG_KEY = "wzintellectual_bigimg";
    ImageView mBigImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        mBigImage = findViewById(R.id.iv_big_image);
        final String url = getIntent().getStringExtra(BIG_IMG_KEY);
        // 子线程下载，主线程显示
        new Thread() {
            @Override
            public void run() {
                byte[] data = BitmapUtil.getHtmlByteArray(url);
                Message msg = new Message();
                // decodeByteArray returns null for bytes that are not an image, including the
                // empty array from a failed download.
                msg.obj = BitmapFactory.decodeByteArray(data, 0, data.length);
                mImageHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * A field initializer, so the handler exists before onCreate starts the thread; built with the
     * no-argument constructor during activity creation on the main thread, it runs handleMessage
     * there, where views may be touched.
     */
    private Handler mImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 没有图片时保留占位图
            if (msg.obj != null) {
                mBigImage.setImageBitmap((Bitmap) msg.obj);
            }
        }
    };
}
