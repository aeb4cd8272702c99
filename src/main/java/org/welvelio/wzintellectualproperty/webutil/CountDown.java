/*
 * A CountDownTimer that forwards each tick and the finish to an optional listener and records
 * whether it is mid-count. The int constructor takes whole seconds, so 3 gives 3*1000+200 = 3200
 * ms total with 1000 ms ticks. The long constructor passes raw milliseconds and leaves mCountTime
 * at its default of 3.
 */
package org.welvelio.wzintellectualproperty.webutil;

import android.os.CountDownTimer;

public class CountDown extends CountDownTimer {
    private final int COUNT_DOWN_TIME = 3;
    private int mCountTime = COUNT_DOWN_TIME;
    private boolean isCountDown = false;
    private OnCountDownListener mCountDownListener;

    public CountDown(int countTime) {
        super(countTime * 1000 + 200, 1000);
        mCountTime = countTime;
    }

    public CountDown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        if(mCountDownListener != null){
            mCountDownListener.onFinish();
        }
        // Cleared after the listener runs, so a listener calling isCountDown() inside onFinish
        // still sees true.
        isCountDown = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(mCountDownListener != null){
            mCountDownListener.onTick(millisUntilFinished);
        }
        // Set only from ticks, so isCountDown() is false until the first tick has been delivered.
        isCountDown = true;
    }

    public boolean isCountDown(){
        return this.isCountDown;
    }

    public void setOnCountDownListener(OnCountDownListener listener){
        mCountDownListener = listener;
    }

    public interface OnCountDownListener{
        void onFinish();
        void onTick(long time);
    }
}
