/*
 * Presents a share sheet at the bottom of the screen with four targets, all fed by the title,
 * link, content and img fields of jsonObject. Callers must supply jsonObject, mainWebActivity and
 * iwxapi through the setters before a tap; without all three, any tap only dismisses. The two QQ
 * targets pass the image URL straight to ShareUtils and dismiss at once. The two WX targets first
 * download the image into a Bitmap on a background thread with GetLocalOrNetBitmap, and dismiss
 * only after sharing it.
 */
package org.welvelio.wzintellectualproperty.wieget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;
import org.welvelio.wzintellectualproperty.R;
import org.welvelio.wzintellectualproperty.ui.MainWebActivity;
import org.welvelio.wzintellectualproperty.webutil.ShareUtils;

public class ShareSelectDialog extends Dialog implements View.OnClickListener {
    JSONObject jsonObject;
    MainWebActivity mainWebActivity;
    IWXAPI iwxapi;
    Handler mShareHandler;
    public ShareSelectDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);//可以根据需要自己定义显示位置
        setContentView(R.layout.item_share);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.tv_qq).setOnClickListener(this);
        findViewById(R.id.tv_qzone).setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);
        findViewById(R.id.tv_wz_zone).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // iwxapi is required even for the QQ targets, which do not use it; optString returns an
        // empty string for absent keys rather than throwing.
        if (jsonObject != null && mainWebActivity != null && iwxapi != null) {
            switch (view.getId()) {
                case R.id.tv_qq:
                    ShareUtils.shareToQQ(mainWebActivity, 1, jsonObject.optString("title"),
                            jsonObject.optString("link"), jsonObject.optString("content"), jsonObject.optString("img"), 2);
                    Toast.makeText(mainWebActivity, "正在启动QQ应用", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_qzone:
                    // shareToQzone takes a list of image URLs, so the single img value is wrapped
                    // in one.
                    ArrayList<String> arr = new ArrayList<>();
                    arr.add(jsonObject.optString("img"));
                    ShareUtils.shareToQzone(mainWebActivity, 1, jsonObject.optString("title"),
                            jsonObject.optString("link"), jsonObject.optString("content"), arr);
                    Toast.makeText(mainWebActivity, "正在启动QQ应用", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.tv_wx:
                    share(false);
                    Toast.makeText(mainWebActivity, "正在启动微信应用", Toast.LENGTH_SHORT).show();
                    // the share task dismisses the dialog when it finishes
                    return;
                case R.id.tv_wz_zone:
                    share(true);
                    Toast.makeText(mainWebActivity, "正在启动微信应用", Toast.LENGTH_SHORT).show();
                    return;
                default:
                    break;
            }
        }

        // Reached by the QQ branches, by an unknown view id, or by a tap before the setters ran.
        dismiss();
    }

    /**
     * doInBackground runs on a worker thread, where the network read is allowed, and onPostExecute
     * runs on the main thread, where the ShareUtils call and dismiss happen; jsonObject is read
     * again at that point, so it must still be set.
     */
    public void share(final boolean isZone) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                return GetLocalOrNetBitmap(jsonObject.optString("img"));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);

                // isZone is true for tv_wz_zone, which posts to the timeline, and false for tv_wx,
                // which sends to a single chat session; a null bitmap from a failed download or
                // decode is passed on unchanged.
                if (isZone) {
                    ShareUtils.shareToWXSceneTimeline(iwxapi, mainWebActivity, jsonObject.optString("link"), bitmap,jsonObject.optString("title"),
                            jsonObject.optString("content"));
                } else {
                    ShareUtils.shareToWXSceneSession(iwxapi, mainWebActivity, jsonObject.optString("link"), bitmap, jsonObject.optString("title"),
                            jsonObject.optString("content"));
                }
                dismiss();
            }
        }.execute();


    }



    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setMainWebActivity(MainWebActivity mainWebActivity) {
        this.mainWebActivity = mainWebActivity;
    }

    public void setIwxapi(IWXAPI iwxapi) {
        this.iwxapi = iwxapi;
    }

    public void setmShareHandler(Handler mShareHandler) {

        this.mShareHandler = mShareHandler;

    }

    /**
     * 传入一个URL地址，返回一个Bitmap
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1024);
            copy(in, out);
            // The flush pushes the last partly filled 1024-byte buffer into dataStream; without
            // it, toByteArray would miss up to 1024 trailing bytes.
            out.flush();
            byte[] data = dataStream.toByteArray();
            // decodeByteArray returns null when the bytes are not an image it can decode.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies until end of stream in chunks of at most 1024 bytes, writing only the count read each
     * time; a 2500-byte stream is written as 1024, 1024 and then 452.
     */
    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

}
