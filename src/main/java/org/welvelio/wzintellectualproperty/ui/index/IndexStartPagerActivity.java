/*
 * Shows a full-screen splash page for a fixed countdown, then opens MainWebActivity and finishes
 * itself. At the same time an AsyncTask fetches a JSON reply from Constans.INDEX_START_IMG. If
 * that reply has "success" true and a non-empty image URL in "data", a StartThread downloads and
 * decodes the image. The thread posts the Bitmap to mStartHandler, which sets it on mStartImg on
 * the main thread. The countdown does not wait for the download, so the image can arrive late or
 * not at all before the page switches.
 */
package org.welvelio.wzintellectualproperty.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import org.json.JSONObject;
import org.welvelio.wzintellectualproperty.R;
import org.welvelio.wzintellectualproperty.comm.Constans;
import org.welvelio.wzintellectualproperty.ui.MainWebActivity;
import org.welvelio.wzintellectualproperty.webutil.BitmapUtil;
import org.welvelio.wzintellectualproperty.webutil.HttpUtil;

public class IndexStartPagerActivity extends Activity{

    /**
     * Splash length in seconds; mCountTime starts from it and is what countDown scales into
     * milliseconds.
     */
    private final int COUNT_DOWN_TIME = 3;
    protected int mCountTime = COUNT_DOWN_TIME;
    protected boolean isCountDown = false;
    private TimeCount mTime;
    ImageView mStartImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_start_page);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mStartImg = findViewById(R.id.iv_start_img);
        // Both start together; the splash closes on the timer alone, whatever the image fetch is
        // doing.
        getStartImage();

        countDown();
    }

    private void getStartImage(){
        AsyncTask<Void,Void,String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs on a background thread because the GET blocks; it returns null on any
                // failure.
                return new HttpUtil().executeHttpGet(Constans.INDEX_START_IMG);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // A null response or malformed JSON throws here and is swallowed by the empty
                    // catch, so the layout's own image stays.
                    JSONObject jsonObject = new JSONObject(s);
                    if(jsonObject.getBoolean("success")){
                       String imgUrl = jsonObject.getString("data");
                        if(!TextUtils.isEmpty(imgUrl)){
                            // A separate thread is used because onPostExecute runs on the main
                            // thread and the image download is blocking.
                            new StartThread(imgUrl).start();
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        task.execute();
    }

    private void countDown(){
        if(mTime == null){
            // Created once and reused; with mCountTime 3 the timer runs 3*1000+200 = 3200 ms with
            // 1000 ms ticks.
            mTime = new TimeCount(mCountTime*1000 + 200, 1000);
        }
        mTime.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mTime != null){
            // Cancelling here keeps onFinish from starting MainWebActivity after this splash has
            // already been destroyed.
            mTime.cancel();
        }
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isCountDown = false;
            startActivity(new Intent(IndexStartPagerActivity.this, MainWebActivity.class));
            // Finishing removes the splash, so pressing back from the main page does not return
            // here.
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    public class StartThread extends Thread {
        private String mUrl;

        public StartThread(String url) {
            mUrl = url;
        }

        public void run() {
            super.run();

            // Runs off the main thread; the Bitmap is handed over in a Message because views may
            // only be changed on the main thread.
            byte[] data = BitmapUtil.getHtmlByteArray(mUrl);
            Message msg = new Message();
            msg.obj = BitmapFactory.decodeByteArray(data, 0, data.length);
            mStartHandler.sendMessage(msg);
        }

    }

    /**
     * Built without a Looper while the activity is created, so it binds to the main thread's
     * looper; a null obj from a failed decode is ignored.
     */
    private Handler mStartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.obj != null) {
                    mStartImg.setImageBitmap((Bitmap) msg.obj);
                }
            }
        }
    };
}
